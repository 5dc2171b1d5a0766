package com.syderio.data;

/**
 * A player at the table, as the table server describes it; DataCenter.profile is the local one.
 */
public class CProfileData {
	public String userName;
	public int userID;
	public byte device;
	public float level;
	public long coins;
	public int chips;
	public int betChips;
	public int buyin;
	public int seatID;
	public String gps;
	public byte status;
	public int giftID;
	public boolean isVIP;
	public boolean isMySelf;

	public void setChips(int chips) {
		this.chips = chips;
	}
}
