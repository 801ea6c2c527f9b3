package com.selnevik.event;

/**
 * Player state: 1 = buffering, 0 = frames showing; 10 = the swipe hint was skipped.
 */
public class PlayerEvent {

	private final int buffering;

	public PlayerEvent(int buffering) {
		this.buffering = buffering;
	}

	public int getBuffering() {
		return buffering;
	}
}
