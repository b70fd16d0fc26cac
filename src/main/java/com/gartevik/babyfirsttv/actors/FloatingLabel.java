/*
 * Label that, once launched, rises, spins and fades each frame until it leaves the stage or turns
 * fully transparent, then stops updating. Speeds scale with the game's unitY, so the motion looks
 * the same on any screen; launch sets them, and hide ends the motion at once.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.Assets;

public class FloatingLabel extends Label {

    private float riseSpeed;
    private float driftSpeed;
    private float spinSpeed;
    private boolean finished;
    private BalloonGame game = BalloonGame.instance;
    private Assets assets = game.assets;

    /**
     * The fade lasts fadeDistance / riseSpeed = 20 / 44, about 0.45 s,
     * on any screen. It is read at construction, so BalloonGame.instance must already exist.
     */
    private final float fadeDistance = 20f * game.unitY;
    private float startY;

    public FloatingLabel(CharSequence text, LabelStyle labelStyle) {
        super(text, labelStyle);
    }

    public void launch(float driftSpeed, float spinSpeed) {
        finished = false;

        startY = getY();

        this.driftSpeed = driftSpeed;
        this.spinSpeed = spinSpeed;

        // Rises 44 percent of the screen height per second.
        riseSpeed = 44 * game.unitY;
        setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
    }

    public void hide() {
        finished = true;
        getColor().a = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (finished) {
            return;
        }

        // The factor of 100 makes a spinSpeed of 1 turn 100 degrees per second.
        setRotation(getRotation() + spinSpeed * delta * 100);
        setY(getY() + riseSpeed * delta);
        // Done once it is more than 5 percent of the height above the top, or more than a stage
        // width plus 4 percent beyond either side.
        if(getY() > getStage().getHeight() + 5 * game.unitY ||
                getX() + getStage().getWidth() + game.unitX * 4 < 0 ||
                getX() - getStage().getWidth() - game.unitX * 4 > getStage().getWidth()) {
            finished = true;
        }

        // Before launch, riseSpeed is 0, the divisor is infinite, and alpha never drops.
        float alpha = getColor().a - delta / (fadeDistance / riseSpeed);
        if (alpha > 0) {
            getColor().a = alpha;
        } else {
            finished = true;
            setVisible(false);
        }

    }
}
