/*
 * Drives a whole game through GameHarness, from menu taps into rounds, and checks what a player
 * sees and hears: balloon spawning, pops and swipes, the names each category speaks, colour
 * targets, the round timer, score saving, ad events and the back and home keys. Each test starts
 * from cleared preferences and a fresh launch in launch(), and relaunch() builds a second game on
 * the same preferences. Most checks read or set the round's private fields through h.field and
 * h.setField, so they depend on field names such as "score", "targetName" and "timeUpPopup".
 * Sounds are verified as mocks played at volume 1, pitch 1 and pan 0.
 */
package com.gartevik.babyfirsttv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.matches;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.gartevik.babyfirsttv.actors.Balloon;
import com.gartevik.babyfirsttv.actors.BouncingImage;
import com.gartevik.babyfirsttv.actors.CharacterButton;
import com.gartevik.babyfirsttv.actors.FloatingLabel;
import com.gartevik.babyfirsttv.actors.ParticleActor;
import com.gartevik.babyfirsttv.data.CharacterVO;
import com.gartevik.babyfirsttv.placement.LockState;
import com.gartevik.babyfirsttv.popups.TimeUpPopup;
import com.gartevik.babyfirsttv.screen.SelectorScreen;
import com.gartevik.babyfirsttv.screen.SplashScreen;
import com.gartevik.babyfirsttv.stage.GameScreen;

