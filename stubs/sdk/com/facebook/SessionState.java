package com.facebook;

/** Stand-in for the Facebook session states. */
public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED
}
