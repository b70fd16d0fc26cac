/*
 * Common stage for the menu and game screens. The constructor takes input focus, copies the layout
 * scales from the game, and builds the layers in draw order. The order is a stretched tiled
 * background, a content group holding the clouds, the side panel placed just past the right edge,
 * the logo, and the parental lock popup. It registers an age-gate listener with the ads service,
 * which disables input and shows the popup, and a result listener on that popup; dispose removes
 * both. Each act moves the clouds down and spawns more over time. Subclasses supply onBack for the
 * Back key.
 */
package com.gartevik.babyfirsttv.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.sdk.agegate.AgeGateListener;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.actors.StuffPanel;
import com.gartevik.babyfirsttv.callbacks.Callback;
import com.gartevik.babyfirsttv.popups.CodeEntryPopup;
import com.gartevik.babyfirsttv.popups.ResultListener;
import com.gartevik.babyfirsttv.util.Assets;
import com.gartevik.babyfirsttv.screen.ScreenBase;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseStage extends Stage {
	
	public final BalloonGame game;
	public Assets resources;
	private Image background;
	public ScreenBase screen;
	public Group contentGroup;
	public StuffPanel sidePanel;
	public CodeEntryPopup parentalLockPopup;
	public final Callback  tracker;
	private AgeGateListener ageGateListener;
	private ResultListener parentalLockListener;
	// UI layout variables
	public float scale, scaleX, scaleY,unitX, unitY;
	
	// cloud animation vars
	public float cloudSpeed;
	/**
	 * Shuffled before each spawn, so the first entry is a random cloud region name.
	 */
	public ArrayList<String> cloudNames;
	/**
	 * Seconds since the last spawn; act resets it whenever it spawns.
	 */
	public float spawnTimer;
	public Group cloudLayer;
	/**
	 * Every spawned cloud. Clouds are reused after leaving the bottom edge, never removed.
	 */
	public Array<Image> clouds;

	public BaseStage(Viewport viewport, ScreenBase s) {
		super(viewport);
		screen = s;
		// The newest stage takes all input. Catching Back makes the key reach keyDown instead of
		// getting the system's default handling.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);		
		game = screen.game;
		// Must run before initLayout, which reads scale and unitY.
		copyLayoutValues();
		tracker = game.tracker;
		initLayout();
	}
	
	private void copyLayoutValues()
	{
		scale = game.scale;
		scaleX = game.scaleX;
        scaleY = game.scaleY;
        unitX = game.unitX;
        unitY = game.unitY;
	}

	private void initLayout() {
		
		resources = screen.game.assets;
		TextureRegion bg = resources.getRegion("bgTile");
		// Nearest filtering keeps tile texels sharp when the stretched image scales them.
		bg.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		background = new Image(bg);
		
		background.setWidth(getWidth());
		background.setHeight(getHeight());
		addActor(background);
		
		contentGroup = new  Group();
		
		// holds the cloud layer
		addActor(contentGroup);
		
		Image logo = game.createImage();
		
		parentalLockPopup = new CodeEntryPopup(this);
		// Runs after the popup exists, because both listeners are tied to parentalLockPopup.
		registerParentalLock();
		registerAgeGate();

		sidePanel = new StuffPanel(this);
		// An x equal to the stage width places the panel just off the right edge.
		sidePanel.setX(getWidth());
		
		// Add order sets draw order, so the logo and lock popup draw above the panel and clouds.
		addActor(sidePanel);
		addActor(logo);
		addActor(parentalLockPopup);

		// clouds
		cloudNames = new ArrayList<String>();
		clouds = new Array<Image>();
		cloudLayer = new Group();
		contentGroup.addActor(cloudLayer);
		// With unitY 2 this gives 12.4 units per second.
		cloudSpeed = 6.2f * unitY; //per second
	
		// init clouds
		cloudNames.add("cloud1");
		cloudNames.add("cloud2");
		spawnCloud();
	}
	
	/**
	 * Places a random, scaled cloud with its bottom on the top edge. Its x is random, from fully
	 * off the left edge (minus the scaled width) to flush with the right edge. For example, a
	 * stage 1000 wide and a cloud 200 wide after scaling give x between -200 and 800.
	 */
	private void spawnCloud() {
		Collections.shuffle(this.cloudNames);
		
		Image cloud = new Image(this.resources.getRegion(cloudNames.get(0)));
		cloud.setScale(scale);
		float xRange = getWidth() - (cloud.getWidth() * cloud.getScaleX());
		cloud.setX(MathUtils.random(-cloud.getWidth()*cloud.getScaleX(), xRange));
		cloud.setY(getHeight());
		cloudLayer.addActor(cloud);
		clouds.add(cloud);
	}	

	private void registerAgeGate() {
		// The constructor registers only once, so this guard only matters if registration runs
		// again.
		if(ageGateListener != null) {
			System.out.println("ageGateListener not null");
		} else {
			ageGateListener = new  AgeGateListener() {
				@Override
				public void onAgeGateTriggered() {
					// Input stays off until the popup reports. Here onFailure turns it back on,
					// but onSuccess does not.
					game.inputEnabled = false;
					parentalLockPopup.show();
				}
			};
			game.ads.addAgeGateListener(ageGateListener);
		}
	}

	private void registerParentalLock() {

		if(parentalLockListener != null) {
			System.out.println("parentalLockResultListener not null");
		} else {
			parentalLockListener = new  ResultListener() {
				@Override
				public void onSuccess() {
					// On success, ads are shown only when musicAllowed is set.
					if (game.musicAllowed) {
						game.setAdsVisible(true);
					}
				}

				@Override
				public void onFailure() {
					System.out.println("Parental lock fail");
					game.inputEnabled = true;
				}
			};
			parentalLockPopup.addResultListener(parentalLockListener);
		}

	}	
	
	@Override
	public void act(float delta) {
		super.act(delta);
		this.spawnTimer += delta;
		// Spawns at most once every 2.5 seconds. It stops at 8 clouds, since spawning is allowed
		// while the count is 7 or less.
		if (clouds.size <= 7 && this.spawnTimer >= 2.5f) {
			this.spawnTimer = 0;
	        spawnCloud();
		}

		for (int i = 0; i < clouds.size; i++) {
			Image cloud = clouds.get(i);
			// For example, a cloudSpeed of 12.4 and a delta of 0.5 move the cloud 6.2 units down.
			float newPosY = cloud.getY() - cloudSpeed * delta;
			//check if off-screen
			if (newPosY <= -cloud.getHeight() * cloud.getScaleY()) {
				// Once the scaled top passes below the bottom edge, the cloud goes back to the top
				// at a new x, in the same range spawnCloud uses.
				cloud.setX(MathUtils.random(-cloud.getWidth() * cloud.getScaleX(), getWidth() - cloud.getWidth() * cloud.getScaleX()));
				cloud.setY(getHeight());
			} else {
				cloud.setY(newPosY);
			}
		}
	}	
	
	public void onPause() {}

	public void onResume() {}

	@Override
	public void dispose() {
		super.dispose();
		// Removing the listeners lets the ads service and the popup stop calling this stage after
		// it is gone.
		this.sidePanel.releaseCharacters();
		game.ads.removeAgeGateListener(this.ageGateListener);
		this.parentalLockPopup.removeResultListener(parentalLockListener);
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Returning false leaves the event unhandled.
		if (keyCode == Keys.BACK) {
			// Back is the only key acted on.
			onBack();
		}
		return false;
	}

	protected abstract void onBack();

}
