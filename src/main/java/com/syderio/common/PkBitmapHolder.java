package com.syderio.common;

import android.graphics.Bitmap;

/** One cached card image, drawn when first requested and dropped by PokerCard.clearRef. */
public class PkBitmapHolder {
	private final String label;
	private Bitmap bitmap;

	PkBitmapHolder(String label) {
		this.label = label;
	}

	public void requested() {
		if (bitmap == null) {
			bitmap = PokerCard.draw(label);
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	void release() {
		bitmap = null;
	}
}
