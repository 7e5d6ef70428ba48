package com.tordalia.app.event;

/**
 * EventBus event: the user's own card changed and should be sent to the chat server.
 */
public class CardNeedSyncEvent {
}
