/*
 * Pins the lenient parsing and formatting helpers of StringAction against worked cases.
 */
package com.telvefen.string;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringActionTest
{
	@Test
	public void toNumberIsLenient()
	{
		assertEquals(9000, StringAction.toNumber("9000"));
		// The test expects a leading space to be skipped and the fraction cut off rather than
		// rounded, so " -12.50" gives -12. A number too large for an int clamps to
		// Integer.MAX_VALUE, and null or non-numeric text gives 0.
		assertEquals(-12, StringAction.toNumber(" -12.50"));
		assertEquals(93015, StringAction.toNumber("093015"));
		assertEquals(0, StringAction.toNumber(null));
		assertEquals(0, StringAction.toNumber("abc"));
		assertEquals(Integer.MAX_VALUE, StringAction.toNumber("99999999999999"));
	}

	@Test
	public void amountsMoveThePoint()
	{
		// intToFloat moves the point left by the given number of places and pads with zeros, so -5
		// at two places gives -0.05.
		assertEquals("12.34", StringAction.intToFloat(1234, 2));
		assertEquals("-0.05", StringAction.intToFloat(-5, 2));
		assertEquals("0.00", StringAction.intToFloat(0, 2));
		assertEquals(1234, StringAction.floatToInt("12.34", 2));
		assertEquals(5000, StringAction.floatToInt("50", 2));
		assertEquals(1230, StringAction.floatToInt("12.3", 2));
		// Extra decimals are dropped rather than rounded, so 12.349 gives 1234, not 1235. Short
		// fractions are padded, so 12.3 gives 1230.
		assertEquals(1234, StringAction.floatToInt("12.349", 2));
		assertEquals(0, StringAction.floatToInt("", 2));
		assertEquals(0, StringAction.floatToInt(null, 2));
	}

	@Test
	public void splitAndGetAfter()
	{
		// Empty fields between or around separators are skipped, so "|A||B|" yields only A and B.
		assertArrayEquals(new String[] {"A", "B"}, StringAction.split("|A||B|", '|'));
		assertArrayEquals(new String[] {"9000", "x", "12"}, StringAction.split("9000|x|12", '|'));
		assertEquals(0, StringAction.split(null, '|').length);
		assertEquals(0, StringAction.split("", '|').length);

		// getAfter keeps everything after the key, including the full-width colon that follows it.
		// It gives null when the key or the text is missing.
		assertEquals("：123456，请勿泄露", StringAction.getAfter("校验码：123456，请勿泄露", "校验码"));
		assertNull(StringAction.getAfter("no key here", "校验码"));
		assertNull(StringAction.getAfter(null, "k"));
	}
}
