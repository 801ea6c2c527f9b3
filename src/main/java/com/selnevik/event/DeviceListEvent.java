package com.selnevik.event;

/**
 * The camera list of the signed-in user has been loaded again (Meltazo.AccountManager).
 */
public class DeviceListEvent {
}
