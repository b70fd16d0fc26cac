/*
 * Two stacked images where one is shown at a time, starting with the off image; the group's size
 * comes from the on image, and isOn is true only when the on image is visible and the off image is
 * hidden.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.Assets;

public class ToggleImage extends Group {
    private Image onImage;
    private Image offImage;

    public ToggleImage(String onId, String offId) {
        Assets assets = BalloonGame.instance.assets;
        onImage = new Image(assets.getRegion(onId));
        onImage.setVisible(false);
        addActor(onImage);
        offImage = new Image(assets.getRegion(offId));
        addActor(offImage);
        setWidth(onImage.getWidth());
        setHeight(onImage.getHeight());
    }

    public void showOn() {
        onImage.setVisible(true);
        offImage.setVisible(false);
    }

    public void showOff() {
        onImage.setVisible(false);
        offImage.setVisible(true);
    }

    public boolean isOn() {
        return onImage.isVisible() && !offImage.isVisible();
    }

}
