package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.c.a.aa;
import com.c.a.ab;
import com.c.a.ad;
import com.c.a.ag;
import com.c.a.o;
import com.c.a.p;
import com.c.a.r;
import com.c.a.u;
import com.c.a.a.b;
import com.c.a.a.g;
import com.gartevik.babyfirsttv.MainGame;

/**
 * Actor that draws a Spine skeleton and keeps its bounds' lower-left corner at the actor's
 * position.
 */
public class SpineActor extends Actor {

	private String currentAnimation;
	private aa skeleton;
	private ab skeletonData;
	private ad renderer;
	private o animationState;
	private float offsetX = 0;
	private float offsetY = 0;
	private float scale = 1;

	/**
	 * load must be called before act or draw; until then there is no skeleton.
	 */
	public SpineActor() {
		renderer = new ad();

	}

	public void load(String key) {

		skeletonData = MainGame.instance.assets.getSkeletonData(key);

		skeleton = new aa(skeletonData);

		r stateData = new r(skeletonData);

		animationState = new o(stateData);

		computeBounds();

	}
	
	public void draw(Batch batch, float parentAlpha) {
		renderer.a(batch, skeleton);
		super.draw(batch, parentAlpha);
	}

	public void act(float delta) {

		skeleton.b();
		animationState.a(delta);
		animationState.a(skeleton);
		// The bounds offset is subtracted so the lowest vertex lands on the actor's x and y.
		skeleton.a(getX() - offsetX, getY() - offsetY);
		super.act(delta);

	}

	public void play(String name, boolean loop) {

		// Only the "down" animation rescales the first bone, before the animation starts.
		if (name.equals("down")) {
			scale = MainGame.instance.scale;
			u b = skeleton.c().get(0);
			// first change the scale on the root bone
			b.d(scale);

		}

		animationState.a(0, name, loop);
		currentAnimation = name;

	}

	public void setAnimationListener(p listener) {

		animationState.a(listener);
	}

	// returns the global position of a slot's region attachment,
	// transformed by the given bone
	public Vector2 getSlotPosition(String boneName, String slotName) {

		// With no matching slot the bone transforms the point 0,0.
		float x = 0;
		float y = 0;

		for (int n = 0; n < skeleton.e().size; n++) {

			ag slot = skeleton.e().get(n);

			b attachment = slot.e();

			if (attachment != null && attachment instanceof g) {
				g region = (g) attachment;
				region.a(slot, false);

				// When several slots share the name, the last match wins.
				if (slot.a().a().equals(slotName)) {
					x = region.e();
					y = region.f();
				}

			}

		}
		u bone = skeleton.a(boneName);
		Vector2 vec = new Vector2(x, y);

		bone.b(vec);
		vec.x = vec.x + getX();
		vec.y = vec.y + getY();

		return vec;

	}

	private void computeBounds() {

		float minX, minY, maxX, maxY;
		// With no region attachments the bounds stay at these extremes, leaving huge offsets and
		// negative infinite width and height.
		minX = Float.MAX_VALUE;
		minY = Float.MAX_VALUE;
		maxX = -Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		skeleton.b();

		for (int n = 0; n < skeleton.e().size; n++) {

			ag slot = skeleton.e().get(n);

			b attachment = slot.e();

			if (attachment != null && attachment instanceof g) {
				g region = (g) attachment;
				region.a(slot, false);

				// vertices are stored as x, y, color, u, v
				final float[] vertices = region.d();
				for (int i = 0, nn = vertices.length; i < nn; i += 5) {
					minX = Math.min(minX, vertices[i]);
					minY = Math.min(minY, vertices[i + 1]);
					maxX = Math.max(maxX, vertices[i]);
					maxY = Math.max(maxY, vertices[i + 1]);
				}

			}
		}

		// e.g. minX -50 makes act place the skeleton at getX() + 50.
		offsetX = minX;
		offsetY = minY;
		setWidth(maxX - minX);
		setHeight(maxY - minY);

	}

}
