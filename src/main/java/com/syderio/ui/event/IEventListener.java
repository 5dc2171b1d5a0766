/*
 * A single callback taking an Event and returning a boolean.
 */
package com.syderio.ui.event;

public interface IEventListener {
	boolean onReceivingEvent(Event event);
}
