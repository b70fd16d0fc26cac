package com.gartevik.babyfirsttv.callbacks;

/**
 * Callback that receives messages and a finish notification.
 */
public interface Callback {

    void onMessage(String message);

    void onFinish();
}
