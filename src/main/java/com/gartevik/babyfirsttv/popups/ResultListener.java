package com.gartevik.babyfirsttv.popups;

/**
 * Interface for parental lock code entry results.
 */
public interface ResultListener {

    /**
     * Fired once all three shown digits are tapped in order, just before the popup hides.
     */
    void onSuccess();

    /**
     * Fired on every wrong tap, not only when the attempts run out.
     */
    void onFailure();
}
