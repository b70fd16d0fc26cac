/*
 * Pooled character label with Spine animation. Once falling is set, it plays "down" one time and
 * then moves on every frame: a constant horizontal drift, a steady drop and a spin. It returns
 * itself to the pool after it leaves the stage area.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.utils.Pool.Poolable;
import com.badlogic.gdx.utils.Pools;
import com.gartevik.babyfirsttv.BalloonGame;

public class FallingLabel extends SpineActor implements Poolable {

	private String text;

	public boolean falling = false;
	private float speedX;
	private float gravity;
	private float spin;
	private boolean started = false;
	private BalloonGame game = BalloonGame.instance;

	public void init(String text, float speedX, float spin) {
		this.text = text;
		load(text);
		this.speedX = speedX;
		this.spin = spin;
		// Gravity is a constant drop rate of 88 units per second, not an acceleration.
		gravity = 88f * game.unitY;
		setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
	}

	@Override
	public String getName() {
		return text;
	}

	@Override
	public void reset() {
		falling = false;
		started = false;
		clear();
		remove();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (falling) {
			if (!started) {
				play("down", false);
				started = true;
			}
			setX(getX() + speedX * delta);
			setY(getY() - gravity * delta);
			// spin is multiplied by 100 to give degrees per second.
			setRotation(getRotation() + spin * delta * 100f);

			// The label is freed once it is more than 5 units below the bottom edge. It is also
			// freed once it is far off either side. With a stage 1000 wide and a unit of 10, that
			// means x < -1040 or x > 2040.
			if (getY() < -getHeight() - 5f * game.unitY || getX() + getStage().getWidth() + game.unitX * 4f < 0 || getX() - getStage().getWidth() - game.unitX * 4f > getStage().getWidth()) {
				setX(0);
				setY(0);
				Pools.free(this);
			}
		}
	}
}
