/*
 * Checks ExternalFileHandle paths and extensions: the URI equals the path, backslashes in a
 * relative name become forward slashes, and the extension comes from the last dot of the final
 * name only.
 */
package com.calvitor.fa.file;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileHandleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void uriIsThePathWithSlashes() throws Exception {
		File file = folder.newFile("atlas.plist");
		FileHandle handle = new ExternalFileHandle(file, FileManager.FileType.Absolute);
		assertEquals(file.getPath(), handle.getPath());
		assertEquals(handle.getPath(), handle.getUri());

		FileHandle relative = new ExternalFileHandle("ui\\hall\\bg.png", FileManager.FileType.External);
		assertEquals("ui/hall/bg.png", relative.getPath());
		assertEquals("ui/hall/bg.png", relative.getUri());
	}

	@Test
	public void extensionIsTheTextAfterTheLastDotOfTheName() throws Exception {
		assertEquals("plist", new ExternalFileHandle(folder.newFile("atlas.plist"), FileManager.FileType.Absolute).getExtension());
		assertEquals("png", new ExternalFileHandle("hero.run.png", FileManager.FileType.External).getExtension());
		// The dot in the folder fonts.v2 does not count, because the name after the last slash,
		// pvemap, has none.
		assertEquals("", new ExternalFileHandle("fonts.v2/pvemap", FileManager.FileType.External).getExtension());
		assertEquals("zip", FileHandle.getExtension("res_1.zip"));
		assertEquals("", FileHandle.getExtension("data"));
	}
}
