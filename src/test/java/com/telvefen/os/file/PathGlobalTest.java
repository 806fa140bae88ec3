/*
 * Checks PathGlobal folder handling under the Robolectric application's path, which ends in a
 * separator. delete with false removes a folder's files and subfolders but keeps the folder
 * itself. delete with true removes the folder.
 */
package com.telvefen.os.file;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathGlobalTest
{
	@Test
	public void deleteEmptiesOrRemovesFolder() throws Exception
	{
		String root =PathGlobal.getAppPath(RuntimeEnvironment.getApplication());
		assertTrue(root.endsWith(File.separator));

		String dir =root+"sCache"+File.separator;
		assertTrue(PathGlobal.create(dir+"sub"));
		assertTrue(new File(dir+"a.png").createNewFile());
		assertTrue(new File(dir+"sub"+File.separator+"b.png").createNewFile());

		PathGlobal.delete(dir, false);
		assertTrue(new File(dir).isDirectory());
		assertEquals(0, new File(dir).list().length);

		PathGlobal.delete(dir, true);
		assertFalse(new File(dir).exists());
	}
}
