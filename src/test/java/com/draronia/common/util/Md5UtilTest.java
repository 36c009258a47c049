/*
 * Writes the three bytes "abc" to a temp file and expects md5OfFile to give a 32-character
 * lowercase hex digest. For a path that does not exist it must return an empty string instead of
 * throwing.
 */
package com.draronia.common.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The offline package check compares this digest with the server's. */
public class Md5UtilTest {

	@Test
	public void digestOfFileAndMissingFile() throws Exception {
		File file = File.createTempFile("md5", ".bin");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("abc".getBytes("UTF-8"));
		}
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5OfFile(file.getPath()));
		assertEquals("", Md5Util.md5OfFile(file.getPath() + ".missing"));
	}
}
