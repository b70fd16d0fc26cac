package com.services.billing.items;

/**
 * Stand-in for the billing library's product entry: its id is in c.
 */
public class PurchaseItem {

    public final String c;

    // The price and currency are the store's to show; the game never reads them.
    public PurchaseItem(String id, float price, String currency) {
        this.c = id;
    }
}
