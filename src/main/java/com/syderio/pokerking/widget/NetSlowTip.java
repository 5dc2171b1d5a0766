package com.syderio.pokerking.widget;

/**
 * The slow-network notice; the table only declares a field of this type.
 */
public class NetSlowTip {
}
