/*
 * Sends completed purchase ids from the store callbacks to the game's onPurchased, logging each
 * one; the other callbacks do nothing.
 */
package com.gartevik.babyfirsttv.store;

import com.badlogic.gdx.Gdx;
import com.d.a.d;
import com.gartevik.babyfirsttv.BalloonGame;

public class StoreListener implements d {

    private BalloonGame game;

    public StoreListener(BalloonGame game) {
        this.game = game;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void a(String purchaseId) {
        awardProduct(purchaseId);
    }

    /**
     * Both string callbacks end here, so the game gets the same id whichever one fires.
     */
    private void awardProduct(String purchaseId) {
        Gdx.app.log("BFStoreListener","awardProduct : "+purchaseId);
        game.onPurchased(purchaseId);
    }

    @Override
    public void b(String purchaseId) {
        awardProduct(purchaseId);
    }

    @Override
    public void a(Error e) {

    }
}
