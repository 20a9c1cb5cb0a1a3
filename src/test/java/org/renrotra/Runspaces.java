package org.renrotra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Temporary copies of the shipped runspace, so that runs leave the repository as it was. */
public class Runspaces {
	public static Path copy(boolean withTrace) throws IOException {
		Path target = Files.createTempDirectory("runspace");
		try (Stream<Path> files = Files.walk(Path.of("runspace"))) {
			for (Path source : (Iterable<Path>) files::iterator) {
				if (!withTrace && source.toString().contains("tracedata") || source.toString().endsWith(".fl")) {
					continue;
				}
				Path dest = target.resolve(Path.of("runspace").relativize(source).toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(dest);
				} else {
					Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return target;
	}

	/** A Totaldelegate over the runspace as Totaldelegate.main builds it, logging off. */
	public static Totaldelegate delegate(Path runspace, int threadnum, long stepinterval) {
		return new Totaldelegate(threadnum, runspace.toString(), runspace + File.separator + "tracedata" + File.separator,
				60, "2016-06-18T011:00:00", stepinterval, 4, 0.01, 5, runspace.resolve("trash").toString(), 1, false);
	}
}
