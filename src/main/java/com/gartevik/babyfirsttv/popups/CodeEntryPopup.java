/*
 * Shows a parental-lock dialog in which three randomly chosen digits, drawn as word images, must
 * be tapped in order on a 3x3 keypad of digits 1 to 9. setup builds the fixed frame once during
 * construction, and every show rebuilds the title, digit word, progress dots and keypad, so each
 * opening gets a fresh code. A correct keypad tap lights one dot and moves expectedNumber to the
 * next entry of wordNumbers, and the last correct digit notifies every ResultListener of success
 * and hides the popup. A wrong digit notifies failure and runs shake, which locks input until the
 * animation ends, then draws a new code and spends one of three attempts. If no key is tapped, the
 * popup closes itself after 12 seconds.
 */
package com.gartevik.babyfirsttv.popups;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.actors.ToggleImage;
import com.gartevik.babyfirsttv.stage.BaseStage;

import java.util.Random;

/**
 * Code Entry popup, main Parental Lock UI.
 *  The three shown digits must be tapped in order;
 *  three wrong taps in a row close the popup.
 */
public class CodeEntryPopup extends Popup {

    private Image blossomImage;
    private Image titleImage;
    private Image closeButton;

    private float spacingX;
    private float spacingY;

    private Table mainTable;
    private Table numpadTable;
    private Table wordTable;

    private Array<ImageButton> numberButtons;

    /**
     * Wrong taps still allowed before closing; set to 3 on show and again after each correct
     * digit, so only consecutive wrong taps count down to zero.
     */
    int attemptsLeft;
    /**
     * The digit the next keypad tap must match; it is always one of wordNumbers, starting at index
     * 0 of each new code.
     */
    int expectedNumber;

    int[] wordNumbers;

    private Group dotGroup;
    /**
     * One toggle per code digit; the number of lit dots equals the number of digits already
     * entered correctly.
     */
    Array<ToggleImage> dots;

    /**
     * True while the shake animation runs; keypad taps then still play the click sound but are
     * otherwise ignored.
     */
    boolean locked;

    /**
     * Seconds until auto-close; zero or less means no countdown, and any keypad tap sets it to 0,
     * so the 12-second limit only applies before the first tap.
     */
    float timeLeft;

    private final String prefix = "num";
    private final int digitCount = 3;

    /**
     * Assigned in the constructor after Popup's constructor has already run setup, so setup cannot
     * use this list.
     */
    Array<ResultListener> resultListeners;

    public CodeEntryPopup(BaseStage stage) {
        super(stage);
        resultListeners = new Array<ResultListener>();
    }

