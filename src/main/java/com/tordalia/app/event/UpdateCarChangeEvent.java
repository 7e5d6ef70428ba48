package com.tordalia.app.event;

/**
 * EventBus event: the default car or the car list changed.
 */
public class UpdateCarChangeEvent {
}
