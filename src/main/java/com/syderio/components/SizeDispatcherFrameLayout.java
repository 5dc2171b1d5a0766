/*
 * Relays this layout's size changes to listeners registered by type. Each registration puts a type
 * and a listener at the same index of two parallel lists, and onSizeChanged sends one
 * SizeChangeEvent, built from the old width and height, to each listener whose type equals the
 * event's type.
 */
package com.syderio.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syderio.ui.event.Event;
import com.syderio.ui.event.IEventListener;
import com.syderio.ui.event.SizeChangeEvent;

import java.util.ArrayList;
import java.util.List;

/** A FrameLayout that tells its listeners "SIZE_CHANGED" whenever its size changes. */
public class SizeDispatcherFrameLayout extends FrameLayout {
	/**
	 * Kept index-aligned with listeners; registering a listener twice under the same type makes it
	 * get each event twice.
	 */
	private final List<String> types = new ArrayList<String>();
	private final List<IEventListener> listeners = new ArrayList<IEventListener>();

	public SizeDispatcherFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addEventListener(String type, IEventListener listener) {
		types.add(type);
		listeners.add(listener);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Event e = new SizeChangeEvent(oldw, oldh);
		for (int i = 0; i < listeners.size(); i++) {
			if (types.get(i).equals(e.getType())) {
				listeners.get(i).onReceivingEvent(e);
			}
		}
	}
}
