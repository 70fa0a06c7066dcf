/*
 * Holds one process-wide stack of Activity objects, with the most recently pushed on top. Callers
 * push each screen and remove it with one of the popup methods, which also finish it. popupAll
 * finishes everything except one kept activity and leaves only that one on the stack.
 */
package com.tordabex.utils;

import android.app.Activity;

import java.util.Stack;

public final class ManageActivityUtils {
	public static final ManageActivityUtils INSTANCE = new ManageActivityUtils();
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ManageActivityUtils() {
	}

	/**
	 * 获取指定索引所在的activity
	 */
	public Activity getActivity(int index) {
		// Index 0 is the oldest pushed activity. An index at or past the size gives null, but a
		// negative index makes elementAt throw.
		return activityStack == null || index >= activityStack.size() ? null
				: activityStack.elementAt(index);
	}

	public Activity getCurActivity() {
		// Throws on an empty stack instead of returning null.
		return activityStack.lastElement();
	}

	public int getSize() {
		return activityStack.size();
	}

	/**
	 * 出栈(当前activity结束)
	 */
	public void popup() {
		Activity activity = activityStack.pop();
		if (null != activity) {
			activity.finish();
		}
	}

	/**
	 * 出栈指定activity
	 */
	public void popup(Activity activity) {
		if (null != activity) {
			activityStack.removeElement(activity);
			activity.finish();
		}
	}

	/**
	 * 出栈全部的activity，保留inActivity
	 */
	public void popupAll(Activity inActivity) {
		// The size is captured first because the loop pops. For example, with [A, B, C] and
		// inActivity B, C and A are finished, B is kept, and the stack ends as [B].
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			Activity activity = activityStack.pop();
			if (null != activity && !equalActivity(inActivity, activity)) {
				activity.finish();
			}
		}
		if (inActivity != null) {
			// Pushed back even if it was never on the stack.
			activityStack.push(inActivity);
		}
	}

	private boolean equalActivity(Activity targetActivity, Activity activity) {
		boolean isEqual = false;
		// Walks the getParent chain, so an activity whose ancestor is the target is also spared
		// from finish, though it is still popped.
		if (activity != targetActivity) {
			Activity parentActivity = activity.getParent();
			if (parentActivity != null) {
				isEqual = equalActivity(targetActivity, parentActivity);
			}
		} else {
			isEqual = true;
		}
		return isEqual;
	}

	/**
	 * 入栈
	 */
	public void push(Activity activity) {
		if (null != activity) {
			activityStack.push(activity);
		}
	}
}