    @Override
    public void setup() {
        this.background = new Image(assets.getRegion("bgClean"));
        // Centres the background on the stage using its scaled size: x = (stageWidth - width *
        // scaleX) / 2.
        this.background.setX((this.stage.getWidth() - this.background.getWidth() * this.background.getScaleX()) * 0.5f);
        this.background.setY((this.stage.getHeight() - this.background.getHeight() * this.background.getScaleY()) * 0.5f);
        addActor(this.background);

        this.closeButton = new Image(assets.getRegion("parentalCloseBtn"));
        // Places the close button so its centre sits on the background's top-right corner, half of
        // it overhanging the edge.
        this.closeButton.setX(this.background.getX() + this.background.getWidth() - this.closeButton.getWidth() * 0.5f);
        this.closeButton.setY(this.background.getY() + this.background.getHeight() - this.closeButton.getHeight() * 0.5f);
        this.closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                stage.game.playSound("Click");
                hide();
            }
        });
        addActor(this.closeButton);

        //Sizing
        spacingX = 4.0f * BalloonGame.instance.unitX;
        spacingY = 2.5f * BalloonGame.instance.unitY;

        mainTable = new Table();
        mainTable.setFillParent(true);
        mainTable.top();
        addActor(mainTable);

        blossomImage = new Image(assets.getRegion("blossom"));
        blossomImage.setX(background.getX());
        blossomImage.setY(background.getY());
        addActor(blossomImage);

        // Popup.setup comes last: it adds the listener that reads background when a touch is
        // released, and it hides the popup.
        super.setup();
    }

    /**
     * Rows go into mainTable from top to bottom; wordNumbers is allocated before randomizeWord and
     * buildDots because both size their loops from it.
     */
    private void buildLayout() {
        titleImage = new Image(assets.getRegion("enterCodeText"));
        mainTable.add(titleImage).padTop(spacingY * 8.9f).row();

        wordNumbers = new int[digitCount];
        wordTable = new Table();
        randomizeWord();
        mainTable.add(wordTable).padTop(spacingY * 1.3f).padLeft(spacingX * 0.75f).row();

        dots = new Array<ToggleImage>();
        buildDots();
        mainTable.add(dotGroup).padTop(spacingY * 0.8f).row();

        numberButtons = new Array<ImageButton>();
        buildNumpad();
        mainTable.add(numpadTable).padTop(spacingY * 1.7f).row();
    }

    private void buildNumpad() {
        numpadTable = new Table();
        numpadTable.add(createNumberButton(prefix + 1, numberButtons)).padRight(spacingX).padBottom(spacingY * 0.5f);
        numpadTable.add(createNumberButton(prefix + 2, numberButtons)).padRight(spacingX).padBottom(spacingY * 0.5f);
        numpadTable.add(createNumberButton(prefix + 3, numberButtons)).padBottom(spacingY * 0.5f).row();
        numpadTable.add(createNumberButton(prefix + 4, numberButtons)).padRight(spacingX).padBottom(spacingY * 0.5f);
        numpadTable.add(createNumberButton(prefix + 5, numberButtons)).padRight(spacingX).padBottom(spacingY * 0.5f);
        numpadTable.add(createNumberButton(prefix + 6, numberButtons)).padBottom(spacingY * 0.5f).row();
        numpadTable.add(createNumberButton(prefix + 7, numberButtons)).padRight(spacingX);
        numpadTable.add(createNumberButton(prefix + 8, numberButtons)).padRight(spacingX);
        numpadTable.add(createNumberButton(prefix + 9, numberButtons)).row();
    }

    /**
     * The region name doubles as the digit: the text after prefix is parsed, so "num7" gives 7.
     * The plain region is the button's image and the "selected" region its pressed image.
     */
    private ImageButton createNumberButton(final String number, Array<ImageButton> arr) {
        final ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(null, null, null,
                new TextureRegionDrawable(assets.getRegion(number)), new TextureRegionDrawable(assets.getRegion(number + "selected")), null);
        final ImageButton button = new ImageButton(style);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                stage.game.playSound("Click");
                timeLeft = 0.0f;
                if (!locked) {
                    final int pressed = Integer.parseInt(number.substring(prefix.length()));
                    if (expectedNumber == pressed) {
                        // Lights the first unlit dot; its index i is how many digits were already
                        // right, so the next digit is wordNumbers[i + 1]. With code 4 1 4, the
                        // first 4 lights dot 0 and expectedNumber becomes 1.
                        for (int i = 0; i < dots.size; i++) {
                            if (!dots.get(i).isOn()) {
                                dots.get(i).showOn();
                                if (i + 1 < wordNumbers.length) {
                                    expectedNumber = wordNumbers[i + 1];
                                } else {
                                    // Reached when the third dot lights, that is, when the whole
                                    // code has been entered.
                                    for (ResultListener l : resultListeners) {
                                        l.onSuccess();
                                    }
                                    hide();
                                }
                                break;
                            }
                        }
                        attemptsLeft = 3;
                    } else {
                        // A wrong digit fires onFailure on each listener before the shake begins,
                        // once per wrong tap.
                        for (ResultListener l : resultListeners) {
                            l.onFailure();
                        }
                        shake();
                    }
                }
            }
        });
        arr.add(button);
        return button;
    }

    private void buildDots() {
        dotGroup = new Group();
        for (int i = 0; i < wordNumbers.length; i++) {
            final ToggleImage toggle = new ToggleImage("dotFull", "dotEmpty");
            // Dots sit in a row, each step being a dot's width plus half of spacingX: with dots 20
            // wide and spacingX 8, x is 0, 24 and 48 and the group is 72 wide.
            toggle.setX((toggle.getWidth() + spacingX * 0.5f) * i);
            dotGroup.addActor(toggle);
            dots.add(toggle);
        }
        dotGroup.setWidth((dots.get(0).getWidth() + spacingX * 0.5f) * dots.size);
        dotGroup.setHeight(dots.get(0).getHeight());
    }

    final void resetDots() {
        for (ToggleImage toggleImage : dots) {
            toggleImage.showOff();
        }
    }

    /**
     * Two right-then-left wiggles of 0.05 s per move take 0.2 s. Only after them does the final
     * run unlock input, draw a new code, clear the dots and spend an attempt, hiding when none
     * remain, so every wrong tap restarts entry at the first digit of a new code.
     */
    final void shake() {
        locked = true;

        dotGroup.addAction(sequence(
                repeat(2, sequence(
                        Actions.moveBy(+2 * stage.game.unitX, 0.0f, 0.05f),
                        Actions.moveBy(-2 * stage.game.unitX, 0.0f, 0.05f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                            }
                        })
                )),
                run(new Runnable() {
                    @Override
                    public void run() {
                        locked = false;
                        randomizeWord();
                        resetDots();
                        attemptsLeft--;
                        if (attemptsLeft == 0) {
                            hide();
                        }
                    }
                })
        ));
    }


    final void randomizeWord() {
        if (wordTable != null) {
            wordTable.clear();
        }
        // Seeded from the current time; each digit is 1 to 9 and digits may repeat within one
        // code.
        final Random rand = new Random(System.currentTimeMillis());
        for (int i = 0; i < wordNumbers.length; i++) {
            final int randomDigit = rand.nextInt(9) + 1;
            wordNumbers[i] = randomDigit;
            final Image image = new Image(assets.getRegion("word" + randomDigit));
            wordTable.add(image).padRight(spacingX);
        }
        // Entry always restarts at the first digit of the newly drawn code.
        expectedNumber = wordNumbers[0];
        wordTable.pack();
    }

    public void addResultListener(ResultListener l) {
        resultListeners.add(l);
    }

    public void removeResultListener(ResultListener l) {
        resultListeners.removeValue(l,true);
    }

    @Override
    public void show() {
        // The layout is cleared and rebuilt on each show, which also replaces the dots, the keypad
        // buttons and the code.
        mainTable.clear();
        buildLayout();
        mainTable.pack();

        timeLeft = 12.0f;
        attemptsLeft = 3;
        locked = false;
        super.show();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The countdown runs only while timeLeft is positive, so the hide happens once, on the
        // frame where it crosses zero.
        if (timeLeft > 0) {
            timeLeft -= delta;
            if (timeLeft <= 0) {
                this.hide();
            }
        }
    }
}
