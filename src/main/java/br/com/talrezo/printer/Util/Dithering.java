/*
 * Turns images into black-and-white pixels for printing, either by Floyd–Steinberg error diffusion
 * into a new bitmap or by thresholding a bitmap in place.
 */
package br.com.talrezo.printer.Util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Dithering {

	public Dithering() {
	}

	/**
	 * Only the red channel is read, and alpha is copied through to the output.
	 */
	public Bitmap floydSteinberg(Bitmap bitmap) {
		Bitmap bmImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One extra column and row keep the x + 1 and y + 1 writes at the right and bottom edges
		// in bounds.
		int[][] carriedError = new int[width + 1][height + 1];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {

				int rgb = bitmap.getPixel(x, y);
				int alpha = Color.alpha(rgb);
				int red = Color.red(rgb);

				int level = 0x0;
				int error;
				if ((red + carriedError[x][y]) < 127) {
					error = red + carriedError[x][y];
					level = 0;
				} else {
					error = red + carriedError[x][y] - 255;
					level = 0xFF;
				}

				// The error spreads in sixteenths, 7, 3, 5 and 1; e.g. red 100 with no carried
				// error gives black and error 100, so the right neighbour gains 700 >> 4 = 43.
				carriedError[x + 1][y] += (7 * error) >> 4;
				if (x > 0) carriedError[x - 1][y + 1] += (3 * error) >> 4;
				carriedError[x][y + 1] += (5 * error) >> 4;
				carriedError[x + 1][y + 1] += (1 * error) >> 4;

				bmImage.setPixel(x, y, Color.argb(alpha, level, level, level));
			}
		}
		return bmImage;
	}

	/**
	 * Changes the given bitmap in place, so it must be mutable, and returns the same object. A
	 * pixel whose RGB average is above limit becomes white, otherwise black.
	 */
	public Bitmap threshold(Bitmap bitmap, int limit) {
		for (int i = 0; i < bitmap.getWidth(); i++) {
			for (int j = 0; j < bitmap.getHeight(); j++) {

				int pxl = bitmap.getPixel(i, j);

				int average = Color.red(pxl) + Color.green(pxl) + Color.blue(pxl);

				average /= 3;
				if (average > limit) {
					bitmap.setPixel(i, j, Color.WHITE);
				} else {
					bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}

		return bitmap;
	}
}
