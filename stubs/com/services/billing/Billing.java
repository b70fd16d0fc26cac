package com.services.billing;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.d.a.d;
import com.services.billing.items.PurchaseItem;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid: a
 * purchase fails, a restore finds nothing and no product is owned. Only a test's own call to
 * setPaid marks a product paid; then buying it completes and a restore reports it. The game's
 * listener hears each outcome before the observers.
 */
public class Billing {

    private final Array<StoreObserver> observers = new Array<StoreObserver>();
    private final ObjectSet<String> paid = new ObjectSet<String>();
    private Array<PurchaseItem> items = new Array<PurchaseItem>();
    private d listener;
    private boolean ready;

    public void initialize() {
        ready = true;
    }

    public void setListener(d listener) {
        this.listener = listener;
    }

    public void setItems(Array<PurchaseItem> items) {
        this.items = items;
    }

    // Whether the store is ready.
    public boolean a() {
        return ready;
    }

    // Asks the store about these items again.
    public void a(Array<PurchaseItem> items) {
        setItems(items);
    }

    // Whether this product is owned.
    public boolean a(String productId) {
        return paid.contains(productId);
    }

    public void a(StoreObserver observer) {
        observers.add(observer);
    }

    // Buys this product.
    public void b(String productId) {
        if (!paid.contains(productId)) {
            Error e = new Error("purchase of " + productId + " was not paid");
            if (listener != null) {
                listener.a(e);
            }
            for (StoreObserver o : observers) {
                o.a(e);
            }
            return;
        }
        if (listener != null) {
            listener.a(productId);
        }
        for (StoreObserver o : observers) {
            o.a(productId);
        }
    }

    // Restores every owned item.
    public void b() {
        for (PurchaseItem item : items) {
            if (paid.contains(item.c)) {
                if (listener != null) {
                    listener.b(item.c);
                }
                for (StoreObserver o : observers) {
                    o.b(item.c);
                }
            }
        }
    }

    // The item with this id, or null.
    public PurchaseItem c(String productId) {
        for (PurchaseItem item : items) {
            if (item.c.equals(productId)) {
                return item;
            }
        }
        return null;
    }

    // For tests only: the store now reports this product as paid.
    public void setPaid(String productId) {
        paid.add(productId);
    }
}
