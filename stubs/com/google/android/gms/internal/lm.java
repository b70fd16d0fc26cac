package com.google.android.gms.internal;

// Stand-in for the Play services interface that ll implements: one method that takes a value.
public interface lm<T> {
    void a(T t);
}
