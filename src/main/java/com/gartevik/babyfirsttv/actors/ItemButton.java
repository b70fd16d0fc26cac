/*
 * Category button made of a nine-patch background, scaled on its own and by the game scale, with
 * an icon on top whose region is the item id plus "Lock" while locked. A tap records the last
 * action time and locks the menu, then either opens the menu's side panel if the button is locked
 * or selects the category. unlock swaps in the plain icon.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.stage.MenuOverlay;
import com.gartevik.babyfirsttv.util.Assets;

public class ItemButton extends Group {

    BalloonGame game;
    private Assets assets;
    private Image background;
    private Image lockIcon;
    private String itemId;
    boolean locked = false;
    public ItemButton(String itemId, String backgroundId, float scaleX, float scaleY, boolean locked) {
        this.locked = locked;
        this.itemId = itemId;
        game = BalloonGame.instance;
        assets = game.assets;

        AtlasRegion region = assets.getRegion(backgroundId);

        // Uses the region's stored split insets so the edges keep their size when stretched; the
        // region must carry split data.
        NinePatch ninePatch = new NinePatch(region, region.splits[0], region.splits[1], region.splits[2], region.splits[3]);

        background = new Image(ninePatch);
        background.setScaleX(scaleX);
        background.setScaleY(scaleY);

        addActor(background);

        setScale(game.scale);

        // Size includes both the background scale and the group scale. Example: a 100-wide
        // background with scaleX 2 and game scale 1.5 gives 300.
        setWidth(background.getWidth() * background.getScaleX() * getScaleX());
        setHeight(background.getHeight() * background.getScaleY() * getScaleY());

        String postfix = locked ? "Lock" : "";
        lockIcon = new Image(assets.getRegion(itemId + postfix));
        // Dividing by the group scale returns to local units before centring. Example: 300 / 1.5 =
        // 200, and an 80-wide icon gives x = 60.
        lockIcon.setX((getWidth() / getScaleX() - lockIcon.getWidth()) * 0.5f);
        lockIcon.setY(game.unitY);
        addActor(lockIcon);
    }

    public void setClickListener(final String key, final MenuOverlay menu) {
        addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so libGDX then delivers touchUp to this
                // listener.
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                game.lastActionTime = TimeUtils.millis() / 1000;
                menu.locked = true;
                if (locked) {
                    menu.sidePanel.open();
                } else {
                    game.selectCategory(key);
                }
            }
        });
    }

    public void unlock() {
        locked = false;
        lockIcon.setDrawable(new TextureRegionDrawable(assets.getRegion(itemId)));
    }
}
