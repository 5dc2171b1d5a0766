/*
 * Passes a fixed type string of "SIZE_CHANGED" to super and keeps both sizes in final fields, so
 * the event cannot change once it is created.
 */
package com.syderio.ui.event;

/** "SIZE_CHANGED": a view's size before the change. */
public class SizeChangeEvent extends Event {
	private final int oldWidth, oldHeight;

	public SizeChangeEvent(int oldWidth, int oldHeight) {
		super("SIZE_CHANGED");
		this.oldWidth = oldWidth;
		this.oldHeight = oldHeight;
	}

	public int getOldWidth() {
		return oldWidth;
	}

	public int getOldHeight() {
		return oldHeight;
	}
}
