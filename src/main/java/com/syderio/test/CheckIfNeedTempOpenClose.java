package com.syderio.test;

/**
 * An in-table panel. On the player's turn an open panel closes for the turn and reopens after it.
 */
public interface CheckIfNeedTempOpenClose {
	boolean isOpen();

	void close();

	void checkIfNeedTempClose();

	void checkIfNeedTempOpen();
}
