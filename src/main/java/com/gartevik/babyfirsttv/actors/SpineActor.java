/*
 * Draws and animates a Spine skeleton as a scene2d actor. load fetches skeleton data from the
 * game's assets and builds the skeleton and its animation state. It then measures the setup pose's
 * region attachments to size the actor and to find offsets that line the skeleton up with the
 * actor's lower-left corner. Each act advances the animation and repositions the skeleton, and
 * draw renders it. play switches track 0, and getSlotPosition maps a slot's attachment offset
 * through a bone and then adds the actor's position.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.gartevik.babyfirsttv.BalloonGame;

public class SpineActor extends Actor {

	private String currentAnimation;
	private Skeleton skeleton;
	private SkeletonData skeletonData;
	private SkeletonRenderer renderer;
	private AnimationState animationState;
	private float offsetX = 0;
	private float offsetY = 0;
	private float scale = 1;

	public SpineActor() {
		renderer = new SkeletonRenderer();

	}

	/**
	 * Must run before act, draw, play or getSlotPosition, since they all use the skeleton and
	 * state created here.
	 */
	public void load(String key) {

		skeletonData = BalloonGame.instance.assets.getSkeletonData(key);

		skeleton = new Skeleton(skeletonData);

		AnimationStateData stateData = new AnimationStateData(skeletonData);

		animationState = new AnimationState(stateData);

		computeBounds();

	}
	
	public void draw(Batch batch, float parentAlpha) {
		renderer.draw(batch, skeleton);
		super.draw(batch, parentAlpha);
	}

	public void act(float delta) {

		skeleton.updateWorldTransform();
		animationState.update(delta);
		animationState.apply(skeleton);
		// Subtracting the measured minimum puts the bounds' lower-left at the actor's position.
		// For example, with minX -40 and minY -10, an actor at (100, 50) places the skeleton at
		// (140, 60).
		skeleton.setPosition(getX() - offsetX, getY() - offsetY);
		super.act(delta);

	}

	public void play(String name, boolean loop) {

		// Only "down" rescales the root bone, to the game scale; other animations keep whatever
		// root scale was last set.
		if (name.equals("down")) {
			scale = BalloonGame.instance.scale;
			Bone b = skeleton.getBones().get(0);
			// first change the scale on the root bone
			b.setScale(scale);

		}

		// Track 0 is replaced outright, so only one animation plays at a time; loop decides
		// whether it repeats.
		animationState.setAnimation(0, name, loop);
		currentAnimation = name;

	}

	public void setAnimationListener(AnimationStateListener listener) {

		animationState.addListener(listener);
	}

	// returns the global position of a slot's region attachment,
	// transformed by the given bone
	public Vector2 getSlotPosition(String boneName, String slotName) {

		float x = 0;
		float y = 0;

		// World vertices are refreshed for every region attachment, but only the slot whose name
		// matches supplies x and y. The last match wins, and (0, 0) is kept if none match.
		for (int n = 0; n < skeleton.getSlots().size; n++) {

			Slot slot = skeleton.getSlots().get(n);

			Attachment attachment = slot.getAttachment();

			if (attachment != null && attachment instanceof RegionAttachment) {
				RegionAttachment region = (RegionAttachment) attachment;
				region.updateWorldVertices(slot, false);

				if (slot.getData().getName().equals(slotName)) {
					x = region.getX();
					y = region.getY();
				}

			}

		}
		Bone bone = skeleton.findBone(boneName);
		Vector2 vec = new Vector2(x, y);

		// The attachment's local offset is mapped through the named bone, then shifted by the
		// actor's position.
		bone.localToWorld(vec);
		vec.x = vec.x + getX();
		vec.y = vec.y + getY();

		return vec;

	}

	private void computeBounds() {

		float minX, minY, maxX, maxY;
		// Extreme sentinels let the first vertex replace each bound.
		minX = Float.MAX_VALUE;
		minY = Float.MAX_VALUE;
		maxX = -Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		// The world transform is computed first, so the vertices below reflect the setup pose.
		skeleton.updateWorldTransform();

		for (int n = 0; n < skeleton.getSlots().size; n++) {

			Slot slot = skeleton.getSlots().get(n);

			Attachment attachment = slot.getAttachment();

			if (attachment != null && attachment instanceof RegionAttachment) {
				RegionAttachment region = (RegionAttachment) attachment;
				region.updateWorldVertices(slot, false);

				// vertices are stored as x, y, color, u, v
				final float[] vertices = region.getWorldVertices();
				for (int i = 0, nn = vertices.length; i < nn; i += 5) {
					minX = Math.min(minX, vertices[i]);
					minY = Math.min(minY, vertices[i + 1]);
					maxX = Math.max(maxX, vertices[i]);
					maxY = Math.max(maxY, vertices[i + 1]);
				}

			}
		}

		// The minimum corner becomes the offset that act subtracts, and the extent becomes the
		// actor's size.
		offsetX = minX;
		offsetY = minY;
		setWidth(maxX - minX);
		setHeight(maxY - minY);

	}

}
