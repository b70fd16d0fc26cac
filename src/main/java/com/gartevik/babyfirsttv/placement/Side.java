/*
 * Edges a balloon may enter from, with a uniformly random pick.
 */
package com.gartevik.babyfirsttv.placement;

public enum Side {
    left,
    bottom,
    right;

    public static Side random() {

        return values()[(int) (Math.random() * values().length)];
    }
}
