package com.syderio.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * The card image cache. A card code is its style digit followed by its number ("212" = style 2,
 * number 12); each image is a plain placeholder: a white card with its rank and suit as text.
 */
public class PokerCard {
	private final Map<String, PkBitmapHolder> cards = new HashMap<String, PkBitmapHolder>();

	public static String code(byte style, byte num) {
		return "" + style + num;
	}

	public synchronized PkBitmapHolder getCard(String code) {
		PkBitmapHolder h = cards.get(code);
		if (h == null) {
			h = new PkBitmapHolder(label(code));
			cards.put(code, h);
		}
		return h;
	}

	/** Drops the drawn images; the holders draw again when next requested. */
	public synchronized void clearRef() {
		for (PkBitmapHolder h : cards.values()) {
			h.release();
		}
	}

	public synchronized void clearCache() {
		clearRef();
		cards.clear();
	}

	private static String label(String code) {
		return label((byte) (code.charAt(0) - '0'), Byte.parseByte(code.substring(1)));
	}

	/** Rank and suit, as the table shows them: 1 or 14 is an ace, 10 to 13 are T J Q K. */
	public static String label(byte style, byte num) {
		return "?A23456789TJQKA".charAt(num) + "" + "\u2660\u2665\u2663\u2666".charAt(style & 3);
	}

	static Bitmap draw(String label) {
		Bitmap b = Bitmap.createBitmap(60, 84, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(label.charAt(1) == '\u2665' || label.charAt(1) == '\u2666' ? Color.RED : Color.BLACK);
		p.setTextSize(28);
		c.drawText(label, 6, 50, p);
		return b;
	}
}
