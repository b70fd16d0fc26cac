/*
 * Puts a balloon just off one edge of the stage, chosen by side, so it can then drift into view.
 * Stage and balloon sizes bound the random position, and each call leaves the coordinates it used
 * in spawnX and spawnY.
 */
package com.gartevik.babyfirsttv.placement;

import com.badlogic.gdx.math.MathUtils;
import com.gartevik.babyfirsttv.actors.Balloon;
import com.gartevik.babyfirsttv.stage.BaseStage;

public class EdgePlacer {
    public Side side;
    public float spawnX;
    public float spawnY;
    private BaseStage stage;

    public EdgePlacer(BaseStage stage, Side side) {
        this.side = side;
        this.stage = stage;
    }

    public void placeOutside(Balloon balloon) {
        float balloonWidth = balloon.getWidth();
        float balloonHeight = balloon.getHeight();
        float width = stage.getWidth();
        float height = stage.getHeight();


        switch (side) {


            case left:
                //spawn left of screen
                spawnX = -balloonWidth;
                // With stage height 800 and balloon height 100, y falls between 0 and 200, low on
                // the left edge.
                spawnY = MathUtils.random(0, 0.5f * height - 2 * balloonHeight);
                break;


            case right:
                //spawn right of screen
                spawnX = width + 0.5f * balloonWidth;
                spawnY = MathUtils.random(0, 0.5f * height - 2 * balloonHeight);
                break;


            case bottom:
                //spawn bottom of the screen
                spawnX = MathUtils.random(0, width - balloonWidth);
                spawnY = -balloonHeight;
                break;
        }

        balloon.setX(spawnX);
        balloon.setY(spawnY);
    }
}
