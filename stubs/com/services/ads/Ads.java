package com.services.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.sdk.agegate.AgeGateListener;

/**
 * Stand-in for the children's ad service, which is not rebuilt here: it shows no ads, it only
 * logs them. show() opens the "More apps" page, which the service gates behind a grown-up check,
 * so it calls the age-gate listeners first.
 */
public class Ads {

    private final Array<AgeGateListener> ageGateListeners = new Array<AgeGateListener>();
    private final ObjectSet<String> preparedEvents = new ObjectSet<String>();
    private boolean ready;
    private boolean visible = true;

    public boolean isReady() {
        return ready;
    }

    public void prepare() {
        ready = true;
    }

    public void show() {
        for (AgeGateListener listener : new Array<AgeGateListener>(ageGateListeners)) {
            listener.onAgeGateTriggered();
        }
        Gdx.app.log("Ads", "more apps page, visible " + visible);
    }

    public boolean isEventReady(String event) {
        return preparedEvents.contains(event);
    }

    public void prepareEvent(String event) {
        preparedEvents.add(event);
    }

    public void showEvent(String event) {
        Gdx.app.log("Ads", "event " + event + ", prepared " + isEventReady(event));
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addAgeGateListener(AgeGateListener listener) {
        ageGateListeners.add(listener);
    }

    public void removeAgeGateListener(AgeGateListener listener) {
        ageGateListeners.removeValue(listener, true);
    }
}
