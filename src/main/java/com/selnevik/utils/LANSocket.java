package com.selnevik.utils;

/**
 * A camera reached on the local network (kept per device in Meltazo.mPT180Socket).
 */
public class LANSocket {
}
