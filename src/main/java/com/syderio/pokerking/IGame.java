package com.syderio.pokerking;

/**
 * Taps on a seated player at the table.
 */
public interface IGame {
	void onGiftClick(int seatId, int userId);

	void onPlayerClick(int seatId, int userId);
}
