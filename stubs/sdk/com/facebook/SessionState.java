package com.facebook;

/** Stand-in for the Facebook session states; the stand-in session never changes state. */
public enum SessionState {
}
