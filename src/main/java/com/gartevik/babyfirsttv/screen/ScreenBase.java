/*
 * Base for screens that own one stage. Each render clears the frame and then runs and draws the
 * stage. Pause and resume are passed on to the stage. Subclasses build the stage in show, and hide
 * disposes it.
 */
package com.gartevik.babyfirsttv.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.Assets;
import com.gartevik.babyfirsttv.stage.BaseStage;

public class ScreenBase implements Screen {
	
	public BalloonGame game;
	public BaseStage stage;	
	protected final Assets assets;
	
	public boolean paused;
	
	public ScreenBase(BalloonGame game) 
	{
		paused = false;
		this.game = game;
		this.assets = game.assets;
	}	

	@Override
	public void show() {}

	@Override
	public void render(float delta) 
	{
		// While paused, nothing is cleared, updated or drawn.
		if (paused)
		{
			return;
		}
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (stage != null) 
		{
			// Advances by Gdx.graphics.getDeltaTime rather than by the delta argument.
			stage.act(Gdx.graphics.getDeltaTime());
			stage.draw();
		}
	}

	@Override
	public void resize(int width, int height) 
	{}

	@Override
	public void pause() 
	{
		paused = true;
		if (stage != null) 
		{
			stage.onPause();
		}
	}

	@Override
	public void resume() 
	{
		paused = false;
		if (stage != null) 
		{
			stage.onResume();
		}
	}

	@Override
	public void hide() 
	{
		if (stage != null) 
		{
			// The reference is kept after disposal, so the next show must build a new stage.
			stage.dispose();
		}
	}

	@Override
	public void dispose() {}

}
