package com.selnevik.event;

/**
 * The user's nickname or picture changed.
 */
public class ViewUpdateHeadIconEvent {
}
