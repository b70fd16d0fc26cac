/*
 * Pooled image that shows the atlas region named by a shape. setImage sizes it to the region's
 * original size and sets the origin to the center, so scaling and rotation pivot around the
 * middle. reset undoes the scale and alpha changes made by a pop and detaches the image.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.Assets;

public class BalloonImage extends Image implements Poolable {

	private Assets assets;

	public BalloonImage() {
		assets = BalloonGame.instance.assets;
	}

	public void setImage(String shape) {
		AtlasRegion balloonImg = assets.getRegion(shape);
		setDrawable(new TextureRegionDrawable(balloonImg));
		setWidth(balloonImg.originalWidth);
		setHeight(balloonImg.originalHeight);
		setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
	}

	@Override
	public void reset() {
		setScale(1f);
		getColor().a = 1f;
		remove();
	}
}
