/*
 * Starts from empty preferences and checks a first launch: the menu stage is on the selector
 * screen with four category buttons, music plays at full volume, and the tracker has been told
 * loading finished.
 */
package com.gartevik.babyfirsttv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.gartevik.babyfirsttv.actors.ItemButton;
import com.gartevik.babyfirsttv.screen.SelectorScreen;
import com.gartevik.babyfirsttv.stage.MenuOverlay;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void theGameStartsAndShowsTheMenu() {
        // Calling this static method first initialises GameHarness, whose static block brings up
        // the headless application that Gdx.app needs here.
        GameHarness.clearPreferences();
        GameHarness h = new GameHarness();
        BalloonGame game = h.launch();

        assertTrue(game.getScreen() instanceof SelectorScreen);
        assertTrue(h.stage() instanceof MenuOverlay);
        assertEquals(4, h.<com.badlogic.gdx.utils.Array<ItemButton>>field(h.menu(), "categoryButtons").size);
        verify(h.music).play();
        verify(h.music).setVolume(1f);
        verify(game.tracker).onFinish();
        // a frame of the menu draws without fault
        game.render();
    }
}
