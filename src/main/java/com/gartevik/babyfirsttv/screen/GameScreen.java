/*
 * Play screen: on show it builds the game stage and sets the shared music to 0.2 volume.
 */
package com.gartevik.babyfirsttv.screen;

import com.gartevik.babyfirsttv.BalloonGame;

public class GameScreen extends ScreenBase {
	
	/**
	 * SplashScreen compares pending names to this string to decide which assets to load.
	 */
	public static String screenClassName = "com.gartevik.babyfirsttv.screen.GameScreen";
	
	public GameScreen(BalloonGame game) 
	{
		super(game);
	}

	@Override
	public void show() 
	{
		super.show();
		// The full package name is needed because the stage class is also named GameScreen.
		stage = new com.gartevik.babyfirsttv.stage.GameScreen(game.viewport, this);
		assets.getMusic().setVolume(0.2f);
	}
}
