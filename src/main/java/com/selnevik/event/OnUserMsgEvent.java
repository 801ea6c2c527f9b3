package com.selnevik.event;

/**
 * A push for the account (not for a camera) arrived while the app runs; its text is
 * PushMsgService's last user message.
 */
public class OnUserMsgEvent {
}
