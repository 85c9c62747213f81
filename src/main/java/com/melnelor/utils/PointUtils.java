/*
 * Geometry helpers for two-finger gestures that read pointers 0 and 1 of a MotionEvent, so callers
 * must pass an event with at least two pointers.
 */
package com.melnelor.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

public abstract class PointUtils {

	/**
	 * Distance between the first two pointers of the event.
	 */
	public static float distanceTwoPoint(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance: pointers at (0, 0) and (3, 4) give 5.
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Sets point to the middle of the first two pointers of the event.
	 */
	public static void setMidPoint(MotionEvent event, PointF point) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}
}
