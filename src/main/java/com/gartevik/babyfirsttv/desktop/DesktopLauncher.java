/*
 * Builds the balloon game with a store, ads and a tracker that prints each message to standard
 * output, stamps its start time in whole seconds, and opens it in a 480x800 window at 60 frames
 * per second through the LWJGL3 backend. createGame is kept apart from main so the same wiring can
 * be built and driven without a window.
 */
package com.gartevik.babyfirsttv.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.TimeUtils;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.callbacks.Callback;
import com.gartevik.babyfirsttv.placement.Platform;
import com.services.ads.Ads;
import com.services.billing.Billing;

/**
 * Opens the game in a 480x800 desktop window.
 */
public class DesktopLauncher {

    /**
     * The game with its store, ads and tracker, all handed in before create runs.
     */
    public static BalloonGame createGame() {
        BalloonGame game = new BalloonGame(Platform.ANDROID);
        game.setBilling(new Billing());
        game.setAds(new Ads());
        game.setTracker(new Callback() {
            @Override
            public void onMessage(String message) {
                System.out.println("tracker: " + message);
            }

            @Override
            public void onFinish() {
                System.out.println("tracker: finished");
            }
        });
        // Whole seconds: the milliseconds are divided by 1000 with the remainder dropped, so
        // 12,345 ms gives 12.
        game.startTime = TimeUtils.millis() / 1000;
        return game;
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Balloons");
        config.setWindowedMode(480, 800);
        config.setForegroundFPS(60);
        // The constructor runs the game loop and returns only once the window closes.
        new Lwjgl3Application(createGame(), config);
    }
}
