/*
 * Two-value flag for whether something is locked or unlocked.
 */
package com.gartevik.babyfirsttv.placement;

public enum LockState {

    LOCKED,
    UNLOCKED

}