import org.junit.Before;
import org.junit.Test;
import org.mockito.InOrder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RoundTest {

    /**
     * Replaced by relaunch(), so helpers always read the current harness rather than one captured
     * earlier.
     */
    private GameHarness h;
    private BalloonGame game;

    @Before
    public void launch() {
        // Cleared before the harness is built, so every test begins as a first launch; the ad test
        // depends on this to see no events in its first rounds.
        GameHarness.clearPreferences();
        h = new GameHarness();
        game = h.launch();
    }

    /** A second start on the same preferences, past the first-run rule. */
    private void relaunch() {
        // Skips clearPreferences, so whatever the first game stored is still there when the second
        // one starts.
        h = new GameHarness();
        game = h.launch();
    }

    private void played(String sound) {
        // Matches only a play at exactly (1, 1, 0); the same sound played with any other arguments
        // would fail this check.
        verify(h.sounds.get(sound)).play(1, 1, 0);
    }

    private TimeUpPopup timeUp() {
        return h.field(h.round(), "timeUpPopup");
    }

    private String text(String label) {
        return h.<Label>field(h.round(), label).getText().toString();
    }

    private void restartAfterTimeUp() {
        // A tap near the corner lands outside the time-up popup, which the round answers by
        // starting a new round.
        h.tap(5, 5);
    }

    @Test
    public void numbersStartsFromTheMenuThroughTheSplashWithQuietMusic() {
        h.tap(h.categoryButton("Numbers"));
        assertTrue(game.getScreen() instanceof SplashScreen);
        verify(game.tracker).onMessage("Numbers category tapped");

        // Renders frames until the predicate holds, which carries the game through the splash
        // screen; the predicate ignores its argument and asks the harness directly.
        h.frames(g -> h.stage() instanceof GameScreen);
        assertTrue(game.getScreen() instanceof com.gartevik.babyfirsttv.screen.GameScreen);
        assertEquals("Numbers", game.typeInfo.gameTypeName);
        // InOrder requires full volume to be set before the quieter 0.2, so the music is lowered
        // after the menu rather than before it.
        InOrder volume = inOrder(h.music);
        volume.verify(h.music).setVolume(1f);
        volume.verify(h.music).setVolume(0.2f);
        // One more render after the switch runs the game screen's first frame.
        game.render();
    }

    @Test
    public void balloonsEnterFromTheEdgesWithEachUnlockedCharacterOnce() {
        GameScreen round = h.enterRound("Numbers");
        List<String> unlocked = new ArrayList<String>();
        for (CharacterVO c : game.gameData.characters) {
            if (c.status == LockState.UNLOCKED) {
                unlocked.add(c.name);
            }
        }
        Collections.sort(unlocked);
        // The live array is held, so each frame's loop below sees the names the round currently
        // keeps in reserve.
        Array<String> remaining = h.field(round, "remainingNames");
        Map<Balloon, Boolean> before = new IdentityHashMap<Balloon, Boolean>();
        int spawned = 0;
        // 600 frames at 1/30 s cover 20 seconds of play, long enough for balloons to leave and new
        // ones to appear.
        float dt = 1 / 30f;
        for (int frame = 0; frame < 600; frame++) {
            round.act(dt);
            List<String> names = new ArrayList<String>();
            Map<Balloon, Boolean> now = new IdentityHashMap<Balloon, Boolean>();
            for (Balloon b : h.balloons()) {
                now.put(b, true);
                names.add(b.getLabel().getName());
                // The before map holds only last frame's balloons by identity, so a pooled balloon
                // that left and comes back counts as a new spawn.
                if (!before.containsKey(b)) {
                    spawned++;
                    // placed by EdgePlacer just outside the left, right or bottom edge, then moved
                    // at most one step
                    float w = b.getWidth(), ht = b.getHeight();
                    // A spawn is accepted at its placed spot or one step past it; for example w =
                    // 100, speedX = 60, dt = 1/30 gives -100 or -98 on the left edge.
                    boolean left = near(b.getX(), -w, b.speedX * dt);
                    boolean right = near(b.getX(), round.getWidth() + 0.5f * w, b.speedX * dt);
                    boolean bottom = near(b.getY(), -ht, b.jumpSpeed * dt);
                    assertTrue("spawned inside the screen", left || right || bottom);
                }
            }
            before = now;
            for (String name : remaining) {
                names.add(name);
            }
            Collections.sort(names);
            // Names on balloons plus names in reserve must equal the unlocked list exactly, so no
            // name is on two balloons or missing; with unlocked a, b, c and a balloon showing b,
            // remaining must hold a and c.
            assertEquals(unlocked, names);
        }
        // More spawns than unlocked names can only happen if names freed by departing balloons
        // were handed out again.
        assertTrue("names came back for new balloons", spawned > unlocked.size());
    }

    private static boolean near(float actual, float placed, float step) {
        // actual counts as near when it is within 0.01 of the placed value or of placed plus one
        // step.
        return Math.abs(actual - placed) < 0.01f || Math.abs(actual - placed - step) < 0.01f;
    }

    @Test
    public void aPopCountsTheBalloonAndSaysTheNextNumber() {
        GameScreen round = h.enterRound("Numbers");
        Balloon balloon = h.visibleBalloon();
        h.pop(balloon);

        // The true argument makes contains compare by identity, not by equals.
        assertFalse(h.balloons().contains(balloon, true));
        assertTrue(balloon.getLabel().falling);
        assertEquals("falls with its balloon's drift", balloon.speedX, h.<Float>field(balloon.getLabel(), "speedX"), 1e-4f);
        played("boom");
        played("1");
        assertEquals("1", h.<FloatingLabel>field(round, "bigLabel").getText().toString());
        assertEquals("1x", text("countLabel"));
        // the pop effect plays, then the balloon goes back to its pool
        Actor effect = GameHarness.find(balloon, a -> a instanceof BouncingImage);
        // Spawning is stopped so the 0.5 s run, 30 steps at 1/60 s, only finishes the pop and adds
        // no balloons.
        h.stopSpawning();
        h.act(0.5f, 1 / 60f);
        assertFalse(effect.hasParent());
        assertFalse(balloon.hasParent());
        round.applyPackSettings();

        h.pop(h.visibleBalloon());
        played("2");
        assertEquals("2x", text("countLabel"));

        // ten is said as 10, then the numbers start again at 1
        h.setField(round, "score", 9);
        h.pop(h.visibleBalloon());
        played("10");
        h.pop(h.visibleBalloon());
        verify(h.sounds.get("1"), times(2)).play(1, 1, 0);
    }

    @Test
    public void aSwipeAcrossTwoBalloonsPopsOnlyTheTopmost() {
        h.enterRound("Numbers");
        Balloon lower = h.visibleBalloon();
        Balloon upper = null;
        // Runs up to 600 frames looking for a second balloon between y 100 and 600 while the first
        // is still below 600, taking a fresh first balloon if it has gone.
        for (int i = 0; i < 600 && upper == null; i++) {
            h.act(1 / 60f, 1 / 60f);
            if (!h.balloons().contains(lower, true)) {
                lower = h.visibleBalloon();
            }
            for (Balloon b : h.balloons()) {
                float y = b.getBalloonPosition().y;
                if (b != lower && y > 100 && y < 600 && lower.getBalloonPosition().y < 600) {
                    upper = b;
                }
            }
        }
        int before = h.balloons().size;
        Vector2 from = lower.getBalloonPosition(), to = upper.getBalloonPosition();
        // Both ends are rounded in place, so the segment tested for the topmost balloon is the
        // very one the swipe uses.
        from.set(Math.round(from.x), Math.round(from.y));
        to.set(Math.round(to.x), Math.round(to.y));
        // the one drawn last among those whose circle the swipe crosses
        Balloon topmost = null;
        // Later entries overwrite earlier ones, so the last balloon in the array whose touch
        // circle the segment meets is kept.
        for (Balloon b : h.balloons()) {
            if (Intersector.intersectSegmentCircle(from, to, b.getBalloonPosition(), b.getTouchRadius())) {
                topmost = b;
            }
        }
        h.swipe(from.x, from.y, to.x, to.y);

        // Exactly one balloon is removed although the swipe crosses at least two.
        assertEquals(before - 1, h.balloons().size);
        assertFalse(h.balloons().contains(topmost, true));
        assertEquals("1x", text("countLabel"));
    }

    @Test
    public void lettersSayTheAlphabetInTurn() {
        h.buyPack();
        h.enterRound("Letters");
        h.pop(h.visibleBalloon());
        played("a");
        assertEquals("a", h.<FloatingLabel>field(h.round(), "bigLabel").getText().toString());
        h.pop(h.visibleBalloon());
        played("b");

        h.tap(h.field(h.round(), "homeButtonIcon"));
        // The pattern accepts any whole number of seconds, since the time spent in the round is
        // not fixed here.
        verify(game.tracker).onMessage(matches("\\d+ seconds spent in the ABC"));
    }

    @Test
    public void shapesSayTheShapeAndBurstItsEffectAtTheBalloon() {
        h.buyPack();
        GameScreen round = h.enterRound("Shapes");
        // Narrowing itemNames to one entry fixes what balloons spawned afterwards carry.
        game.typeInfo.itemNames.clear();
        game.typeInfo.itemNames.add("red");
        Balloon balloon = h.visibleBalloon();
        h.pop(balloon);

        played("oval");
        played("boom");
        Map<String, ParticleActor> effects = h.field(round, "shapeActors");
        ParticleActor oval = effects.get("oval");
        ParticleEffect effect = h.field(oval, "effect");
        assertFalse(effect.isComplete());
        // Expected x is the centre of the inner balloon image; balloon x 100, inner x 10, width 80
        // and scale 1 give 150.
        float x = balloon.getX() + balloon.getBalloon().getX() + balloon.getBalloon().getWidth() * balloon.getScaleX() * .5f;
        assertEquals(x, oval.getX(), 0.01f);
        // the balloon swells and fades, then both go back to their pools
        h.stopSpawning();
        h.act(0.2f, 1 / 60f);
        // Checked halfway through the 0.4 s effect, while the balloon is still swollen and on
        // screen.
        assertTrue(balloon.getBalloon().getScaleX() > 1.2f);
        h.act(0.2f, 1 / 60f);
        assertFalse(balloon.hasParent());
        h.round().applyPackSettings();

        game.typeInfo.itemNames.set(0, "star");
        // Eight seconds at 1/30 s give the round time to spawn balloons carrying the new "star"
        // entry.
        h.act(8, 1 / 30f);
        Balloon star = h.visibleBalloon();
        assertEquals("star", star.getShape());
        h.pop(star);
        played("star");
    }

    @Test
    public void colorsAsksForATargetAndFiveRightPopsPickANewOne() {
        h.buyPack();
        GameScreen round = h.enterRound("Colors");
        game.typeInfo.itemNames.clear();
        game.typeInfo.itemNames.addAll("blue", "red");
        // 0.6 s is enough for the round to pick the first target and speak it.
        round.act(0.6f);
        String target = h.field(round, "targetName");
        played(target);
        assertEquals("Tap the " + target + " balloon!", text("helperLabel"));

        Group content = round.contentGroup;
        int right = 0;
        boolean wrongSeen = false;
        // Up to 3000 frames, ending as soon as five right pops are counted.
        for (int i = 0; i < 3000 && right < 5; i++) {
            round.act(1 / 60f);
            Balloon wrong = null, good = null;
            for (Balloon b : h.balloons()) {
                float y = b.getBalloonPosition().y;
                if (y > 100 && y < 600) {
                    if (b.getShape().equals(target)) {
                        good = b;
                    } else if (good != null) {
                        // drawn over the right one, so the swipe meets it first
                        wrong = b;
                        break;
                    }
                }
            }
            // wrongSeen limits the wrong-then-right swipe to once; this swipe still counts as a
            // right pop, and later frames pop right balloons directly.
            if (wrong != null && good != null && !wrongSeen) {
                // the swipe goes on past the wrong colour to the right one
                h.swipe(wrong.getBalloonPosition().x, wrong.getBalloonPosition().y, good.getBalloonPosition().x, good.getBalloonPosition().y);
                played("Wrong");
                assertTrue("the screen shakes", content.hasActions());
                assertTrue(h.balloons().contains(wrong, true));
                assertFalse(h.balloons().contains(good, true));
                wrongSeen = true;
                right++;
            } else if (good != null && wrongSeen) {
                h.pop(good);
                right++;
            }
            // For the first four right pops the target must not change.
            if (right > 0 && right < 5) {
                assertEquals(target, h.field(round, "targetName"));
            }
        }
        assertEquals(5, right);
        // Five "Correct" sounds include the one from the swipe that passed the wrong colour.
        verify(h.sounds.get("Correct"), times(5)).play(1, 1, 0);
        assertEquals("5x", text("countLabel"));
        String next = h.field(round, "targetName");
        assertNotEquals(target, next);
        assertEquals("Tap the " + next + " balloon!", text("helperLabel"));

        // the end of the fifth pop's effect blinks the screen, and then the new target is said
        Image overlay = h.field(round, "fadeOverlay");
        h.act(0.2f, 1 / 60f);
        assertTrue(overlay.hasActions());
        h.act(0.5f, 1 / 60f);
        played(next);
    }

    @Test
    public void pickTargetRepeatsTheTargetAndShowsTheNextOneAfterAStreak() throws Exception {
        h.buyPack();
        GameScreen round = h.enterRound("Colors");
        // pickTarget is private, so it is reached by reflection and made accessible.
        Method pickTarget = GameScreen.class.getDeclaredMethod("pickTarget", String.class);
        pickTarget.setAccessible(true);
        h.setField(round, "targetName", "red");
        h.setField(round, "nextTargetName", "blue");

        // with the pack, every second other colour becomes the target
        assertEquals("green", pickTarget.invoke(round, "green"));
        assertEquals("red", pickTarget.invoke(round, "pink"));
        assertEquals("red", pickTarget.invoke(round, "red"));
        assertEquals("green", pickTarget.invoke(round, "green"));
        // from three right pops in a row, other colours show the coming target
        h.setField(round, "correctStreak", 3);
        assertEquals("red", pickTarget.invoke(round, "green"));
        assertEquals("blue", pickTarget.invoke(round, "green"));
    }

    @Test
    public void theTimerEndsTheRoundAndATapOutsideStartsANewOne() {
        GameScreen round = h.enterRound("Numbers");
        // A short step lets the round write its starting time into the label.
        round.act(0.02f);
        assertEquals("01:00", text("timeLabel"));
        h.pop(h.visibleBalloon());
        // 610 steps of 0.1 s run past the one-minute timer.
        h.act(61, 0.1f);

        assertTrue(timeUp().shown);
        assertEquals(0, h.balloons().size);
        // The popup's score label is found by its leading "x", the reverse of the round's "1x"
        // format.
        Label count = (Label) GameHarness.find(timeUp(), a -> a instanceof Label && ((Label) a).getText().toString().startsWith("x"));
        assertEquals("x1", count.getText().toString());
        assertEquals(1, game.getMaxScore());
        // Exactly 61 seconds are logged because exactly 61 seconds were acted.
        verify(game.tracker).onMessage("61 seconds spent in the Numbers category");

        restartAfterTimeUp();
        assertFalse(timeUp().shown);
        round.act(0.02f);
        assertEquals("0x", text("countLabel"));
        assertEquals("01:00", text("timeLabel"));
    }

    @Test
    public void backFromTimeUpGivesTheMenuShopFiguresWithNoBalloon() {
        GameScreen round = h.enterRound("Numbers");
        h.act(61, 0.1f);
        assertTrue(timeUp().shown);
        round.keyDown(Keys.BACK);
        // the shop's figures reuse the balloons the round freed
        for (CharacterButton b : h.<Array<CharacterButton>>field(h.panel(), "characterButtons")) {
            assertNull(h.<Balloon>field(b, "figure").getBalloon());
        }
    }

    @Test
    public void onlyAHigherScoreIsStored() {
        // Saving 0 writes no key at all, and a later 2 does not replace the stored 4.
        game.saveMaxScore(0);
        assertFalse(game.preferences.contains("max_score"));
        game.saveMaxScore(4);
        game.saveMaxScore(2);
        assertEquals(4, game.getMaxScore());
    }

    @Test
    public void adEventsFireEveryThirdElseFifthGameButNotOnTheFirstLaunch() {
        h.enterRound("Numbers");
        for (int i = 0; i < 3; i++) {
            playARound();
        }
        // On the first launch no ad event fires at all, even after three rounds.
        verify(game.ads, never()).showEvent(anyString());

        relaunch();
        h.enterRound("Numbers");
        // Over 15 games "3games" fires at 3, 6, 9, 12 and 15, five times, and "5games" at 5 and 10
        // only, since the third-game rule takes game 15.
        for (int games = 1; games <= 15; games++) {
            playARound();
        }
        verify(game.ads, times(5)).showEvent("3games");
        verify(game.ads, times(2)).showEvent("5games");
    }

    private void playARound() {
        // One step of 61.5 s ends the round in a single act call.
        h.act(61.5f, 61.5f);
        // the shop panel that opens once after 122 s of play is closed first
        if (h.panel().isOpen) {
            h.panel().close();
            // 0.3 s lets the panel finish closing before the restart tap.
            h.act(0.3f, 0.1f);
        }
        restartAfterTimeUp();
    }

    @Test
    public void homeLogsTheTimeSavesTheScoreAndReturnsToTheMenu() {
        // A relaunched game, past the first run, is needed for the home ad event to be expected.
        relaunch();
        h.enterRound("Numbers");
        h.pop(h.visibleBalloon());
        h.act(5, 0.1f);
        GameScreen round = h.round();
        h.tap(h.field(round, "homeButtonIcon"));

        assertTrue(game.getScreen() instanceof SelectorScreen);
        verify(game.tracker).onMessage(matches("\\d+ seconds spent in the Numbers category"));
        // the home tap may pop a balloon passing under the top bar too
        assertEquals((int) h.<Integer>field(round, "score"), game.getMaxScore());
        assertTrue(game.getMaxScore() > 0);
        InOrder volume = inOrder(h.music);
        volume.verify(h.music).setVolume(0.2f);
        volume.verify(h.music).setVolume(1f);
        verify(game.ads).showEvent("ReturnHome");

        h.enterRound("Numbers");
        h.tap(h.field(h.round(), "homeButtonIcon"));
        // A second trip home in the same game sends a different event name.
        verify(game.ads).showEvent("ReturnHome2");
    }

    @Test
    public void backClosesTheShopPanelElseGoesHome() {
        GameScreen round = h.enterRound("Numbers");
        round.sidePanel.open();
        // With the panel open, back only closes it and leaves the game screen in place.
        round.keyDown(Keys.BACK);
        assertFalse(round.sidePanel.isOpen);
        assertTrue(game.getScreen() instanceof com.gartevik.babyfirsttv.screen.GameScreen);

        round.keyDown(Keys.BACK);
        assertTrue(game.getScreen() instanceof SelectorScreen);
    }

    @Test
    public void withoutThePackTheShopOpensOnceAfter122SecondsOfPlay() {
        GameScreen round = h.enterRound("Numbers");
        // 121 seconds leave the panel shut; two more make 123, past the 122-second mark.
        playSeconds(121);
        assertFalse(round.sidePanel.isOpen);
        playSeconds(2);
        assertTrue(round.sidePanel.isOpen);

        // The close control is taken to be the image with a listener placed above y 700 in the
        // panel.
        h.tap(GameHarness.find(round.sidePanel, a -> a instanceof Image && a.getListeners().size > 0 && a.getY() > 700));
        h.act(0.3f, 0.1f);
        assertFalse(round.sidePanel.isOpen);
        // Another 130 seconds pass without the panel reopening, so it opens only once.
        playSeconds(130);
        assertFalse(round.sidePanel.isOpen);
    }

    private void playSeconds(int seconds) {
        // Time-up is checked before each one-second step and answered with a restart, so the count
        // of seconds played runs on across several rounds.
        for (int played = 0; played < seconds; ) {
            if (timeUp().shown) {
                restartAfterTimeUp();
            }
            h.round().act(1);
            played++;
        }
    }
}
