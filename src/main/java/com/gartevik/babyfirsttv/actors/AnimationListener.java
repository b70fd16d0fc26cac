/*
 * Callback that a frame animation runs when a non-looping run ends.
 */
package com.gartevik.babyfirsttv.actors;

public interface AnimationListener {
	public void onFinished(FrameAnimationActor animation);
}
