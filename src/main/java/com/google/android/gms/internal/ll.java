package com.google.android.gms.internal;

// Implementation that ignores every value it receives.
public class ll<T> implements lm<T> {
    /**
     * Empty body: any value, including null, is accepted and dropped.
     */
    @Override
    public void a(T t) {
    }
}
