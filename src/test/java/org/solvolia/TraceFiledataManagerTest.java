/*
 * Checks that TraceFiledataManager reads a gzipped request trace, named without its .gz suffix,
 * into a TraceFile of millisecond timestamps. The trace is thinned by the shared
 * WEBAPPsetting.sendingrate, and the malformed first line gives no record. The kept times are
 * written to a .fl file, which a second manager reads back line by line.
 */
package org.solvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.renrotra.TraceFile;
import org.renrotra.WEBAPPsetting;

public class TraceFiledataManagerTest {
	@After
	public void restore() {
		// sendingrate is a static field seen by every test in the run, so it goes back to 0.01
		// after each test.
		WEBAPPsetting.sendingrate = 0.01;
	}

	@Test
	public void traceIsThinnedBySendingrateAndReadBackFromTheFlFile() throws Exception {
		Path dir = Files.createTempDirectory("trace");
		StringBuilder lines = new StringBuilder("malformed line\n");
		for (int i = 1; i <= 10; i++) {
			// Record i is at 1466247600.(100+i) s, read as 1466247600100+i ms, so the kept fifth
			// and tenth records give ...105 and ...110.
			lines.append(i).append(" 1466247600.").append(100 + i).append(" http://en.wikipedia.org/wiki/Main_Page -\n");
		}
		try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(dir.resolve("wiki.3.gz")))) {
			out.write(lines.toString().getBytes());
		}
		String path = dir.resolve("wiki.3").toString();
		// rate 0.25 keeps one record in five
		WEBAPPsetting.sendingrate = 0.25;
		TraceFile trace = new TraceFiledataManager().getTraceFile(path, path);
		assertEquals(Long.valueOf(1466247600105L), trace.readNext(0));
		assertEquals(Long.valueOf(1466247600110L), trace.readNext(1));
		assertNull(trace.readNext(2));
		assertEquals("[1466247600105, 1466247600110]", Files.readAllLines(dir.resolve("wiki.3.fl")).toString());
		// the .fl file is read as it is, not thinned again
		TraceFiledataManager disk = new TraceFiledataManager();
		disk.OpenNextDiskFile(path);
		assertEquals("1466247600105", disk.getNextDataFromDisk());
		assertEquals("1466247600110", disk.getNextDataFromDisk());
		assertNull(disk.getNextDataFromDisk());
	}
}
