package com.selnevik.event;

/**
 * A camera of the list changed: the live view draws its pages again.
 */
public class ViewUpdatePageEvent {
}
