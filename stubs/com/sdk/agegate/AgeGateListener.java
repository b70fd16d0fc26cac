package com.sdk.agegate;

/**
 * Stand-in for the ad service's age-gate callback.
 */
public interface AgeGateListener {

    void onAgeGateTriggered();
}
