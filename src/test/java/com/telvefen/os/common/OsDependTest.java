/*
 * Checks the ordering given by compareApkVersion. Parts compare as numbers, so 1.10 comes after
 * 1.9, and missing trailing parts count as zero, so 1.2 equals 1.2.0. null sorts before any
 * version and equals null.
 */
package com.telvefen.os.common;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OsDependTest
{
	@Test
	public void compareApkVersion()
	{
		assertTrue(OsDepend.compareApkVersion("1.10", "1.9") >0);
		assertTrue(OsDepend.compareApkVersion("2.0.1", "2.0") >0);
		assertTrue(OsDepend.compareApkVersion("1.2", "1.3") <0);
		assertEquals(0, OsDepend.compareApkVersion("1.2", "1.2.0"));
		assertTrue(OsDepend.compareApkVersion(null, "1.0") <0);
		assertTrue(OsDepend.compareApkVersion("1.0", null) >0);
		assertEquals(0, OsDepend.compareApkVersion(null, null));
	}
}
