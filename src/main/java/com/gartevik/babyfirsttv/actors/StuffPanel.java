/*
 * Shows a full-screen "My Stuff" panel listing every character in a horizontally paged grid of six
 * per page, with a dot indicator, arrow buttons and swipe paging sharing currentPage through
 * scrollToPage. When the pack isn't owned, unlock and restore buttons sit below the grid. Tapping
 * unlock or a locked character stores a pending purchase and shows the parental lock, whose
 * success handler, registered in open and removed in close, either starts that purchase or
 * restores. Results come back through the shared PurchaseListener into onPurchased, which unlocks
 * characters, refreshes lock icons, drops the purchase buttons and tells the host screen to
 * update.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.services.billing.Billing;
import com.services.billing.items.PurchaseItem;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.util.Assets;
import com.gartevik.babyfirsttv.callbacks.Callback;
import com.gartevik.babyfirsttv.data.CharacterVO;
import com.gartevik.babyfirsttv.popups.ResultListener;
import com.gartevik.babyfirsttv.placement.LockState;
import com.gartevik.babyfirsttv.placement.Platform;
import com.gartevik.babyfirsttv.stage.BaseStage;
import com.gartevik.babyfirsttv.stage.GameScreen;
import com.gartevik.babyfirsttv.stage.MenuOverlay;

public class StuffPanel extends Group {

	public boolean isOpen = false;
	private Group characterGrid;
	private Group pager;

	private Array<CharacterButton> characterButtons = new Array<CharacterButton>();
	private Label titleLabel;
	Array<ToggleImage> pageDots = new Array<ToggleImage>();
	int currentPage = 0;
	private final int charsPerPage = 6; // 3 x 2
	float touchStartX;
	boolean isDragging = false;
	float dragDistance = 0;
	private int characterCount;
	/**
	 * This is the distance the grid and pager drop when the purchase buttons are absent; the
	 * constructor sets it to 5 vertical units.
	 */
	private float slideDistance;

	BaseStage host;
	private Callback tracker;
	BalloonGame game;
	private Assets assets;
	private Group lockedButtons;
	private LabeledImage unlockButton;
	private LabeledImage restoreButton;
	private ResultListener purchaseObserver;

	final Billing store;
	PurchaseItem pendingPurchase;

	public StuffPanel(BaseStage host) {

		this.host = host;
		this.tracker = host.tracker;
		game = BalloonGame.instance;
		assets = game.assets;
		slideDistance = game.unitY * 5;

		store = game.billing;
		// the store listener is registered only once per game
		if (game.storeObserver == null) {
			game.storeObserver = new PurchaseListener(this);
			store.a(game.storeObserver);
		}
		// It reports to the newest panel, the one on screen.
		((PurchaseListener) game.storeObserver).panel = this;
		

		buildUi();

	}

	private void buildUi() {

		setWidth(host.getWidth());
		setHeight(host.getHeight());

		final LabelStyle labelStyle = new LabelStyle();
		labelStyle.font = assets.getFont("small");

		titleLabel = new Label("My Stuff", labelStyle);
		titleLabel.setX((getWidth()-titleLabel.getWidth())*0.5f);
		titleLabel.setY(getHeight() - titleLabel.getHeight() - 1.5f * game.unitY);

		addActor(titleLabel);

		// This runs before the grid is built, so each CharacterButton reads its lock status after
		// this call.
		game.unlockCharacters();
		buildCharacterGrid();

		TextureRegion region = assets.getRegion("bgTile");
		// The filter is set on the whole texture, so every region sharing it is also sampled with
		// nearest filtering.
		region.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);

		Image bg = new Image(region);
		bg.setWidth(getWidth());
		bg.setHeight(getHeight());

		// The title is the first child at this point, so inserting before it puts the background
		// beneath the title, pager and grid.
		addActorBefore(titleLabel, bg);

		Image closeButton = new Image(assets.getRegion("closeBtn"));
		closeButton.setScale(game.scale);
		// getWidth excludes scale, so the scaled width is applied by hand; the button sits 4
		// horizontal units in from the right edge.
		closeButton.setX(getWidth() - closeButton.getWidth()
				* closeButton.getScaleX() - 4 * game.unitX);
		closeButton.setY(getHeight() - closeButton.getHeight()
				* closeButton.getScaleY() - 1.2f * game.unitY);

		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.playSound("Click");
				close();
			}
		});

		addActor(closeButton);
		
		// Purchase buttons exist only when the pack isn't owned; otherwise the grid and pager
		// slide down into that space.
		if(!game.isPackPurchased()){
			lockedButtons = new Group();
			addActor(lockedButtons);
			
			buildRestoreButton();
			buildUnlockButton();
			
			// The group's height reaches the top of the unlock button, which is stacked above the
			// restore button at y 0. The group is then centred between the panel bottom and the
			// grid; with the grid at y 300 and a height of 200, the group's y is 50.
			lockedButtons.setHeight(unlockButton.getY()+unlockButton.getHeight()*unlockButton.getScaleY());
			lockedButtons.setY((characterGrid.getY()-lockedButtons.getHeight())*0.5f);
		}else {
			slideDown();
		}
	}

	private void buildRestoreButton() {
		restoreButton = new LabeledImage("Restore\n purchase", "restoreFnt", "greyBtn", 4f, 1.4f);
		restoreButton.setScale(game.scale);
		
		restoreButton.setX((getWidth()- restoreButton.getWidth()*restoreButton.getScaleX())*0.5f);
		restoreButton.setY(0);
		
		restoreButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Music stays off until one of the PurchaseListener callbacks sets it back on.
				game.musicAllowed = false;
				// Restore goes through the parental lock; the observer registered in open decides
				// what happens after. An earlier unlock tap no longer counts.
				pendingPurchase = null;
				host.parentalLockPopup.show();
			}
		});
		
		lockedButtons.addActor(restoreButton);
		
	}
	
	/**
	 * This runs only when store.a() is true. For each entry in game.purchaseItems, its c value
	 * goes through applyPurchase.
	 */
	public void restorePurchases(){
		System.out.println(store.a() + " " + store);
		if(store.a()){
			store.a(game.purchaseItems);
			for (PurchaseItem item : game.purchaseItems){
				applyPurchase(item.c);
			}
		}	
	}
	
	/**
	 * The game and this panel are both updated, and only when store.a(productId) returns true.
	 */
	private void applyPurchase(String productId){
		System.out.println(productId + " " + store.a(productId));
		if(store.a(productId)){
			game.onPurchased(productId); // for game
			onPurchased(productId); // for this
		}
		
		
	}
	
	private void registerPurchaseObserver(){

		// A new listener is made on each open and removed in close, so it is registered only while
		// the panel is open.
		purchaseObserver = new ResultListener() {

			@Override
			public void onSuccess() {
				// pendingPurchase is set by startPurchase and cleared by the restore button, and
				// it picks between buying and restoring.
				if (pendingPurchase != null) {
					store.b(pendingPurchase.c); // prompt for purchase....
				} else {
					if (game.platform == Platform.IOS) { // ask to restore
						store.b();
					} else { // other platforms restore directly
						restorePurchases();
					}
				}
			}

			@Override
			public void onFailure() {

			}
		};
		host.parentalLockPopup.addResultListener(purchaseObserver);
	}

	private void buildUnlockButton() {
			// The unlock button reads restoreButton's position, so buildRestoreButton must run
			// first. It sits 1.2 vertical units above the restore button's scaled top.
			unlockButton = new LabeledImage("Unlock all stuff\n and game modes", "unlockFnt", "btn", 6f, 1f);
			unlockButton.setScale(game.scale);
			
			unlockButton.setX((getWidth()-unlockButton.getWidth()*unlockButton.getScaleX())*0.5f);
			unlockButton.setY(restoreButton.getY()+restoreButton.getHeight()*restoreButton.getScaleY() +1.2f*game.unitY);
			
			unlockButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					game.playSound("Click");
					game.musicAllowed = false;
					startPurchase("Unlock All Clicked");
				}
			});
			
			lockedButtons.addActor(unlockButton);
		
	}

	public void startPurchase(String source){
		// The fixed pack item is stored as pending so that the parental lock's onSuccess can start
		// that purchase.
		PurchaseItem item = store.c("com.babyfirst.balloon.pack_all");
		host.parentalLockPopup.show(); // show parental lock
		pendingPurchase = item;
	}
	
	
	/**
	 * The grid is shown again after close hid it, and it jumps to page 0 with no animation.
	 */
	public void reset() {
		characterGrid.setVisible(true);
		characterGrid.setX(0);
		currentPage = 0;
		updatePageIndicator();
	}

	/**
	 * Every lit dot is turned off before the current page's dot is lit; the bounds check skips
	 * lighting when currentPage has no dot.
	 */
	private void updatePageIndicator() {
		for (ToggleImage toggle : pageDots) {
			if (toggle.isOn()) {
				toggle.showOff();
			}
	
		}

		if (currentPage < pageDots.size) {
			pageDots.get(currentPage).showOn();
		}

	}

	private void refreshCharacters() {

		for (CharacterButton btn : characterButtons) {
			btn.updateLock();
		}
		// The grid moves down because onPurchased is also removing the purchase buttons.
		slideDown();
	}
	
	private void slideDown(){
		characterGrid.setY(characterGrid.getY()-slideDistance);
		pager.setY(pager.getY()-slideDistance);
	}

	public void open() {

		// The panel is made visible first, because act skips hidden panels and the move action
		// would never advance.
		setVisible(true);
		reset();
		registerPurchaseObserver();
		
		isOpen = true;
		// Dropping an unfinished close sequence stops its setVisible(false) from firing after the
		// panel opens.
		clearActions();
		addAction(Actions.sequence(Actions.moveTo(0, 0, 0.2f),
				Actions.run(new Runnable() {
					public void run() {
					}
				})));
	}

	public void close() {
		isOpen = false;
		// The grid is hidden at once while the panel slides out to the host's width and then hides
		// itself.
		characterGrid.setVisible(false);
		host.parentalLockPopup.removeResultListener(purchaseObserver);
		clearActions();
		addAction(Actions.sequence(Actions.moveTo(host.getWidth(), 0, 0.2f),
				Actions.run(new Runnable() {
					public void run() {
						setVisible(false);
					}
				})));

	}

	public void releaseCharacters() {
		// The buttons are returned to the libGDX pool for their class.
		Pools.freeAll(characterButtons);
	}

	private void buildCharacterGrid() {

		characterCount = game.gameData.characters.size;
		Image nextBtn = new Image(assets.getRegion("nextBtn"));
		nextBtn.setScale(game.scale);

		pager = new Group();
		pager.setWidth(getWidth() * 0.5f);
		pager.setHeight(nextBtn.getHeight() * nextBtn.getScaleY());
		addActor(pager);

		// The next arrow sits at the pager's right edge.
		nextBtn.setX((pager.getWidth() - nextBtn.getWidth()
				* nextBtn.getScaleX()));
		nextBtn.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				// Returning false on the last page means scene2d sends no touchUp, so currentPage
				// is not incremented.
				if (currentPage == pageDots.size - 1) {
					return false;
				}
				game.playSound("Click");

				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				currentPage++;
				scrollToPage();
			}

		});
		pager.addActor(nextBtn);

		Group dots = new Group();
		pager.addActor(dots);

		ToggleImage toggle = new ToggleImage("active", "inactive");
		// One dot per page, e.g. 14 characters gives (14 - 1)/6 = 2, so the loop makes 3 dots.
		int dotCount = (characterCount - 1)/charsPerPage;
		
		for (int i = 0; i <= dotCount; i++) {
			toggle = new ToggleImage("active", "inactive");
			if (i == 0)
				toggle.showOn();
			toggle.setScale(game.scale);
			toggle.setX((1.2f * game.unitY + toggle.getWidth()
					* toggle.getScaleX())
					* i);
			toggle.setY(0);

			dots.addActor(toggle);
			pageDots.add(toggle);

		}

		dots.setHeight(toggle.getHeight() * toggle.getScaleY());
		// The width runs from the first dot to the last dot's right edge; with 3 dots of width w
		// and gap g, that is 2(g + w) + w.
		dots.setWidth(toggle.getX() + toggle.getWidth() * toggle.getScaleX());

		dots.setX((pager.getWidth() - dots.getWidth()) * 0.5f);
		dots.setY((pager.getHeight() - dots.getHeight()) * 0.5f);

		Image backBtn = new Image(assets.getRegion("nextBtn"));
		// A centred origin with a negative x scale mirrors the next arrow in place at the pager's
		// left edge.
		backBtn.setOrigin(backBtn.getWidth() * 0.5f, 0);
		backBtn.setScale(-game.scale, game.scale);
		backBtn.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				// As with the next arrow, refusing the touch on page 0 keeps touchUp from
				// decrementing.
				if (currentPage == 0) {
					return false;
				}
				game.playSound("Click");
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				currentPage--;
				scrollToPage();
			}

		});
		pager.addActor(backBtn);

		characterGrid = new Group();
		characterGrid.setX(0);
		// The grid spans from 30% to 80% of the panel height.
		characterGrid.setY(getHeight() * 0.3f);
		characterGrid.setHeight(getHeight() * 0.5f);
		// The grid is one panel width per page; 14 characters give 3 widths.
		characterGrid.setWidth(getWidth() * (((characterCount - 1)/charsPerPage)+1));
		characterGrid.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				touchStartX = x;
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Once a drag passes the threshold it is latched until touchUp, so one drag moves
				// at most one page and clicks once.
				if(!isDragging){
					dragDistance = Math.abs(x - touchStartX);
					if(dragDistance > 14.5f*game.unitX){
						isDragging = true;
						game.playSound("Click");
						// A leftward drag advances to the next page; at either end the latch is
						// set, but the page stays put.
						if(x-touchStartX<0){
							
							if(currentPage == pageDots.size-1){
								return;
							}

							currentPage++;
							
						} else {
							if(currentPage == 0){
								return;
							}
							
							currentPage--;
						}
							
					
						scrollToPage();
					}
				}
			}
			
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// This releases the drag latch so the next touch can page again.
				isDragging = false;
			}
		});
		addActor(characterGrid);

		for (int i = 0; i < characterCount; i++) {
			CharacterVO charData = game.gameData.characters.get(i);

			CharacterButton charButton = new CharacterButton(charData);

			// Page offset plus column plus centring within a third of the width. For example, with
			// i = 7 and width 900: page 1 gives 900, column 7 % 3 = 1 gives 300, and the button is
			// then centred in that 300-wide cell.
			charButton.setX((i/charsPerPage)*getWidth() + (i%(charsPerPage/2))*getWidth()/3 + (getWidth()/3-charButton.getWidth())*0.5f);
			// Indexes 0–2 take the top half, 3–5 the bottom, and the pattern repeats on each page,
			// lifted 1.2 vertical units.
			int row = i/3 % 2;
			charButton.setY((row == 1 ? 0 : characterGrid.getHeight()*0.5f) + game.unitY * 1.2f);
			
			if (charButton.getCharacterName().equals("HARRY")
					|| charButton.getCharacterName().equals("BONNIE")
					|| charButton.getCharacterName().equals("PEANUT")
					|| charButton.getCharacterName().equals("EVE")
					|| charButton.getCharacterName().equals("SAMMY")
					|| charButton.getCharacterName().equals("PEEKABOO")) {

				charButton.playAnimation("shop", false);

			} else if (charButton.getCharacterName().equals("GREEN") ||
					charButton.getCharacterName().equals("RED") || 
					charButton.getCharacterName().equals("ORANGE") ||
					charButton.getCharacterName().equals("YELLOW") ||
					charButton.getCharacterName().equals("PINK") ||
					charButton.getCharacterName().equals("PURPLE") ||
					charButton.getCharacterName().equals("TEAL")) {
				
				// The adapter has no setVisible, so this call hides the whole panel when an idle
				// run completes while the panel is closed.
				charButton.setAnimationListener(new AnimationStateAdapter(){
					// make it hidden when the first loop ends
					@Override
					public void complete(TrackEntry entry) {
							if(!isOpen){
								setVisible(false);
							}
					}
					
				});

				charButton.playAnimation("idle", false);
			}

			charButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Clicks on unlocked characters do nothing; a locked one starts the pack
					// purchase.
					if(charButton.locked){
						game.playSound("Click");
						startPurchase("Character clicked");	
					}
				}
			});
			
			characterGrid.addActor(charButton);
			characterButtons.add(charButton);
		}

		// position the pager above the grid

		pager.setX((getWidth() - pager.getWidth()) * 0.5f);
		pager.setY(characterGrid.getY() + characterGrid.getHeight()
				+ game.unitY * 1.2f);

	}

	final void scrollToPage() {

		updatePageIndicator();
		characterGrid.clearActions();

		// The grid slides left by whole panel widths; page 2 at width 900 ends at x = -1800.
		// clearActions first drops any scroll still running.
		MoveToAction action = Actions.moveTo(-currentPage * getWidth(),
				characterGrid.getY(), 0.2f, Interpolation.exp5Out);
		characterGrid.addAction(action);

	}

	/**
	 * Only the pack id unlocks characters, but any id still refreshes the buttons and notifies the
	 * host.
	 */
	final void onPurchased(String packName){
		
		Array<CharacterVO> chars = game.gameData.characters;
		for (CharacterVO characterVO : chars) {
			if(characterVO.status == LockState.LOCKED){
				if(packName.equals("com.babyfirst.balloon.pack_all")){
					
					characterVO.status = LockState.UNLOCKED;
				}
			}
		}
		refreshCharacters();
		// MenuOverlay unlocks its category buttons; GameScreen rebuilds its names and spawn settings.
		if (host instanceof MenuOverlay) {
			((MenuOverlay)host).unlockCategories();
		} else if(host instanceof GameScreen) {
			((GameScreen)host).initNames();
			((GameScreen)host).applyPackSettings();
		}
		
		// Once the pack is bought, both purchase buttons leave the panel.
		if(packName.equals("com.babyfirst.balloon.pack_all")){
			unlockButton.remove();
			if(restoreButton!=null){
				restoreButton.remove();
			}
		}
	}

	@Override
	public void act(float delta) {
		// Skipping act while hidden also pauses the children's animations and actions.
		if (isVisible())
			super.act(delta);
	}
}
