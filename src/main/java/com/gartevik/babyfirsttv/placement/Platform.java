/*
 * Names the two mobile platforms, iOS and Android, as plain constants.
 */
package com.gartevik.babyfirsttv.placement;

public enum Platform {
    IOS,
    ANDROID
}
