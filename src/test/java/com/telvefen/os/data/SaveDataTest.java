/*
 * Checks SaveData as a key-value store. Before open, reads give the default and writes are
 * dropped. After open, values written by one instance are read by another opened on the same
 * application. Setting a key to null removes it, and the first instance sees the removal too.
 */
package com.telvefen.os.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest
{
	@Test
	public void storesAndRemovesValues()
	{
		SaveData data =new SaveData();
		assertEquals("def", data.getString("k", "def"));
		data.setString("k", "dropped before open");

		data.open(RuntimeEnvironment.getApplication(), null);
		assertNull(data.getString("k", null));
		data.setString("k", "v");
		assertTrue(data.getBoolean("first", true));
		data.setBoolean("first", false);

		SaveData again =new SaveData();
		again.open(RuntimeEnvironment.getApplication(), null);
		assertEquals("v", again.getString("k", null));
		assertFalse(again.getBoolean("first", true));

		again.setString("k", null);
		assertEquals("gone", data.getString("k", "gone"));
	}
}
