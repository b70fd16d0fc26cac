/*
 * Shows a splash image, centered and scaled to the display, while the next screen's assets load.
 * The first render only draws, so the splash is on screen before loading begins. Later renders
 * queue the needed assets and check progress. Once loading reports done, they hand off to the next
 * screen and clear pendingScreen. setNextScreen must be called before the second render, because
 * that render calls equals on pendingScreen.
 */
package com.gartevik.babyfirsttv.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.ScreenConfig;

public class SplashScreen extends ScreenBase {
	
	public static String screenClassName = "com.gartevik.babyfirsttv.screen.SplashScreen";
	private String pendingScreen;
	private boolean firstFrameDone;
	private SpriteBatch batch;
	private TextureRegion region;
	private Texture texture;

	public SplashScreen(BalloonGame game) 
	{
		super(game);
		batch = new SpriteBatch();
		
		// load dimensions from ScreenConfig
		String folder = ScreenConfig.screenWidth + "x" + ScreenConfig.screenHeight;
		// The path uses the chosen resolution folder, for example 480x800/splash.png, so
		// ScreenConfig.refresh must have run first.
		texture = new Texture(folder + "/splash.png");
		
		region = new TextureRegion(texture);
	}

	public void setNextScreen(String newScreen) {
		firstFrameDone = false;
		pendingScreen = newScreen;
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		batch.begin();
		// The image is centered, with its origin at its middle, and scaled by display size over
		// asset size. For example, a 960-wide display with the 480 set gives scaleX 2.
		batch.draw(region, (Gdx.graphics.getWidth() - texture.getWidth()) * 0.5f, (Gdx.graphics.getHeight() - texture.getHeight()) * 0.5f, texture.getWidth() * 0.5f,
				texture.getHeight() * 0.5f, texture.getWidth(), texture.getHeight(), (float) Gdx.graphics.getWidth() / ScreenConfig.screenWidth,
				(float) Gdx.graphics.getHeight() / ScreenConfig.screenHeight, 0);
		batch.end();
		if (!firstFrameDone) {
			firstFrameDone = true;
		} else {
			if (pendingScreen.equals(SelectorScreen.screenClassName)) {
				// This runs on every frame until updateLoading returns true.
				game.assets.loadMenuAssets();
				if (game.assets.updateLoading()) {
					game.startGame();
					// With the name emptied, neither branch matches again, so later frames only
					// draw.
					pendingScreen = "";
				}
			} else {
				if (pendingScreen.equals(GameScreen.screenClassName)) {
					game.assets.loadGameAssets(game.category);
					if (game.assets.updateLoading()) {
						game.showScreen(pendingScreen);
						pendingScreen = "";
					}
				}
			}
		}
	}

	/**
	 * This nulls the batch, so render must not run afterwards.
	 */
	public void releaseResources() 
	{
		batch.dispose();
		batch = null;
		texture.dispose();
		region = null;
	}


}
