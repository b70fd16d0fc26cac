package com.services.billing;

/**
 * Stand-in for the billing library's purchase observer, which Billing.a(StoreObserver) adds.
 */
public abstract class StoreObserver {

    // A purchase of this product has completed.
    public abstract void a(String productId);

    // This product was restored.
    public abstract void b(String productId);

    // A purchase failed.
    public abstract void a(Error e);
}
