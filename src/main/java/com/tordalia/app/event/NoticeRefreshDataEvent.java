package com.tordalia.app.event;

/**
 * EventBus event: the car list should be fetched again.
 */
public class NoticeRefreshDataEvent {
}
