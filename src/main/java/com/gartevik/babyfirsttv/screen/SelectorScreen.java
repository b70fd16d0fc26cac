/*
 * Menu screen: on show it builds the MenuOverlay stage and sets the music back to full volume,
 * which GameScreen lowers to 0.2.
 */
package com.gartevik.babyfirsttv.screen;

import com.gartevik.babyfirsttv.BalloonGame;

public class SelectorScreen extends ScreenBase {
	
	/**
	 * SplashScreen matches against this name to load menu assets and start the game.
	 */
	public static String screenClassName = "com.gartevik.babyfirsttv.screen.SelectorScreen";
	
	public SelectorScreen(BalloonGame game) 
	{
		super(game);
	}

	@Override
	public void show() 
	{
		super.show();
		stage = new com.gartevik.babyfirsttv.stage.MenuOverlay(game.viewport, this);
		assets.getMusic().setVolume(1f);
	}
}
