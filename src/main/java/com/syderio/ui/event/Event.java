/*
 * An immutable event identified only by the type string given at construction.
 */
package com.syderio.ui.event;

public class Event {
	private final String type;

	public Event(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
