/*
 * Builds a character button for the shop grid. It wraps a pooled Balloon figure set up with the
 * character's name, scales the figure according to that name, and mirrors the CharacterVO status
 * into a locked flag and a lock icon. updateLock re-reads the status whenever a purchase may have
 * changed it, and playAnimation and setAnimationListener pass through to the figure's label.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.Assets;
import com.gartevik.babyfirsttv.data.CharacterVO;
import com.gartevik.babyfirsttv.placement.LockState;
import com.gartevik.babyfirsttv.placement.Side;

public class CharacterButton extends Group {

	private Balloon figure;
	public CharacterVO character;
	private BalloonGame game;
	public boolean locked = false;
	private Image lockIcon;

	public CharacterButton(CharacterVO character) {
		this.character = character;
		// The locked flag is set before build so that updateLock, at the end of build, sees the
		// same state; updateLock re-reads the status anyway.
		locked = character.status == LockState.LOCKED;
		build();
	}

	private void build() {
		game = BalloonGame.instance;
		Assets assets = game.assets;
		figure = Pools.obtain(Balloon.class);
		figure.setup("", character.name, Side.left);
		// The origin is at the bottom centre, so the per-name scale below shrinks the figure
		// toward its base rather than its corner.
		figure.setOrigin(figure.getWidth() * 0.5f, 0);
		if(figure.getLabel().getName().equals("EVE") || figure.getLabel().getName().equals("FIONA")){
			figure.setScale(0.8f);
		} else if(figure.getLabel().getName().equals("SAMMY")){
			figure.setScale(0.7f);
		} else {
			figure.setScale(0.9f);
		}

		setScale(game.scale);
		// figure.getWidth() excludes the figure's own scale, so the button's size is the figure's
		// unscaled size times the group scale.
		setWidth(figure.getWidth() * getScaleX());
		setHeight(figure.getHeight() * getScaleY());

		addActor(figure);
		
		lockIcon = new Image(assets.getRegion("lock"));
		// Children use the group's local, unscaled coordinates, so the width is divided back by
		// the scale. For example, width 180 at scale 0.5 gives 360 local units, and a 60-wide icon
		// gets x = 150.
		lockIcon.setX((getWidth() / getScaleX() - lockIcon.getWidth()) * 0.5f);
		updateLock();
	}

	public void playAnimation(String animation, boolean fromStart) {
		figure.getLabel().play(animation, fromStart);

	}

	public void setAnimationListener(AnimationStateListener listener) {
		figure.getLabel().setAnimationListener(listener);
	}

	public String getCharacterName() {
		return figure.getLabel().getName();
	}

	/**
	 * The icon is added after the figure, so it draws on top of it. The hasParent check skips
	 * removal when the icon was never attached.
	 */
	public void updateLock() {
		locked = character.status == LockState.LOCKED;
		
		if (locked) {
			addActor(lockIcon);
		} else {
			if(lockIcon.hasParent()){
				removeActor(lockIcon);
			}
		}
	}

}
