/*
 * Holds one shared stack of activities: screens push themselves with addActivity, take themselves
 * off through finishActivity, and finishAllActivity pops and finishes whatever is left.
 */
package com.tordalia.app;

import android.app.Activity;
import android.os.Build;

import java.util.Stack;

/**
 * Keeps the live activities in the order they were created, so that all of them can be closed
 * at once (log out, exit).
 */
public class ActivityStack {

	/**
	 * Created lazily by getActivityManager, which is synchronized so two threads cannot each build
	 * a stack.
	 */
	private static ActivityStack instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getActivityManager() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Takes the activity off the stack and finishes it; an activity already finishing or being
	 * destroyed (its onDestroy calls this) is only taken off.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// remove drops only the first equal entry, so an activity added twice stays listed
			// once.
			activityStack.remove(activity);
			// The SDK check short-circuits, so isDestroyed, which exists from API 17, is never
			// called on older devices.
			if (!activity.isFinishing() && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every activity on the stack, the newest first.
	 */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Leaves the app by closing all of its screens.
	 */
	public void AppExit() {
		finishAllActivity();
	}
}
