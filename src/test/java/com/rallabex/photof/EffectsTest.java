package com.rallabex.photof;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import Effects.Effects_2;

public class EffectsTest {

	@Test
	public void saturationGreysEachPixelByItsLuminanceInPlace() {
		int[] pixels = { 0x80FF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF };
		assertSame(pixels, Effects_2.applySaturation(pixels));
		// Alpha is kept; pure red, green and blue grey to 76, 149 and 29 out of 255, and white
		// stays white.
		assertArrayEquals(new int[] { 0x804C4C4C, 0xFF959595, 0xFF1D1D1D, 0xFFFFFFFF }, pixels);
	}

	@Test
	public void softLightDarkensBelowHalfAndLightensAboveInPlace() {
		int[] pixels = { 0x40808080, 0xFF202020, 0xFF000000 };
		assertSame(pixels, Effects_2.applySoftLight(pixels, 0, 128, 255));
		// red: 0.5 x 0.5; green: a half colour keeps it; blue: sqrt above a quarter, the cubic below
		assertArrayEquals(new int[] { 0x404080B5, 0xFF042058, 0xFF000000 }, pixels);
	}
}
