/*
 * Relays store callbacks to the current StuffPanel: restore and completion both re-enable music
 * and unlock through onPurchased, while failure only re-enables music.
 */
package com.gartevik.babyfirsttv.actors;

class PurchaseListener extends com.services.billing.StoreObserver {
	PurchaseListener(StuffPanel panel) {
		this.panel = panel;
	}

	public void b(String item) {
		System.out.println("transaction restored");
		panel.game.musicAllowed = true;
		panel.onPurchased(item);
	}

	public void a(String item) {
		System.out.println("transaction completed");
		panel.game.musicAllowed = true;
		panel.onPurchased(item);
	}

	public void a(Error e) {
		System.out.println("transaction failed");
		panel.game.musicAllowed = true;
	}

	StuffPanel panel;
}
