package com.services.billing.items;

/**
 * Stand-in for the billing library's product entry: its id is in c.
 */
public class PurchaseItem {

    public final String c;
    public final float price;
    public final String currency;

    public PurchaseItem(String id, float price, String currency) {
        this.c = id;
        this.price = price;
        this.currency = currency;
    }
}
