/*
 * Each char is tested on its own with one shared predicate: containsEmoji stops at the first
 * match, and filter copies every char that fails the test. Both halves of a surrogate pair match,
 * so a pair always goes whole, and a null string throws at s.length().
 */
package com.syderio.pokerking.util;

/** Removes emoji: characters outside the BMP and the common emoji ranges inside it. */
public class EmojiFilter {
	private static boolean isEmoji(char c) {
		// The ranges are compared as UTF-16 units, so 0x200d (joiner) and 0xfe00 to 0xfe0f
		// (variation selectors) are also dropped from text that is otherwise kept.
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27bf) || (c >= 0x2b00 && c <= 0x2bff) || c == 0x200d || c == 0x20e3 || (c >= 0xfe00 && c <= 0xfe0f);
	}

	public static boolean containsEmoji(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (isEmoji(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static String filter(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (!isEmoji(s.charAt(i))) {
				b.append(s.charAt(i));
			}
		}
		return b.toString();
	}
}
