/*
 * Runs one timed balloon-popping round for the chosen category. act spawns a balloon every
 * spawnInterval from a random screen edge, moves each balloon, recycles any that leave the screen
 * and counts down a 61-second clock. touchUp pops the balloon crossed by the segment from
 * touch-down to touch-up and scores it according to the category. Each balloon carries one
 * unlocked character name, which leaves remainingNames while the balloon is in play and goes back
 * when it pops or drifts away. At time up the balloons go back to the pool, the names are rebuilt
 * and the TimeUpPopup is shown; restartRound then resets the state for the next round.
 */
package com.gartevik.babyfirsttv.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.actors.Balloon;
import com.gartevik.babyfirsttv.actors.FallingLabel;
import com.gartevik.babyfirsttv.actors.FloatingLabel;
import com.gartevik.babyfirsttv.actors.ParticleActor;
import com.gartevik.babyfirsttv.popups.TimeUpPopup;
import com.gartevik.babyfirsttv.data.CharacterVO;
import com.gartevik.babyfirsttv.data.TypeInfo;
import com.gartevik.babyfirsttv.screen.SelectorScreen;
import com.gartevik.babyfirsttv.placement.EdgePlacer;
import com.gartevik.babyfirsttv.placement.LockState;
import com.gartevik.babyfirsttv.placement.Side;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class GameScreen extends BaseStage {
    private final int maxBalloons = 5;
    String targetName = null;
    private String nextTargetName = null;
    private Character currentLetter = 'a';
    /**
     * sameTargetCount counts Colors spawns that were not the target since the last target
     * appeared. repeatLimit is the count at which pickTarget forces the target. correctStreak
     * counts correct Colors pops and wraps at 5.
     */
    private int sameTargetCount, correctStreak, repeatLimit = 2;
    /**
     * True from the start of a blinkFade until its blink ends. restartRound does not speak the
     * target while it is set, because the blink speaks it when it finishes.
     */
    boolean fadingOut = false;
    /**
     * Static, so every GameScreen shares the value that applyPackSettings set last.
     */
    private static float spawnInterval;
    private float balloonSpawnTimer;
    private Array<Balloon> balloons;
    private int gamesPlayed = 0;
    private int score;
    private Label.LabelStyle labelStyle;
    private Label countLabel, timeLabel, helperLabel;
    private FloatingLabel bigLabel;
    private Image balloonIcon, homeButtonIcon, topBarBg;
    private Group topBar;
    private final String category;
    private Vector2 touchDownPoint, touchUpPoint;
    private Array<Balloon> poppedBalloons;
    private Image fadeOverlay;
    private float timeLeft;
    private TimeUpPopup timeUpPopup;
    private SimpleDateFormat timeFormat;
    private HashMap<String,ParticleActor> shapeActors;
    private Array<String> remainingNames;

    private TypeInfo typeInfo;

    /**
     * Order matters here: pack settings and names are set before resetState, and resetState
     * assigns resources, which buildTopBar needs for its textures and fonts. The root starts
     * transparent and fades in over 0.2 s.
     */
    public GameScreen(Viewport viewport, com.gartevik.babyfirsttv.screen.GameScreen screenBase) {
        super(viewport,screenBase);
        category = game.category;
        applyPackSettings();
        game.startCountdown();
        balloons= new Array<Balloon>();
        initNames();
        shapeActors=new HashMap<String, ParticleActor>();
        resetState();
        buildTopBar();
        getRoot().getColor().a=0;
        addAction(Actions.fadeIn(.2f));
        touchDownPoint=new Vector2();
        touchUpPoint=new Vector2();
        poppedBalloons=new Array<Balloon>();
        System.out.println("to game in " + (TimeUtils.millis()/1000 - game.lastActionTime)+" sec");
    }

    /**
     * With the pack, a balloon spawns every 0.6 s and repeatLimit is 2; without it, a balloon
     * spawns every 0.1 s and repeatLimit is 1. Because spawnInterval is static, the last call wins
     * for every instance.
     */
    public void applyPackSettings() {
        if(game.isPackPurchased()) {
            spawnInterval=.6f;
            repeatLimit = 2;
        }else{
            spawnInterval=.1f;
            repeatLimit =1;
        }
    }

    /**
     * Builds a new TypeInfo for the category on each call and publishes it as game.typeInfo. The
     * remainingNames list is reused and refilled, so it never holds locked characters.
     */
    public void initNames() {
        typeInfo=new TypeInfo(category);
        game.typeInfo =typeInfo;

        if(remainingNames==null) {
            remainingNames = new Array<String>();
        }else{
            remainingNames.clear();
        }
        // we don't want to display any locking balloons, so
        // the remainingNames array will hold only unlocked names
        for (CharacterVO character:typeInfo.characters){
            if(character.status == LockState.UNLOCKED){
                remainingNames.add(character.name);
            }
        }
    }

    /**
     * timeLeft starts at 61 so that the first frame, after a small delta, shows 01:00 rather than
     * 00:59.
     */
    private void resetState() {
        score = 0;
        correctStreak = 0;
        timeLeft = 61;
        resources = BalloonGame.instance.assets;
    }

    /**
     * Builds the top bar at the screen top, with its height taken from the scaled background. The
     * bar is laid out right to left: the time label, then the balloon icon, then the score
     * counter, each 2–4 unitX apart. The overlay, popup and the category-specific actors are also
     * created here.
     */
    private void buildTopBar() {
        topBar = new Group();
        topBarBg = new Image(resources.getTexture("topBarBg"));
        topBarBg.setWidth(getWidth());
        topBarBg.setScaleY(scale);
        topBar.addActor(topBarBg);
        homeButtonIcon = new Image(resources.getTexture("homeIcon"));
        homeButtonIcon.setScale(scale);

        topBar.setWidth(getWidth());
        topBar.setHeight(topBarBg.getHeight() * topBarBg.getScaleY());
        topBar.setY(getHeight() - topBar.getHeight());

        contentGroup.addActor(topBar);

        homeButtonIcon.setX(4 * unitX);
        // Centres the scaled icon vertically within the bar.
        homeButtonIcon.setY((topBar.getHeight() - homeButtonIcon.getHeight() *homeButtonIcon.getScaleY())*.5f);

        homeButtonIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.playSound("Click");
                goHome();
                game.trackReturnHome();
            }
        });

        // Formats the remaining seconds as minutes and seconds.
        timeFormat = new SimpleDateFormat("mm:ss");
        // the remaining time is formatted as a duration, not as a local time
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Label.LabelStyle topBarLabelStyle = new Label.LabelStyle();
        topBarLabelStyle.font = resources.getFont("small");
        topBarLabelStyle.fontColor = Color.WHITE;

        timeLabel = new Label("00:00", topBarLabelStyle);
        // Bakes the actor scale and the font scale into the label size, so that the right-edge
        // placement below uses the drawn width.
        timeLabel.setWidth(timeLabel.getWidth() * timeLabel.getScaleX() * timeLabel.getFontScaleX());
        timeLabel.setHeight(timeLabel.getHeight() * timeLabel.getScaleY() * timeLabel.getFontScaleY());
        timeLabel.setX(getWidth() - timeLabel.getWidth() - 2*unitX);
        timeLabel.setY((topBar.getHeight()-timeLabel.getHeight())*.5f);
        topBar.addActor(timeLabel);

        balloonIcon = new Image(resources.getTexture("topBarBalloon"));
        balloonIcon.setScale(scale);
        balloonIcon.setX(timeLabel.getX() - balloonIcon.getWidth()*balloonIcon.getScaleX() - 4*unitX);
        balloonIcon.setY((topBar.getHeight()-balloonIcon.getHeight()*balloonIcon.getScaleY())*.5f);
        topBar.addActor(balloonIcon);

        Label.LabelStyle counterLabelStyle = new Label.LabelStyle();
        counterLabelStyle.font = resources.getFont("small");
        counterLabelStyle.fontColor = Color.WHITE;

        countLabel = new Label(score + "x", counterLabelStyle);
        countLabel.setWidth(countLabel.getWidth() * countLabel.getScaleX());
        countLabel.setHeight(countLabel.getHeight()*countLabel.getScaleY());
        countLabel.setX(balloonIcon.getX() - countLabel.getWidth() - (unitX * 4));
        countLabel.setY((topBar.getHeight()-countLabel.getHeight())*.5f);
        topBar.addActor(countLabel);

        contentGroup.addActor(game.createImage());

        createFadeOverlay();

        timeUpPopup = new TimeUpPopup(this);
        contentGroup.addActor(timeUpPopup);

        // The home icon is added last, so it draws above the other top-bar actors.
        topBar.addActor(homeButtonIcon);

        // Letters and Numbers use the big floating label, Shapes uses particle effects and Colors
        // uses the helper prompt. Any other category gets none of these, so bigLabel and
        // helperLabel stay null.
        switch(category){
            case "Letters":
            case "Numbers":
                createBigLabel();
                break;
            case "Shapes":
                createShapes();
                break;
            case "Colors":
                createHelperLabel();
                break;
        }
    }

    /**
     * Takes a pooled balloon and puts a random item and a random unlocked character on it.
     * Shuffling both arrays makes element 0 a random pick. For Colors, the item may be swapped by
     * pickTarget. When no unlocked name is left, nothing is placed.
     */
    private void spawnBalloon(){
        Balloon aBalloon = Pools.obtain(Balloon.class);
        EdgePlacer edgePlacer = new EdgePlacer(this, Side.random());
        typeInfo.itemNames.shuffle();
        remainingNames.shuffle();
        String itemName = typeInfo.itemNames.get(0);
        // colors target
        if(category.equals("Colors")){
            itemName=pickTarget(itemName);
        }
        if(remainingNames.size == 0)
            return;
        String characterName = remainingNames.get(0);
        aBalloon.setup(itemName, characterName,edgePlacer.side);
        // configure the balloon label
        aBalloon.getLabel().play("idle", true);

        // Positions the balloon just beyond the random side it was set up for, so it drifts into
        // view.
        edgePlacer.placeOutside(aBalloon);
        // add the balloon to the balloons array
        balloons.add(aBalloon);
        // Identity removal works because characterName is the same String instance taken from this
        // array.
        remainingNames.removeValue(characterName, true);
        // draw the balloons behind the big label or the topbar
        if(bigLabel != null){
            contentGroup.addActorBefore(bigLabel,aBalloon);
        }else{
            contentGroup.addActorBefore(topBar,aBalloon);
        }
    }

    /**
     * Decides whether a Colors balloon shows the target colour. On the first call both names are
     * null: pickRandomName fills nextTargetName and pickNewTarget promotes it while choosing a new
     * next. Example with repeatLimit 2: the first non-target item raises the count to 1 and is
     * kept; the second raises it to 2, becomes the target and resets the count. With repeatLimit
     * 1, every non-target item is replaced. Once three correct pops are in a row, a non-forced
     * item becomes the upcoming target.
     */
    private String pickTarget(String itemName) {
        // first target
        if(targetName ==null){
            targetName = nextTargetName;
            nextTargetName=pickRandomName();
            pickNewTarget();
            game.playSound(targetName);
        }
        if(!itemName.equals(targetName)){
            sameTargetCount++;
            if(sameTargetCount == repeatLimit){
                // time to pick the targetName
                itemName=targetName;
                sameTargetCount=0;
            }else if(correctStreak>=3){
                itemName=nextTargetName;
            }
        }else{
            sameTargetCount=0;
        }
        return itemName;
    }

    /**
     * Logs the time spent and stores the score as the maximum, then switches to the selector
     * screen.
     */
    public void goHome() {
        logTimeSpent();
        // save max score
        BalloonGame.instance.saveMaxScore(score);
        BalloonGame.instance.showScreen(SelectorScreen.screenClassName);
    }

    /**
     * Returns each balloon's label and image to their pools, and then the balloons themselves.
     */
    private void freeBalloons() {
        for(Balloon aBalloon:balloons){
            Pools.free(aBalloon.getLabel());
            Pools.free(aBalloon.getBalloon());
        }
        Pools.freeAll(balloons);
    }

    /**
     * Reports whole seconds elapsed as 61 minus timeLeft. For example, timeLeft 40.7 reports 20.
     * Letters is reported as "ABC".
     */
    private void logTimeSpent() {
        // log time spent
        String categoryName = category.equals("Letters") ? "ABC" : category + " category";
        game.tracker.onMessage(((int) (61 - timeLeft)) + " seconds spent in the " + categoryName);
    }

    /**
     * Because the multiple-of-3 check comes first, game 15 fires "3games". "5games" fires only for
     * multiples of 5 that are not multiples of 3, such as 5 and 10.
     */
    private void countGames() {
        gamesPlayed++;
        if (gamesPlayed % 3 == 0 ) {
            game.trackEvent("3games");
        }else if(gamesPlayed % 5 ==0){
            game.trackEvent("5games");
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * A transparent, non-touchable full image used by blinkFade. It is inserted before the top
     * bar, so the bar stays drawn over it.
     */
    private void createFadeOverlay() {
        fadeOverlay =new Image(game.assets.getBlankTexture());
        fadeOverlay.setTouchable(Touchable.disabled);
        fadeOverlay.getColor().a=0;
        contentGroup.addActorBefore(topBar, fadeOverlay);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The popup or the open side panel pauses spawning, movement and the clock together.
        if(!timeUpPopup.shown && !sidePanel.isOpen) {
            balloonSpawnTimer+=delta;
            // fluid balloon spawning
            if (balloonSpawnTimer>=spawnInterval){
                // The timer resets to zero instead of subtracting the interval, so any overshoot
                // in a frame is dropped.
                balloonSpawnTimer=0;
                spawnBalloon();
            }
            // fluid balloon animation
            for (int i = balloons.size - 1; i >= 0; i--) {
                Balloon aBalloon = balloons.get(i);
                if (aBalloon == null) {
                    // just in case
                    balloons.removeValue(aBalloon, true);
                    continue;
                }
                // Velocities are scaled by the balloon's own scale; spin is multiplied by 100 to
                // turn it into degrees per second.
                aBalloon.setX(aBalloon.getX() + aBalloon.speedX * delta * aBalloon.scale);
                aBalloon.setY(aBalloon.getY() + aBalloon.jumpSpeed * delta * aBalloon.scale);
                aBalloon.setRotation(aBalloon.getRotation() + aBalloon.spin * delta * 100);
                // The margins let a balloon fully clear the top edge, or either side by 6 unitX
                // past its width, before it is recycled.
                if (aBalloon.getY() > getHeight()+3.7f*unitY ||
                        aBalloon.getX() + aBalloon.getWidth() + unitX*6 < 0 ||
                        aBalloon.getX() - aBalloon.getWidth() - unitX*6 > getWidth()) {
                    // off screen, dispose
                    balloons.removeValue(aBalloon, true);
                    // return the balloon label to the pool
                    remainingNames.add(aBalloon.getLabel().getName());
                    // return the balloon
                    Pools.free(aBalloon);
                    aBalloon.getLabel().falling = true;
                    Pools.free(aBalloon.getLabel());
                }
            }
            timeLeft -= delta;
            if (timeLeft <= 0) {
                onTimeUp();
                // Resetting at once keeps onTimeUp from firing again on the next frames while the
                // popup appears.
                timeLeft = 61;
            } else {
                if (timeLabel != null) {
                    // The cast binds to timeLeft before the multiply. For example, 59.7 becomes
                    // 59, then 59000 ms, which formats as 00:59.
                    timeLabel.setText(timeFormat.format(new Date((int) timeLeft * 1000)));
                }
            }
            // The game-level countdown runs only without the pack, and only while the round is not
            // paused.
            if(!game.isPackPurchased()){
                game.updateCountdown(delta);
            }
        }
    }

    /**
     * Ends a round: logs time and game count, returns every balloon to the pool and empties the
     * list. It then refills names from a fresh TypeInfo, saves the max score and shows the popup.
     */
    private void onTimeUp() {
        logTimeSpent();
        countGames();
        // remove the balloons
        for(Balloon aBalloon : balloons){
            Pools.free(aBalloon);
        }
        balloons.clear();
        // reinitialize the labels
        initNames();
        updateCounter();
        BalloonGame.instance.saveMaxScore(score);
        timeUpPopup.show();
    }

    /**
     * Starts the next round with score, streak and clock reset and a 0.2 s fade-in. For Colors, it
     * picks a new target and speaks it unless a hint blink is about to speak it.
     */
    public void restartRound() {
        freeBalloons();
        resetState();
        getRoot().getColor().a=0;
        addAction(Actions.fadeIn(.2f));
        updateCounter();
        if(bigLabel!=null){
            bigLabel.hide();
        }
        if(helperLabel != null){
            pickNewTarget();
            if(!fadingOut) {
                game.playSound(targetName);
            }
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        touchDownPoint.x = screenX;
        touchDownPoint.y = screenY;
        touchDownPoint = screenToStageCoordinates(touchDownPoint);
        if(touchDownPoint.y > topBarBg.getY()){

        }else if(sidePanel.isOpen || timeUpPopup.shown){

        }else {
            return true;
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        touchUpPoint.x = screenX;
        touchUpPoint.y = screenY;
        touchUpPoint = screenToStageCoordinates(touchUpPoint);
        Balloon entry;
        String shape;
        // Checks the newest balloons first; they are the ones drawn on top.
        for (int i = balloons.size - 1; i >= 0; i--) {
            entry = balloons.get(i);
            Vector2 balloonPos=entry.getBalloonPosition();

            // A segment-circle test, so both a tap (a zero-length segment) and a swipe across a
            // balloon count as hits.
            boolean intersect = Intersector.intersectSegmentCircle(touchDownPoint, touchUpPoint,
                    balloonPos, entry.getTouchRadius());
            // The position vector comes from a pool, so it is freed right after the test.
            Pools.free(balloonPos);
            if (intersect) {
                // touched
                switch (category) {
                    case "Numbers":
                    case "Letters":
                        break;
                    case "Shapes":
                        shape = entry.getShape();
                        // A shape named "red" uses the "oval" sound.
                        game.playSound(shape.equals("red") ? "oval" : shape);
                        break;
                    case "Colors":
                        if (!entry.getShape().equals(targetName)) {
                            // wrong balloon: shake and keep looking
                            game.playSound("Wrong");
                            shakeWrong(2,1);
                            // A wrong colour is not popped; the loop goes on to look for a correct
                            // balloon under the same swipe.
                            continue;
                        }
                        game.playSound("Correct");
                        break;

                }
                poppedBalloons.add(entry);
                game.playSound("boom");
                break; // 1 balloon at a time
            }
        }
        for (Balloon balloon: poppedBalloons){
            balloons.removeValue(balloon, true);
            // return the balloon label to the pool
            remainingNames.add(balloon.getLabel().getName());
            releaseBalloon(balloon);
        }
        for (Balloon balloon: poppedBalloons) {
            String spoken;
            switch (category) {
                case "Numbers":
                    score++;
                    // Counts 1 to 10 and repeats. For example, score 10 says "10", 11 says "1" and
                    // 20 says "10".
                    spoken = (score % 10 ==0 ? 10 : score%10) + "";
                    game.playSound(spoken);
                    showBigLabel(balloon, spoken);
                    break;
                case "Letters":
                    score++;
                    spoken = currentLetter+"";
                    game.playSound(spoken);
                    showBigLabel(balloon,spoken);
                    // Letters wrap from z back to a, independent of the score.
                    if (currentLetter == 'z') {
                        currentLetter = 'a';
                    } else {
                        currentLetter++;
                    }
                    break;
                case "Shapes":
                    score++;
                    shape = balloon.getShape();
                    // The effect is placed at the horizontal centre of the balloon image, three
                    // quarters of the way up.
                    showShape(shape, balloon.getX() + balloon.getBalloon().getX() +
                            balloon.getBalloon().getWidth() * balloon.getScaleX() * .5f,
                            balloon.getY() + balloon.getBalloon().getY() +
                            balloon.getBalloon().getHeight() * balloon.getScaleY() * .75f);
                    break;
                case "Colors":
                    // A correct pop tints the balloon with the target colour. Every fifth correct
                    // pop in a row changes the target and resets the streak.
                    if(balloon.getShape().equals(targetName)){
                        score++;
                        balloon.setTint(typeInfo.colors.get(targetName));
                        correctStreak++;
                        if(correctStreak == 5){
                            correctStreak=0;
                            pickNewTarget();
                        }
                    }
                    break;
            }
            balloon.pop(this);
        }
        updateCounter();
        poppedBalloons.clear();
        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * The hint blink only plays when there is no correct-pop streak.
     */
    public void maybeShowHint() {
        if(correctStreak ==0){
            blinkFade();
        }
    }

    /**
     * Fades the overlay in and out over 0.2 s each, then clears fadingOut and speaks the target
     * again. Clearing the old actions first lets a repeated hint restart from the beginning.
     */
    private void blinkFade() {
        fadeOverlay.clearActions();
        fadingOut =true;
        SequenceAction blinkAction = Actions.sequence(
                Actions.fadeIn(.2f),
                Actions.fadeOut(.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        fadingOut=false;
                        game.playSound(targetName);
                    }
                })
        );
        fadeOverlay.addAction(blinkAction);
    }

    /**
     * Jiggles contentGroup left and right with amplitudes shrinking to 1/1.5 and then 1/2. With
     * the arguments (2,1), the first swing is 4 × designScaleX, and the whole shake takes 0.41 s.
     * It ends by moving the group to 0,0.
     */
    private void shakeWrong(float shakeCount, float scale) {
        float shakeSize = shakeCount*2f*game.designScaleX;
        SequenceAction shake = Actions.sequence(
                Actions.moveTo(contentGroup.getX()+shakeSize,contentGroup.getY(), 0.05f*scale),
                Actions.moveTo(contentGroup.getX()-shakeSize,contentGroup.getY(), 0.07f*scale),
                Actions.moveTo(contentGroup.getX()+shakeSize/1.5f,contentGroup.getY(), 0.06f*scale),
                Actions.moveTo(contentGroup.getX()-shakeSize/1.5f,contentGroup.getY(), 0.06f*scale),
                Actions.moveTo(contentGroup.getX()+shakeSize/2f,contentGroup.getY(), 0.06f*scale),
                Actions.moveTo(contentGroup.getX()-shakeSize/2f,contentGroup.getY(), 0.06f*scale),
                Actions.moveTo(0,0, 0.05f*scale));
        contentGroup.addAction(shake);
    }


    /**
     * Re-anchors the counter's right edge 4 unitX left of the balloon icon, so the counter grows
     * to the left as the digits increase.
     */
    private void updateCounter() {
        countLabel.setText(score + "x");
        //fit it into position
        countLabel.setX(balloonIcon.getX() - countLabel.getWidth() - 4*unitX);
    }

    /**
     * Moves the balloon's label to where the balloon was and adds it under the top bar, marked as
     * falling.
     */
    private void releaseBalloon(Balloon aBalloon) {
        // let the balloon label fall from where the balloon was
        FallingLabel label = aBalloon.getLabel();
        label.falling = true;
        label.setX(aBalloon.getX());
        label.setY(aBalloon.getY());
        contentGroup.addActorBefore(topBar, label);
    }

    /**
     * Creates the blue label hidden; it becomes visible on the first pop.
     */
    private void createBigLabel() {
        labelStyle = new Label.LabelStyle();
        labelStyle.font = BalloonGame.instance.assets.getFont("large");
        bigLabel = new FloatingLabel("",labelStyle);
        bigLabel.setVisible(false);
        bigLabel.setColor(Color.BLUE);
        contentGroup.addActorBefore(topBar,bigLabel);
    }

    /**
     * Centres the text on the balloon image and launches it with the balloon's horizontal speed
     * and spin.
     */
    private void showBigLabel(Balloon balloon, String letter) {
        bigLabel.setVisible(true);
        bigLabel.getColor().a = 1;
        bigLabel.setText(letter);
        bigLabel.setX(balloon.getX()+balloon.getBalloon().getX()+
                (balloon.getBalloon().getWidth() - bigLabel.getWidth())*.5f);
        bigLabel.setY(balloon.getY() + balloon.getBalloon().getY()+
                (balloon.getBalloon().getHeight() - bigLabel.getHeight())*.5f);
        bigLabel.launch(balloon.speedX, balloon.spin);
    }

    /**
     * Creates a wrapping label one unitX narrower than the screen and centred on it. Its negative
     * y places it just below the bar, inside the topBar group.
     */
    private void createHelperLabel() {
        labelStyle = new Label.LabelStyle();
        labelStyle.font = BalloonGame.instance.assets.getFont("small");
        helperLabel = new Label("", labelStyle);
        helperLabel.setWidth(getWidth()-unitX);
        helperLabel.setWrap(true);
        // top alignment
        helperLabel.setAlignment(Align.top);
        helperLabel.setX((getWidth()-helperLabel.getWidth())*.5f);
        helperLabel.setY(-helperLabel.getHeight()-unitY*.5f);
        topBar.addActor(helperLabel);
    }

    /**
     * Requires helperLabel, so it only runs for Colors. It promotes the queued next colour to the
     * target, queues a new one, and shows the prompt in the target colour at full opacity.
     */
    private void pickNewTarget() {
        helperLabel.getColor().a=1;
        targetName = nextTargetName;
        nextTargetName=pickRandomName();
        helperLabel.setText("Tap the " + targetName +" balloon!");
        helperLabel.setColor(typeInfo.colors.get(targetName));
    }

    /**
     * Removes the current target for the draw, so the random pick differs from it, then puts the
     * target back at the end. The random bounds are inclusive, from 0 to size−1.
     */
    private String pickRandomName() {
        typeInfo.itemNames.removeValue(targetName,true);
        int random=MathUtils.random(0,typeInfo.itemNames.size-1);
        String name = typeInfo.itemNames.get(random);
        if(targetName != null) {
            typeInfo.itemNames.add(targetName);
        }
        return name;
    }

    /**
     * Creates one particle actor per shape name and keys it by that name, so showShape can restart
     * the same effect on each pop.
     */
    private void createShapes() {
        for(String name : resources.getShapeNames()){
            ParticleActor actor = new ParticleActor(resources.getEffect(name));
            shapeActors.put(name, actor);
            contentGroup.addActorBefore(topBar,actor);
        }
    }

    /**
     * The "red" shape maps to the "oval" effect, as it does for the sound.
     */
    private void showShape(String shape, float x, float y) {
        // fancy shape pop
        String effectName = shape.equals("red")? "oval" : shape;
        ParticleActor actor = shapeActors.get(effectName);
        actor.setPosition(x,y);
        actor.restart();
    }


    @Override
    protected void onBack() {
        // return home
        if(sidePanel.isOpen){
            sidePanel.close();
        }else{
            game.showScreen(SelectorScreen.screenClassName);
        }
    }

}
