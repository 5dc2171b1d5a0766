package com.facebook.android;

/** Stand-in for the old Facebook client object; it is only held, never used to sign in. */
public class Facebook {
}
