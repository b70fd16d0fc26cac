/*
 * Actor that wraps a particle effect: act only stores the frame delta, and draw advances the
 * effect by it and draws it, so the effect moves only while the actor is drawn.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
    private ParticleEffect effect;
    private float elapsed = 0f;

    public ParticleActor(ParticleEffect effect) {
        this.effect = effect;
    }

    public void setColor(Color color) {
        for (int i = 0; i < effect.getEmitters().size; i++) {
            // Writes the colour's red, green and blue into the first three tint entries of each
            // emitter.
            float[] colors = effect.getEmitters().get(i).getTint().getColors();
            colors[0] = color.r;
            colors[1] = color.g;
            colors[2] = color.b;
            if(colors.length > 3){
                colors[3] = color.a;
            }
            effect.getEmitters().get(i).getTint().setColors(colors);
        }

    }
    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
        // The effect is placed at the actor's own x and y, not converted through parent groups.
        effect.setPosition(getX(), getY());
    }

    public void restart() {
        // Resetting before starting replays the effect from its beginning.
        effect.reset();
        effect.start();
    }
    @Override
    public void act(float delta) {
        elapsed = delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch, elapsed);
    }
}
