/*
 * Shows a centred nine-patch panel with a "Time's up!" title, a "Balloons" caption and a balloon
 * icon followed by the score from the GameScreen. setup lays out the fixed actors once during
 * construction, and show fills in the score and re-centres the icon-and-count group. Closing comes
 * from the base class: a touch released outside the panel hides it and restarts the round.
 */
package com.gartevik.babyfirsttv.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.gartevik.babyfirsttv.stage.GameScreen;

/**
 * Time's up popup showing the balloon count.
 */
public class TimeUpPopup extends Popup {

    private Label titleLabel;
    private Label balloonsLabel;
    private Label countLabel;

    private Image balloonIcon;

    private Group countGroup;


    public TimeUpPopup(GameScreen stage) {
        super(stage);
    }

    @Override
    public void setup() {
        final AtlasRegion region = assets.getRegion("popup");
        // The region's four split values become the nine-patch border sizes.
        final NinePatch ninePatch = new NinePatch(region, region.splits[0], region.splits[1], region.splits[2], region.splits[3]);
        this.background = new Image(ninePatch);
        this.background.setScale(4);
        // Centring uses the scaled size: a panel 50 wide on a 400-wide stage lands at (400 - 50 *
        // 4) / 2 = 100.
        this.background.setX((this.stage.getWidth() - this.background.getWidth() * this.background.getScaleX()) * 0.5f);
        this.background.setY((this.stage.getHeight() - this.background.getHeight() * this.background.getScaleY()) * 0.5f);
        addActor(this.background);

        LabelStyle labelStyle = new LabelStyle();

        labelStyle.font = assets.getFont("middle");
        labelStyle.font.setColor(Color.WHITE);
        titleLabel = new Label("Time's up!", labelStyle);
        titleLabel.setX((this.stage.getWidth() - titleLabel.getWidth()) * 0.5f);
        // The title sits 8.8 units above the stage's vertical middle, centred horizontally by its
        // unscaled width.
        titleLabel.setY(this.stage.getHeight() * 0.5f + 8.8f * this.stage.unitY);
        addActor(titleLabel);

        labelStyle.font = assets.getFont("small");
        labelStyle.font.setColor(Color.WHITE);
        balloonsLabel = new Label("Balloons", labelStyle);
        balloonsLabel.setX((this.stage.getWidth() - balloonsLabel.getWidth() * balloonsLabel.getFontScaleX()) * 0.5f);
        // The caption goes below the title, its scaled height plus 7.5 units under the title's y.
        balloonsLabel.setY(titleLabel.getY() - balloonsLabel.getHeight() * balloonsLabel.getFontScaleY() -
                7.5f * this.stage.unitY);
        addActor(balloonsLabel);

        countGroup = new Group();
        addActor(countGroup);

        balloonIcon = new Image(assets.getRegion("topBarBalloon"));
        countGroup.addActor(balloonIcon);

        labelStyle.font = assets.getFont("small");
        labelStyle.font.setColor(Color.WHITE);
        countLabel = new Label("0", labelStyle);
        // A fixed width with centred alignment keeps counts of different lengths centred in the
        // same slot, 2 units right of the icon.
        countLabel.setWidth(21.0F * this.stage.unitX);
        countLabel.setAlignment(Align.center);
        countLabel.setX(balloonIcon.getWidth() + 2.0F * this.stage.unitX);
        countLabel.setY(1.2F * this.stage.unitY);
        countGroup.addActor(countLabel);
        countGroup.setWidth(countLabel.getX() + countLabel.getWidth());
        countGroup.setHeight(balloonIcon.getHeight());
        // The icon-and-count group goes under the caption, its height being the icon's height plus
        // a 2.5-unit gap.
        countGroup.setY(balloonsLabel.getY() - balloonIcon.getHeight() - 2.5f * this.stage.unitY);

        super.setup();
    }

    @Override
    public void show() {
        super.show();

        // The score is read on every show and prefixed with "x", so a score of 12 shows x12; the
        // group width is then recomputed from the label so the group can be centred in the popup.
        countLabel.setText("x" + ((GameScreen)stage).getScore());
        countGroup.setWidth(countLabel.getWidth() + countLabel.getX());
        countGroup.setX((getWidth() - countGroup.getWidth()) * 0.5f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
