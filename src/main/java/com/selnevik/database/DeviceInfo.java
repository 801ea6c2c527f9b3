package com.selnevik.database;

/**
 * A device kept in memory by the app (Meltazo.getMemoryDevice()).
 */
public class DeviceInfo {
}
