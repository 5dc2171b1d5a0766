package com.syderio.pokerking;

/** A screen that hands its activity results on to one listener. */
public interface ActivityForResultable {
	void addListener(ActivityForResultListener listener);
}
