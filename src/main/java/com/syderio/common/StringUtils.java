package com.syderio.common;

public class StringUtils {
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/** True for a non-empty run of digits only. */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Display length: characters outside ASCII (e.g. CJK) count as two. */
	public static int getStrLength(String s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			n += s.charAt(i) > 0x7f ? 2 : 1;
		}
		return n;
	}
}
