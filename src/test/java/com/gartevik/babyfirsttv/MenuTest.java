/*
 * Drives the menu through GameHarness, each test starting from cleared preferences and a fresh
 * launch. It covers the category locks, the sound toggle and its persistence, paging and dragging
 * in the character shop, the parental code lock with its attempts and timeout, buying and
 * restoring the pack on both store flows, the more-apps age gate, the back key, and how characters
 * are ordered and unlocked. Private fields are read and written by name, so renaming one of them
 * breaks these tests at run time, not at compile time.
 */
package com.gartevik.babyfirsttv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.gartevik.babyfirsttv.actors.CharacterButton;
import com.gartevik.babyfirsttv.actors.ItemButton;
import com.gartevik.babyfirsttv.actors.StuffPanel;
import com.gartevik.babyfirsttv.actors.ToggleImage;
import com.gartevik.babyfirsttv.data.CharacterVO;
import com.gartevik.babyfirsttv.placement.LockState;
import com.gartevik.babyfirsttv.placement.Platform;
import com.gartevik.babyfirsttv.popups.CodeEntryPopup;
import com.gartevik.babyfirsttv.popups.ResultListener;
import com.gartevik.babyfirsttv.screen.SelectorScreen;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MenuTest {

    private GameHarness h;
    private BalloonGame game;
    /**
     * Filled in call order by the listener that lockWithRecorder adds; JUnit builds a new instance
     * for each test, so every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void launch() {
        GameHarness.clearPreferences();
        h = new GameHarness();
        game = h.launch();
    }

    /**
     * Unlike launch, this keeps the stored preferences, so a test can see what a restart restores.
     * The new harness also brings new mocks, so call counts on music and sounds start again from
     * zero.
     */
    private void relaunch() {
        h = new GameHarness();
        game = h.launch();
    }

    /**
     * The 0.3 s of stage time, in 0.1 s steps, lets the panel's slide-in finish before anything
     * inside it is tapped.
     */
    private void openShop() {
        h.tap(h.field(h.menu(), "cartButton"));
        h.act(0.3f, 0.1f);
    }

    private CodeEntryPopup lockWithRecorder() {
        // A listener is added on every call, so calling this twice would record each result twice.
        h.lock().addResultListener(new ResultListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        return h.lock();
    }

    private int wrongDigit() {
        // Gives a digit in 1..9 that differs from the expected one: 9 becomes 1 and 4 becomes 5.
        return h.<Integer>field(h.lock(), "expectedNumber") % 9 + 1;
    }

    private Array<ToggleImage> dots() {
        return h.field(h.lock(), "dots");
    }

    private boolean showsRegion(Actor image, String region) {
        // Compares by identity with the atlas region, so it holds only when the image was built
        // from that very region object.
        return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion() == game.assets.getRegion(region);
    }

    private int lockedCharacters() {
        int locked = 0;
        for (CharacterVO c : game.gameData.characters) {
            locked += c.status == LockState.LOCKED ? 1 : 0;
        }
        return locked;
    }

    @Test
    public void lockedCategoriesShowTheirLockAndOpenTheShop() {
        // On a fresh install each of these three shows a lock named after it in lower case (Colors
        // shows colorsLock), and a tap opens the shop instead of leaving the selector screen.
        for (String category : new String[] {"Colors", "Shapes", "Letters"}) {
            ItemButton button = (ItemButton) h.categoryButton(category);
            assertTrue(showsRegion(h.field(button, "lockIcon"), category.toLowerCase() + "Lock"));
            h.tap(button);
            assertTrue(h.panel().isOpen);
            assertTrue(game.getScreen() instanceof SelectorScreen);
            h.panel().close();
        }
        // Numbers is free, so its icon is the plain region with no lock.
        assertTrue(showsRegion(h.field(h.categoryButton("Numbers"), "lockIcon"), "numbers"));
    }

    @Test
    public void theSoundButtonFlipsMusicAndSoundAndIsKeptAcrossARestart() {
        ImageButton sound = h.field(h.menu(), "soundButton");
        // One button drives both flags, and checked means off.
        h.tap(sound);
        assertFalse(game.isSoundOn());
        assertFalse(game.isMusicOn());
        assertTrue("shows the off icon", sound.isChecked());
        verify(h.music).pause();
        // The click sound plays only on the tap that turns sound back on, not on the one that
        // turns it off.
        verify(h.sounds.get("Click"), never()).play(1, 1, 0);

        h.tap(sound);
        assertTrue(game.isSoundOn());
        assertTrue(game.isMusicOn());
        assertFalse(sound.isChecked());
        // The first play came at launch and the second comes from switching the sound back on.
        verify(h.music, times(2)).play();
        verify(h.sounds.get("Click")).play(1, 1, 0);

        // Sound is left off before the restart; the new music mock then is never played, so the
        // saved setting, not a default, is applied at start.
        h.tap(sound);
        relaunch();
        assertTrue(h.<ImageButton>field(h.menu(), "soundButton").isChecked());
        verify(h.music, never()).play();
    }

    @Test
    public void theShopPagesThroughTheCharactersSixAtATime() {
        StuffPanel panel = h.panel();
        // While closed, the panel sits just past the right edge, with its x equal to the stage
        // width.
        assertEquals(h.stage().getWidth(), panel.getX(), 0.01f);
        openShop();
        verify(game.tracker).onMessage("Cart tapped");
        assertTrue(panel.isOpen);
        assertEquals(0, panel.getX(), 0.01f);

        float width = panel.getWidth();
        Array<CharacterButton> buttons = h.field(panel, "characterButtons");
        // Twenty buttons at six per page fill pages 0 to 3, which gives four dots; button 13, for
        // example, lands on page 13 / 6 = 2.
        assertEquals(20, buttons.size);
        for (int i = 0; i < buttons.size; i++) {
            CharacterButton b = buttons.get(i);
            assertEquals("page of button " + i, i / 6, (int) (b.getX() / width));
            assertEquals(b.character.status == LockState.LOCKED, h.<Actor>field(b, "lockIcon").hasParent());
        }
        Array<ToggleImage> pageDots = h.field(panel, "pageDots");
        assertEquals(4, pageDots.size);

        Group pager = h.field(panel, "pager");
        // Taken by child index: child 0 is next and child 2 is back.
        Actor next = pager.getChildren().get(0), back = pager.getChildren().get(2);
        Group grid = h.field(panel, "characterGrid");
        // Back on the first page stays at page 0, and four taps on next stop at the last page, 3.
        h.tap(back);
        assertEquals(0, (int) h.<Integer>field(panel, "currentPage"));
        for (int page = 1; page <= 4; page++) {
            h.tap(next);
        }
        assertEquals(3, (int) h.<Integer>field(panel, "currentPage"));
        assertTrue(pageDots.get(3).isOn());
        assertFalse(pageDots.get(0).isOn());
        h.act(0.3f, 0.1f);
        // After the 0.3 s slide the grid is shifted left by three panel widths, one per page.
        assertEquals(-3 * width, grid.getX(), 0.01f);
        h.tap(back);
        assertEquals(2, (int) h.<Integer>field(panel, "currentPage"));

        // a drag of more than 14.5 % of the width turns one page, a shorter one none
        drag(300, 400, 300 - 0.15f * width);
        // A leftward drag of 0.15 of the width turns from page 2 to 3, 0.10 rightward is too short
        // to turn, and a 300 px rightward drag goes back exactly one page.
        assertEquals(3, (int) h.<Integer>field(panel, "currentPage"));
        drag(100, 400, 100 + 0.1f * width);
        assertEquals(3, (int) h.<Integer>field(panel, "currentPage"));
        drag(100, 400, 400);
        assertEquals(2, (int) h.<Integer>field(panel, "currentPage"));

        // Finds the close button as the first image with a listener whose own y is above 700.
        h.tap(GameHarness.find(panel, a -> a instanceof Image && a.getListeners().size > 0 && a.getY() > 700));
        assertFalse(panel.isOpen);
        h.act(0.3f, 0.1f);
        assertFalse(panel.isVisible());
        // Once closed and given 0.3 s, the panel is hidden and parked again at the right edge.
        assertEquals(h.stage().getWidth(), panel.getX(), 0.01f);
    }

    @Test
    public void onALargerScreenLocksSitMidTileAndCloudsWrapOnlyOnceGone() {
        // 600x1000 is 1.25 times the 480x800 design on both axes.
        h = new GameHarness(600, 1000);
        game = h.launch();
        assertEquals(1.25f, game.scale, 1e-4f);
        for (CharacterButton b : h.<Array<CharacterButton>>field(h.panel(), "characterButtons")) {
            Actor lock = h.field(b, "lockIcon");
            // Each lock's centre sits at half the figure's width.
            assertEquals(h.<Actor>field(b, "figure").getWidth() / 2, lock.getX() + lock.getWidth() / 2, 0.01f);
        }

        Image cloud = h.<Array<Image>>field(h.stage(), "clouds").first();
        // fall is the distance a cloud drops in one 0.05 s step; the loop tracks the lowest y
        // until the cloud jumps upward or 1000 steps pass.
        float step = 0.05f, fall = h.<Float>field(h.stage(), "cloudSpeed") * step, lowest = cloud.getY();
        for (int i = 0; i < 1000 && cloud.getY() <= lowest; i++) {
            lowest = cloud.getY();
            h.stage().act(step);
        }
        // After wrapping, the cloud is placed with its bottom at the top of the stage.
        assertEquals(h.stage().getHeight(), cloud.getY(), 0.01f);
        // At its lowest point the cloud's top edge, y plus the scaled height, is within one step's
        // fall of the bottom or below it, so it had left the view before it wrapped.
        assertTrue("wrapped while still in view", lowest + cloud.getHeight() * cloud.getScaleY() <= fall);
    }

    private void drag(float x1, float y, float x2) {
        // y is flipped against a fixed 800, so this helper fits only the default window height;
        // ten drag events are spaced evenly between the two x values.
        h.stage().touchDown((int) x1, (int) (800 - y), 0, 0);
        for (int i = 1; i <= 10; i++) {
            h.stage().touchDragged((int) (x1 + (x2 - x1) * i / 10), (int) (800 - y), 0);
        }
        h.stage().touchUp((int) x2, (int) (800 - y), 0, 0);
    }

    @Test
    public void theParentalLockTakesItsDigitsInOrderAndClosesOtherwise() {
        openShop();
        h.tap(h.field(h.panel(), "unlockButton"));
        CodeEntryPopup lock = lockWithRecorder();
        assertTrue(lock.shown);
        int[] digits = h.field(lock, "wordNumbers");
        // The lock asks for three digits.
        assertEquals(3, digits.length);

        h.tapDigit(digits[0]);
        // One right digit lights only the first dot.
        assertTrue(dots().get(0).isOn());
        assertFalse(dots().get(1).isOn());
        // a wrong digit fails, shakes and draws a new code
        Actor shownDigit = h.<Group>field(lock, "wordTable").getChildren().first();
        h.tapDigit(wrongDigit());
        // The failure is reported at once; after 0.3 s the dots are cleared, a new code is shown,
        // and the attempts drop from 3 to 2.
        assertEquals("[failure]", results.toString());
        h.act(0.3f, 1 / 60f);
        assertFalse(dots().get(0).isOn());
        assertNotEquals(shownDigit, h.<Group>field(lock, "wordTable").getChildren().first());
        assertEquals(2, (int) h.<Integer>field(lock, "attemptsLeft"));

        h.enterCode();
        // enterCode reads the newly drawn digits, so it succeeds.
        assertEquals("[failure, success]", results.toString());
        assertFalse(lock.shown);

        // three wrong digits in a row close it
        lock.show();
        for (int i = 0; i < 3; i++) {
            h.tapDigit(wrongDigit());
            h.act(0.3f, 1 / 60f);
        }
        assertFalse(lock.shown);

        // so does 12 s without a tap, the close button, and a tap outside
        lock.show();
        // With no tap the lock is still shown at about 11.9 s and closed after two more 0.1 s
        // steps.
        h.act(11.9f, 0.1f);
        assertTrue(lock.shown);
        h.act(0.2f, 0.1f);
        assertFalse(lock.shown);
        lock.show();
        h.tap(h.field(lock, "closeButton"));
        assertFalse(lock.shown);
        lock.show();
        // A tap at (5, 5) falls outside the popup.
        h.tap(5, 5);
        assertFalse(lock.shown);
        // Five results in all: the two checked above and three more from the rest of the test.
        assertEquals(5, results.size());
    }

    @Test
    public void aRightDigitRestoresTheAttemptsAndATapStopsTheTimeout() {
        openShop();
        h.tap(h.field(h.panel(), "unlockButton"));
        CodeEntryPopup lock = h.lock();
        h.tapDigit(wrongDigit());
        h.act(0.3f, 1 / 60f);
        h.tapDigit(wrongDigit());
        h.act(0.3f, 1 / 60f);
        // expectedNumber is the digit the lock waits for next, so this tap is right and restores
        // the full three attempts.
        h.tapDigit(h.<Integer>field(lock, "expectedNumber"));
        assertEquals(3, (int) h.<Integer>field(lock, "attemptsLeft"));
        h.tapDigit(wrongDigit());
        h.act(0.3f, 1 / 60f);
        assertTrue(lock.shown);
        // Thirteen seconds pass, longer than the 12 s timeout, yet the lock stays open.
        h.act(13, 0.1f);
        assertTrue("a tap stopped the 12 s timeout", lock.shown);
    }

    @Test
    public void unlockAllFailsUnpaidAndLeavesEverythingLocked() {
        int locked = lockedCharacters();
        openShop();
        // a locked character opens the parental lock too
        CharacterButton character = h.<Array<CharacterButton>>field(h.panel(), "characterButtons").get(5);
        assertTrue(character.locked);
        h.tap(character);
        assertTrue(h.lock().shown);
        h.lock().hide();

        h.tap(h.field(h.panel(), "unlockButton"));
        // Music is held back while the lock is open and allowed again once the code is entered.
        assertFalse(game.musicAllowed);
        // The right code alone does not unlock anything while the store has not marked the pack
        // paid: the characters, the unlock button, the category locks and the stored preferences
        // all stay as they were.
        h.enterCode();

        assertTrue(game.musicAllowed);
        assertFalse(game.isPackPurchased());
        assertEquals(locked, lockedCharacters());
        assertTrue(h.<Actor>field(h.panel(), "unlockButton").hasParent());
        assertTrue(showsRegion(h.field(h.categoryButton("Colors"), "lockIcon"), "colorsLock"));
        assertFalse(game.preferences.contains(GameHarness.PACK));
    }

    @Test
    public void unlockAllPaidUnlocksEverythingAndTheNextStartComesUpUnlocked() {
        // bought from the menu's second shop panel, after a round
        h.enterRound("Numbers");
        // Back at the menu, panel() finds the shop panel of the menu that is now shown.
        h.tap(h.field(h.round(), "homeButtonIcon"));
        h.buyPack();
        assertTrue(game.isPackPurchased());
        assertEquals(0, lockedCharacters());
        for (String category : new String[] {"Colors", "Shapes", "Letters"}) {
            assertTrue(showsRegion(h.field(h.categoryButton(category), "lockIcon"), category.toLowerCase()));
        }
        for (CharacterButton b : h.<Array<CharacterButton>>field(h.panel(), "characterButtons")) {
            assertFalse(b.locked);
        }
        assertFalse(h.<Actor>field(h.panel(), "unlockButton").hasParent());
        assertFalse(h.<Actor>field(h.panel(), "restoreButton").hasParent());
        // The purchase is stored as true under the pack's product id.
        assertTrue(game.preferences.getBoolean(GameHarness.PACK));

        relaunch();
        assertTrue(game.isPackPurchased());
        assertEquals(0, lockedCharacters());
        // After the restart with the pack owned, the panel never creates its unlock button.
        assertNull(h.field(h.panel(), "unlockButton"));
        // Colors now enters a round instead of opening the shop.
        h.enterRound("Colors");
    }

    @Test
    public void restoreUnlocksWhatTheStoreSaysIsOwned() {
        openShop();
        // an unlock tap left at the parental lock does not turn the restore into a purchase
        h.tap(h.field(h.panel(), "unlockButton"));
        h.tap(h.field(h.lock(), "closeButton"));
        h.tap(h.field(h.panel(), "restoreButton"));
        h.enterCode();
        assertFalse(game.isPackPurchased());
        // b is never called with the pack id.
        verify(game.billing, never()).b(GameHarness.PACK);

        game.billing.setPaid(GameHarness.PACK);
        // With the store now marking the pack paid, a restore unlocks every character and removes
        // the restore button.
        h.tap(h.field(h.panel(), "restoreButton"));
        h.enterCode();
        assertTrue(game.isPackPurchased());
        assertEquals(0, lockedCharacters());
        assertFalse(h.<Actor>field(h.panel(), "restoreButton").hasParent());

        // on iOS the store restores, and reports what is owned
        GameHarness.clearPreferences();
        relaunch();
        // The platform is switched only after the launch has finished.
        game.platform = Platform.IOS;
        game.billing.setPaid(GameHarness.PACK);
        openShop();
        h.tap(h.field(h.panel(), "restoreButton"));
        h.enterCode();
        // b is called once with no arguments.
        verify(game.billing).b();
        assertTrue(game.isPackPurchased());
        assertEquals(0, lockedCharacters());
    }

    @Test
    public void moreAppsPassesTheAgeGateThroughTheParentalLock() {
        ImageButton more = h.field(h.menu(), "moreButton");
        // The tap alone reports to the tracker, prepares and shows the ads, opens the lock and
        // turns input off.
        h.tap(more);
        verify(game.tracker).onMessage("More apps tapped");
        verify(game.ads).prepare();
        verify(game.ads).show();
        assertTrue(h.lock().shown);
        assertFalse(game.inputEnabled);
        h.enterCode();
        // The right code makes the ads visible.
        verify(game.ads).setVisible(true);

        h.tap(more);
        assertFalse(game.inputEnabled);
        h.tapDigit(wrongDigit());
        // A wrong digit ends the gate and turns input back on.
        assertTrue(game.inputEnabled);
    }

    @Test
    public void backClosesTheShopElseExits() {
        Application app = Gdx.app;
        // exit is stubbed on a spy so the run goes on, and the real application is put back in
        // finally for the tests that follow.
        Application watched = spy(app);
        doNothing().when(watched).exit();
        Gdx.app = watched;
        try {
            openShop();
            // The first BACK only closes the open shop; with nothing open, the second one exits.
            h.stage().keyDown(Keys.BACK);
            assertFalse(h.panel().isOpen);
            verify(watched, never()).exit();
            h.stage().keyDown(Keys.BACK);
            verify(watched).exit();
        } finally {
            Gdx.app = app;
        }
    }

    @Test
    public void unlockCharactersMovesLockedOnesToTheEndAndUnlocksThemWhenPaid() {
        Array<CharacterVO> chars = game.gameData.characters;
        chars.clear();
        for (String name : new String[] {"U1", "L1", "U2", "L2"}) {
            CharacterVO vo = new CharacterVO();
            vo.name = name;
            vo.status = name.startsWith("L") ? LockState.LOCKED : LockState.UNLOCKED;
            chars.add(vo);
        }
        game.unlockCharacters();
        // Without the pack, unlocked characters keep their order at the front and the locked ones
        // follow, here as L2 L1, still locked.
        assertEquals("U1 U2 L2 L1", names(chars));
        assertEquals(LockState.LOCKED, chars.get(3).status);

        game.onPurchased(GameHarness.PACK);
        game.unlockCharacters();
        // After the purchase the same call leaves all four unlocked, in the order U1 U2 L1 L2.
        assertEquals("U1 U2 L1 L2", names(chars));
        assertSame(LockState.UNLOCKED, chars.get(2).status);
        assertSame(LockState.UNLOCKED, chars.get(3).status);
    }

    private static String names(Array<CharacterVO> chars) {
        StringBuilder s = new StringBuilder();
        for (CharacterVO vo : chars) {
            // Names are joined with single spaces and no leading space.
            s.append(s.length() > 0 ? " " : "").append(vo.name);
        }
        return s.toString();
    }

    @Test
    public void anotherProductIdUnlocksNothing() {
        int locked = lockedCharacters();
        openShop();
        game.billing.setPaid("com.babyfirst.balloon.other");
        // Even paid and passed through b, a different product id leaves the pack unbought, stores
        // nothing under the pack id, and keeps the unlock button.
        game.billing.b("com.babyfirst.balloon.other");

        assertFalse(game.isPackPurchased());
        assertFalse(game.preferences.contains(GameHarness.PACK));
        assertEquals(locked, lockedCharacters());
        assertTrue(h.<Actor>field(h.panel(), "unlockButton").hasParent());
    }
}
