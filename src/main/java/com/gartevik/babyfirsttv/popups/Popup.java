/*
 * Provides a full-stage group that popups extend: the constructor stores the stage and shared
 * assets, sizes the group to the stage and calls setup. Subclasses override setup to add their
 * actors and then call this one, which installs a touch listener and starts the popup hidden. A
 * touch released outside the scaled background hides the popup and, on a GameScreen, restarts the
 * round. show and hide switch visibility, touchability and the game's image-active flag together.
 */
package com.gartevik.babyfirsttv.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.Assets;
import com.gartevik.babyfirsttv.stage.BaseStage;
import com.gartevik.babyfirsttv.stage.GameScreen;

/**
 * Base popup dialog class.
 */
public class Popup extends Group {

    public boolean shown = false;
    protected Image background;
    protected BaseStage stage;
    protected Assets assets;

    public Popup(BaseStage stage) {
        this.stage = stage;
        assets = BalloonGame.instance.assets;
        setWidth(stage.getWidth());
        setHeight(stage.getHeight());
        // setup runs inside this constructor, so a subclass override executes before the subclass
        // constructor's own statements.
        setup();
    }

    public void setup() {
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true makes scene2d send the matching touchUp to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // a release outside the background closes the popup
                if (x < background.getX() || x > background.getX() + background.getWidth() * background.getScaleX()
                        || y < background.getY() || y > background.getY() + background.getHeight() * background.getScaleY()) {
                    hide();
                    if (stage instanceof GameScreen) {
                        ((GameScreen) stage).restartRound();
                    }
                }
            }
        });
        // Every popup starts hidden until show is called.
        hide();
    }

    public void show() {
        shown = true;
        setVisible(true);
        setTouchable(Touchable.enabled);
        stage.game.setImageActive(true);
    }

    public void hide() {
        shown = false;
        setVisible(false);
        setTouchable(Touchable.disabled);
        stage.game.setImageActive(false);
    }

}
