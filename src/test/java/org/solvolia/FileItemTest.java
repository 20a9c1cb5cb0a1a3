/*
 * Checks FileItem.isRealInputFile against a job's file list. An INPUT file counts as real when the
 * same-named entry in the list is an input, and not when it is an output. An OUTPUT file never
 * counts, even against an empty list.
 */
package org.solvolia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FileItemTest {
	static FileItem item(String name, SystemParameters.FileType type) {
		FileItem file = new FileItem(name, 1);
		file.setType(type);
		return file;
	}

	@Test
	public void anInputIsRealUnlessAJobOutputsIt() {
		FileItem input = item("a.dat", SystemParameters.FileType.INPUT);
		assertTrue(input.isRealInputFile(Arrays.asList(item("a.dat", SystemParameters.FileType.INPUT), item("b.dat", SystemParameters.FileType.OUTPUT))));
		assertFalse(input.isRealInputFile(Arrays.asList(item("a.dat", SystemParameters.FileType.OUTPUT))));
		assertFalse(item("a.dat", SystemParameters.FileType.OUTPUT).isRealInputFile(Arrays.asList()));
	}
}
