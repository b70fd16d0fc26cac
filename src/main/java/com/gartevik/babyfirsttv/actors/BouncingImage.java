/*
 * Frame animation actor whose frames come from the shared assets by name, with a centred origin so
 * scaling and rotation pivot on its middle.
 */
package com.gartevik.babyfirsttv.actors;

import com.gartevik.babyfirsttv.BalloonGame;

public class BouncingImage extends FrameAnimationActor {
    public BouncingImage(String assetName) {
        super(BalloonGame.instance.assets.getFrames(assetName));
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public void playAnimation() {
        playRange(0, 3, 30, false);
        start();
    }
}
