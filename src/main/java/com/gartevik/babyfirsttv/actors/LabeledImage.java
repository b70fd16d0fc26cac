/*
 * Group with a stretched nine-patch background and a label centred on it in the named font; the
 * group takes the background's scaled size and, unlike ItemButton, applies no game scale of its
 * own.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.Assets;

public class LabeledImage extends Group {

    private Image background;
    private Label label;
    private BalloonGame game;
    private Assets assets;

    public LabeledImage(String labelText, String fontId, String backgroundId, float scaleX, float scaleY) {

        game = BalloonGame.instance;
        assets = game.assets;

        AtlasRegion region = assets.getRegion(backgroundId);

        NinePatch ninePatch = new NinePatch(region, region.splits[0], region.splits[1], region.splits[2], region.splits[3]);

        background = new Image(ninePatch);
        background.setScaleX(scaleX);
        background.setScaleY(scaleY);

        addActor(background);

        setWidth(background.getWidth() * background.getScaleX());
        setHeight(background.getHeight() * background.getScaleY());

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = assets.getFont(fontId);

        label = new Label(labelText, labelStyle);
        // Centred in the scaled background. Example: a 200-wide group and a 60-wide label give x =
        // 70.
        label.setX((getWidth() - label.getWidth()) * 0.5f);
        label.setY((getHeight() - label.getHeight()) * 0.5f);

        addActor(label);
    }
}
