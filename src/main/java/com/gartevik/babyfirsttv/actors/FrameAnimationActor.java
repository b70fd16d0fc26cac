/*
 * Draws one atlas region per frame, with frames ordered by the number in each region name. After
 * start, act moves one frame each time the elapsed time goes past frameTime divided by speed. A
 * looping run wraps back to startFrame. A non-looping run stops at stopFrame and tells the
 * listener. The actor begins stopped, and the play methods only set the range and timing, so
 * nothing moves until start is called.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class FrameAnimationActor extends Actor {
	public  AnimationListener listener;
	public  boolean loop;
	// define the animation info
	protected float frameTime;
	protected int startFrame, endFrame;
	protected boolean reversed = false;
	private int stopFrame = -1;
	private float speed = 1f;
	private boolean stopped = true;
	// define the runtime settings
	protected float elapsed = 0f;
	protected int currentFrame = -1;

	protected AtlasRegion[] regions;
	protected int frameCount;
	protected int frameWidth;
	protected int frameHeight;
	private Color tint;

	public FrameAnimationActor(TextureAtlas atlas) {
		// set the initial origin
		setOrigin(0, 0);

		// copy the animation frames
		Array<AtlasRegion> atlasRegions = atlas.getRegions();
		// Width and height come from the first region. Each region goes into the slot given by the
		// 1-based number in its name. A name with no digits makes parseInt throw, and a number
		// larger than the region count is out of range.
		regions = new AtlasRegion[atlasRegions.size];
		frameHeight = atlasRegions.get(0).originalHeight;
		frameWidth = atlasRegions.get(0).originalWidth;
		setWidth(frameWidth);
		setHeight(frameHeight);
		frameCount = atlasRegions.size;
		for (int i = 0; i < atlasRegions.size; i++) {
			final String regionName = atlasRegions.get(i).name;
			regions[parseFrameIndex(regionName) - 1] = atlasRegions.get(i);
		}

		play(false);
		// The default tint is white and keeps the actor's current alpha.
		tint = new Color(1, 1, 1, getColor().a);
	}

	private int parseFrameIndex(String regionName) {
		// Every digit in the name is joined together, so "frame_12" gives 12 and "a1b2" also gives
		// 12.
		final String digits = regionName.replaceAll("[^0-9]", "");
		return Integer.parseInt(digits);
	}

	public void start() {
		// start always starts from frame 0, not from startFrame, and runs until endFrame.
		currentFrame = 0;
		stopFrame = endFrame;
		stopped = false;
	}

	public void play(boolean loop) {
		playAtFps(24, loop);
	}

	public void playAtFps(int framesPerSecond, boolean loop) {
		startFrame = 0;
		endFrame = this.frameCount - 1;
		stopFrame = endFrame;
		currentFrame = startFrame;
		frameTime = 1f / framesPerSecond;
		this.loop = loop;

		if (startFrame > endFrame) {
			reversed = true;
		} else {
			reversed = false;
		}
	}

	/**
	 * animTimeMillis is the length of each frame, so 50 gives 0.05 s per frame. A start frame
	 * later than the end frame plays the range backwards.
	 */
	public void playRange(int startFrame, int endFrame, int animTimeMillis, boolean loop) {
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		stopFrame = endFrame;
		currentFrame = startFrame;
		frameTime = animTimeMillis / 1000.0f;
		this.loop = loop;

		if (startFrame > endFrame) {
			reversed = true;
		} else {
			reversed = false;
		}
	}

	@Override
	public void setColor(Color color) {
		// The given Color object is kept and used as it is in draw. The actor's own color is not
		// changed.
		tint = color;
	}

	@Override
	public void act(float delta) {
		if (!stopped) {
			// At the default 24 fps with speed 1, a frame lasts about 0.0417 s.
			float frameDuration = frameTime / speed;
			elapsed += delta;

			// check to see if we need to change frames
			if (elapsed > frameDuration) {
				if (!stopped) {
					if (reversed) {
						currentFrame--;
					} else {
						currentFrame++;
					}
				}

				// elapsed is set back to zero rather than reduced, so leftover time is lost and
				// each act moves at most one frame.
				elapsed = 0;

				// check the end conditions
				if ((currentFrame > stopFrame && !reversed) || (currentFrame < stopFrame && reversed)) {
					if (loop) {
						currentFrame = startFrame;
					} else if (listener != null) {
						listener.onFinished(this);
						stopped = true;

						if (currentFrame > endFrame) {
							currentFrame = endFrame;
						}
					} else {
						stopped = true;

						if (currentFrame > endFrame) {
							currentFrame = endFrame;
						}
					}
				}

				// finish as soon as the stop frame is reached instead of one frame past it
				if (!loop && !stopped && stopFrame != -1 && currentFrame == stopFrame) {
					stopFrame = -1;
					stopped = true;
					if (listener != null) {
						listener.onFinished(this);
					}
				}
			}

			super.act(delta);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(tint);
		// Draws the current frame with its packing offset added, scaled and rotated about the
		// actor's origin.
		AtlasRegion region = regions[currentFrame];
		batch.draw(region, getX() + region.offsetX, getY() + region.offsetY, getOriginX(), getOriginY(),
				region.getRegionWidth(), region.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
		super.draw(batch, parentAlpha);
	}
}
