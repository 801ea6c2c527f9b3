package com.selnevik.event;

/**
 * A camera answered; its new state is in MemoryCache (gid + "priv_mode", ...).
 */
public class ResponseMessageIP116Event {
}
