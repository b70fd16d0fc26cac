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


    public TimeUpPopup(GameScreen game) {
        super(game);
    }

    @Override
    public void setup() {
        final AtlasRegion reg = audio.getRegion("popup");
        // The atlas region must define splits, since the four values are read straight from it.
        final NinePatch nineReg = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        this.background = new Image(nineReg);
        this.background.setScale(4);
        // Centering uses the scaled size. For example, a width of 100 at scale 4 draws 400 wide,
        // so on a stage 1000 wide x is (1000 - 400) / 2 = 300.
        this.background.setX((this.game.getWidth() - this.background.getWidth() * this.background.getScaleX()) * 0.5f);
        this.background.setY((this.game.getHeight() - this.background.getHeight() * this.background.getScaleY()) * 0.5f);
        addActor(this.background);

        LabelStyle labelStyle = new LabelStyle();

        labelStyle.font = audio.getFont("middle");
        // The color is set on the font object from assets, not on the style, so other users of
        // that font see it too.
        labelStyle.font.setColor(Color.WHITE);
        titleLabel = new Label("Time's up!", labelStyle);
        titleLabel.setX((this.game.getWidth() - titleLabel.getWidth()) * 0.5f);
        titleLabel.setY(this.game.getHeight() * 0.5f + 8.8f * this.game.unitY);
        addActor(titleLabel);

        labelStyle.font = audio.getFont("small");
        labelStyle.font.setColor(Color.WHITE);
        balloonsLabel = new Label("Balloons", labelStyle);
        balloonsLabel.setX((this.game.getWidth() - balloonsLabel.getWidth() * balloonsLabel.getFontScaleX()) * 0.5f);
        balloonsLabel.setY(titleLabel.getY() - balloonsLabel.getHeight() * balloonsLabel.getFontScaleY() -
                7.5f * this.game.unitY);
        addActor(balloonsLabel);

        countGroup = new Group();
        addActor(countGroup);

        balloonIcon = new Image(audio.getRegion("topBarBalloon"));
        countGroup.addActor(balloonIcon);

        labelStyle.font = audio.getFont("small");
        labelStyle.font.setColor(Color.WHITE);
        countLabel = new Label("0", labelStyle);
        // The fixed width with centered text keeps the group width constant however many digits
        // the count has.
        countLabel.setWidth(21.0F * this.game.unitX);
        countLabel.setAlignment(Align.center);
        countLabel.setX(balloonIcon.getWidth() + 2.0F * this.game.unitX);
        countLabel.setY(1.2F * this.game.unitY);
        countGroup.addActor(countLabel);
        countGroup.setWidth(countLabel.getX() + countLabel.getWidth());
        countGroup.setHeight(balloonIcon.getHeight());
        countGroup.setY(balloonsLabel.getY() - balloonIcon.getHeight() - 2.5f * this.game.unitY);

        // This runs last because the base setup needs background and finishes by hiding the popup.
        super.setup();
    }

    @Override
    public void show() {
        super.show();

        // The cast holds because the constructor only accepts a GameScreen. The text is refreshed
        // on every opening.
        countLabel.setText("x" + ((GameScreen)game).getScore());
        countGroup.setWidth(countLabel.getWidth() + countLabel.getX());
        // The group is centered by its width. For example, an icon 30 wide plus a gap of 10 and a
        // label 84 wide gives 124, so on a width of 1000 x is 438.
        countGroup.setX((getWidth() - countGroup.getWidth()) * 0.5f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
