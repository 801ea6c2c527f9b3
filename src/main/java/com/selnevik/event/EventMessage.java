package com.selnevik.event;

/**
 * A plain message of the event bus.
 */
public class EventMessage {
}
