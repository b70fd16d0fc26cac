/*
 * Builds the main menu stage. It has a cart button that opens the side panel, a more-apps button,
 * the logo, a 2x2 grid of category buttons and a sound toggle. The category buttons are created
 * locked when the pack is not purchased; numbers is always unlocked. unlockCategories unlocks
 * every grid button. The back key closes the side panel or exits the app.
 */
package com.gartevik.babyfirsttv.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.gartevik.babyfirsttv.actors.ItemButton;
import com.gartevik.babyfirsttv.screen.ScreenBase;

public class MenuOverlay extends BaseStage {
    private ImageButton cartButton;
    private Group categoryGroup;
    private ItemButton colorsButton;
    private ItemButton shapesButton;
    private ItemButton lettersButton;
    private ItemButton numbersButton;
    private ImageButton soundButton;
    private ImageButton moreButton;
    private Image logoImage;
    private Array<ItemButton> categoryButtons;
    public boolean locked;

    public MenuOverlay(Viewport viewport, ScreenBase screenBase) {
        super(viewport,screenBase);
        // by default, unlocked
        categoryButtons = new Array<ItemButton>();
        locked=false;
        resources= game.assets;
        initLayout();
    }

    private void initLayout() {
        cartButton = new ImageButton(
                new ImageButton.ImageButtonStyle(
                        new TextureRegionDrawable(resources.getTexture("cartBtn")),
                        new TextureRegionDrawable(resources.getTexture("cartBtn")),
                        null,
                        null,
                        null,
                        null
                )
        );
        // Cart is 60% of the scaled width and 70% of its height, placed at the top left.
        cartButton.setWidth(cartButton.getWidth()*scale*60f/100f);
        cartButton.setHeight(cartButton.getHeight()*scale*70f/100f);
        cartButton.setX(3*unitX);
        cartButton.setY(getHeight()-cartButton.getHeight());
        cartButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.playSound("Click");
                tracker.onMessage("Cart tapped");
                sidePanel.open();
            }
        });
        contentGroup.addActor(cartButton);

        // more apps button
        createMoreButton();

        logoImage = new Image(resources.getTexture("logo"));
        logoImage.setScale(scale);
        logoImage.setX((getWidth()-logoImage.getWidth()*logoImage.getScaleX())*.5f);
        // Places the logo's bottom 8 unitX above the screen middle, above the category grid.
        logoImage.setY(getHeight()*.5f+8*unitX);
        contentGroup.addActor(logoImage);

        categoryGroup = new Group();
        contentGroup.addActor(categoryGroup);

        // Lays out the grid in group coordinates. Colors is at the origin and shapes sits to its
        // right with a 10 unitX gap. Numbers sits above colors and letters above shapes, each 4
        // unitY up.
        colorsButton = new ItemButton("colors", "btn",  3.5f,1,
                !game.isPackPurchased());
        colorsButton.setClickListener("Colors", this);
        categoryGroup.addActor(colorsButton);
        categoryButtons.add(colorsButton);
        shapesButton = new ItemButton("shapes", "btn", 3.5f,1,
                !game.isPackPurchased());
        shapesButton.setX(colorsButton.getX() + colorsButton.getWidth() + 10*unitX);
        shapesButton.setClickListener("Shapes",this);
        categoryGroup.addActor(shapesButton);
        categoryButtons.add(shapesButton);
        lettersButton = new ItemButton("letters", "btn", 3.5f,1,
                !game.isPackPurchased());
        lettersButton.setX(shapesButton.getX());
        lettersButton.setY(shapesButton.getY() + shapesButton.getHeight() + 4*unitY);
        lettersButton.setClickListener("Letters",this);
        categoryGroup.addActor(lettersButton);
        categoryButtons.add(lettersButton);
        numbersButton = new ItemButton("numbers", "btn", 3.5f,1,
                false);
        numbersButton.setX(colorsButton.getX());
        numbersButton.setY(colorsButton.getY() + colorsButton.getHeight() + 4*unitY);
        numbersButton.setClickListener("Numbers",this);
        categoryGroup.addActor(numbersButton);
        categoryButtons.add(numbersButton);

        // The size spans from colors' origin to the far corners. The group is centred horizontally
        // with its top one unitY below mid-screen.
        categoryGroup.setWidth(shapesButton.getX() + shapesButton.getWidth());
        categoryGroup.setHeight(numbersButton.getY() + numbersButton.getHeight());
        categoryGroup.setX((getWidth()-categoryGroup.getWidth())*.5f);
        categoryGroup.setY(getHeight()*.5f - categoryGroup.getHeight() - unitY);

        // In this style the sound icon is the up image and iconSoundOff is the checked image. The
        // button is therefore checked while sound is off.
        soundButton = new ImageButton(
                new ImageButton.ImageButtonStyle(
                        null,
                        null,
                        null,
                        new TextureRegionDrawable(resources.getTexture("iconSound")),
                        null,
                        new TextureRegionDrawable(resources.getTexture("iconSoundOff"))
                )
        );

        soundButton.setWidth(soundButton.getWidth() * scale);
        soundButton.setHeight(soundButton.getHeight() * scale);
        soundButton.setX(getWidth() - soundButton.getWidth() - 8*unitX);
        soundButton.setY(5*unitY);

        soundButton.setChecked(!game.isSoundOn());
        soundButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Toggles both music and sound effects together, then plays the click.
                game.toggleMusic();
                game.toggleSound();
                game.playSound("Click");
            }
        });
        contentGroup.addActor(soundButton);
    }

    /**
     * Places the unscaled button in the top-right corner. Its y is set after it is added, using
     * its own height.
     */
    private void createMoreButton() {
        moreButton = new ImageButton(
                new ImageButton.ImageButtonStyle(
                        new TextureRegionDrawable(resources.getTexture("moreBtn")),
                        null, null, null, null, null
                )
        );
        moreButton.setX(getWidth()-moreButton.getWidth());
        moreButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.playSound("Click");
                game.startSession();
                tracker.onMessage("More apps tapped");
            }
        });
        contentGroup.addActor(moreButton);
        moreButton.setY(getHeight() - moreButton.getHeight());
    }

    /**
     * Unlocks every category button in the grid, including numbers, which is created unlocked.
     */
    public void unlockCategories() {
        for(ItemButton button : categoryButtons){
            button.unlock();
        }
    }


    @Override
    protected void onBack() {
        // close the side panel, or exit
        if(sidePanel.isOpen){
            sidePanel.close();
        }else{
            Gdx.app.exit();
        }

    }
}
