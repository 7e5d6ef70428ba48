/*
 * Carries the refresh notice through EventBus. The one flag is fixed by the constructor.
 */
package com.tordalia.app.event;

/**
 * EventBus event: the car info was refreshed; isCarHasChange tells whether the default car is
 * another one now.
 */
public class UpdateCarInfoFirstEvent {

	public boolean isCarHasChange;

	public UpdateCarInfoFirstEvent(boolean isCarHasChange) {
		this.isCarHasChange = isCarHasChange;
	}
}
