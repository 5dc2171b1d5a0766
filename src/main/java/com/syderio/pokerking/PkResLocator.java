package com.syderio.pokerking;

import com.syderio.pokerking.util.ResLocator;

/** This skin's resource locator. */
public class PkResLocator extends ResLocator {
}
