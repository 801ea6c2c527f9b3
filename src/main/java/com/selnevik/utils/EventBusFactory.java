package com.selnevik.utils;

import de.greenrobot.event.EventBus;

/**
 * The one event bus of the app.
 */
public class EventBusFactory {

	public static EventBus getInstance() {
		return EventBus.getDefault();
	}

	public static void postEvent(Object event) {
		EventBus.getDefault().post(event);
	}
}
