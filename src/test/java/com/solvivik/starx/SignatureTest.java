/*
 * Checks GameControl.putC and getC, which turn a credit count into a signature string and back,
 * with no Android runtime needed. Every tested count, including UNLIMITED and Integer.MAX_VALUE,
 * must round-trip, and each damaged or malformed signature must decode to zero credits.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignatureTest {

	@Test
	public void creditsRoundTripThroughTheSignature() {
		int[] values = { 0, 3, 15, 80, 4096, GameControl.UNLIMITED, Integer.MAX_VALUE };
		for (int value : values) {
			// Twenty encodings per value require every signature putC produces for that value to
			// decode back, not just one of them.
			for (int i = 0; i < 20; i++) {
				assertEquals(value, GameControl.getC(GameControl.putC(value)));
			}
		}
	}

	@Test
	public void damagedSignaturesAreWorthNothing() {
		String good = GameControl.putC(42);
		assertEquals(0, GameControl.getC(""));
		assertEquals(0, GameControl.getC(good + "x"));
		assertEquals("shift digit out of range", 0, GameControl.getC(good.substring(0, 1) + "7" + good.substring(2)));
		assertEquals("shift not a digit", 0, GameControl.getC(good.substring(0, 1) + "z" + good.substring(2)));
		assertEquals("marker missing", 0, GameControl.getC(good.substring(0, 3) + "#" + good.substring(4)));
		char count = (char) (good.charAt(12) + 8);
		assertEquals("digit count too large", 0, GameControl.getC(good.substring(0, 12) + count + good.substring(13)));
		assertEquals(0, GameControl.getC("mar"));
	}
}
