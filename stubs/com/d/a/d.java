package com.d.a;

/**
 * Stand-in for the billing library's store listener, which StoreListener implements and
 * Billing.setListener takes.
 */
public interface d {

    // The store is ready.
    void a();

    // A restore has finished.
    void b();

    // A purchase of this product has completed.
    void a(String productId);

    // This product was restored.
    void b(String productId);

    // A purchase failed.
    void a(Error e);
}
