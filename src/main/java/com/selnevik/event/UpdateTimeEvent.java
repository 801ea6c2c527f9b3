package com.selnevik.event;

/**
 * A clock tick: share periods are checked again.
 */
public class UpdateTimeEvent {
}
