/*
 * Runs ResultAnalysisDynamic end to end: result XML files in a chosen folder become rows of a
 * sheet named Uncertain, written beside a path picked in a save dialog. Both native dialogs are
 * answered from a helper thread that pastes paths with xclip and presses keys with xdotool, so the
 * tests need an X display with those tools. The second test reaches two private methods by
 * reflection and reads the reported error from a captured System.err.
 */
package org.solvolia.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ResultAnalysisDynamicTest {
	/**
	 * Each figure checked below is worked out from this record: URH static cost 10, deadline 100,
	 * dyndeadline 110, MOHEFT actual cost 9.5.
	 */
	static final String XML = "<result distributiontype=\"NORMAL\" pricinginterval=\"3600\" maxdev=\"0.2\" deadlinefactor=\"1.5\" InstanceName=\"Montage_25\">"
			+ "<URHstaticcost>10</URHstaticcost><URHactualrentedcost>12</URHactualrentedcost><deadline>100</deadline>"
			+ "<dyndeadline>110</dyndeadline><staticfinishtime>90</staticfinishtime><URHactualfinishtime>105</URHactualfinishtime>"
			+ "<DDSactualrentedcost>11</DDSactualrentedcost><DDSactualfinishtime>95</DDSactualfinishtime>"
			+ "<DDS_MAXactualrentedcost>13</DDS_MAXactualrentedcost><DDS_MAXactualfinishtime>99</DDS_MAXactualfinishtime>"
			+ "<DDS_RR0actualrentedcost>10.5</DDS_RR0actualrentedcost><DDS_RR0actualfinishtime>97</DDS_RR0actualfinishtime>"
			+ "<DDS_RR5actualrentedcost>10.8</DDS_RR5actualrentedcost><DDS_RR5actualfinishtime>96</DDS_RR5actualfinishtime>"
			+ "<DDS_RR50actualrentedcost>11.2</DDS_RR50actualrentedcost><DDS_RR50actualfinishtime>94</DDS_RR50actualfinishtime>"
			+ "<MOHEFTstaticfinishtime>88</MOHEFTstaticfinishtime><MOHEFTstaticcost>9</MOHEFTstaticcost>"
			+ "<MOHEFTactualcost>9.5</MOHEFTactualcost><MOHEFTactualfinishtime>101</MOHEFTactualfinishtime><Other>1</Other></result>";

	static Method method(String name, Class<?> parameter) throws Exception {
		// getDeclaredMethod also finds private methods, and setAccessible lets invoke call them;
		// only one-parameter methods are looked up here.
		Method method = ResultAnalysisDynamic.class.getDeclaredMethod(name, parameter);
		method.setAccessible(true);
		return method;
	}

	static void xdotool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		new ProcessBuilder(command).inheritIO().start().waitFor();
		Thread.sleep(500);
	}

	/**
	 * Answers each dialog, a GTK file chooser, with the next path once it shows. The path is
	 * pasted, as the chooser completes typed names, after leaving the Recent view, where a
	 * folder path is not taken.
	 */
	static Thread answerDialogs(String... paths) {
		Thread answer = new Thread(() -> {
			try {
				for (String path : paths) {
					Process clip = new ProcessBuilder("xclip", "-selection", "clipboard").start();
					clip.getOutputStream().write(path.getBytes());
					clip.getOutputStream().close();
					clip.waitFor();
					// Blocks until a visible window of class SWT appears, so a key is not sent
					// before the dialog exists.
					xdotool("search", "--sync", "--onlyvisible", "--class", "SWT");
					Thread.sleep(1500);
					xdotool("key", "alt+Home");
					xdotool("key", "ctrl+l");
					xdotool("key", "ctrl+v");
					xdotool("key", "Return");
					Thread.sleep(1500);
				}
			} catch (Exception e) {
				// The exception ends only this thread and join does not pass it on, so a failed
				// answer shows up as a missing or wrong workbook.
				throw new IllegalStateException(e);
			}
		});
		answer.start();
		return answer;
	}

	@Test
	public void resultFilesBecomeEightRowsEachInTheSheet() throws Exception {
		Path dir = Files.createTempDirectory("results");
		Files.writeString(dir.resolve("r1.xml"), XML);
		// neither a file that fails to parse nor one without a static cost gives rows
		Files.writeString(dir.resolve("broken.xml"), "<result>");
		Files.writeString(dir.resolve("nocost.xml"), XML.replace("<URHstaticcost>10</URHstaticcost>", ""));

		// the save dialog opens an existing file, and the sheet goes beside it with .xlsx added
		File chosen = Files.createFile(Files.createTempDirectory("saved").resolve("result")).toFile();
		// The first path answers the folder dialog and the second the save dialog, in the order
		// Analysis opens them.
		Thread answer = answerDialogs(dir.toString(), chosen.getPath());
		new ResultAnalysisDynamic().Analysis();
		answer.join();
		try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(chosen.getPath() + ".xlsx"))) {
			Sheet sheet = wb.getSheet("Uncertain");
			// Last row index 8: row 0 plus rows 1 to 8, all from r1.xml, so broken.xml and
			// nocost.xml added none.
			assertEquals(8, sheet.getLastRowNum());
			assertEquals("Montage_25", sheet.getRow(1).getCell(5).getStringCellValue());
			// URH: static cost 10, actual 12, 20% more; finish 105 against the deadline 100
			assertEquals("12", sheet.getRow(1).getCell(7).getStringCellValue());
			assertEquals(0.2, sheet.getRow(1).getCell(8).getNumericCellValue(), 1e-9);
			assertEquals(0.05, sheet.getRow(1).getCell(12).getNumericCellValue(), 1e-9);
			// MOHEFT: actual cost 9.5, the dynamic deadline 110
			assertEquals("MOHEFT", sheet.getRow(8).getCell(0).getStringCellValue());
			// (9.5 - 10) / 10 = -0.05, so MOHEFT's cost is measured against URHstaticcost 10;
			// against MOHEFTstaticcost 9 it would be about 0.056.
			assertEquals(-0.05, sheet.getRow(8).getCell(8).getNumericCellValue(), 1e-9);
			// Column 9 is the deadline as text, and MOHEFT's row shows dyndeadline instead of
			// deadline 100.
			assertEquals("110", sheet.getRow(8).getCell(9).getStringCellValue());
		}
	}

	@Test
	public void aWorkbookThatCannotBeWrittenIsReported() throws Exception {
		Path dir = Files.createTempDirectory("results");
		Files.writeString(dir.resolve("r1.xml"), XML);
		ResultAnalysisDynamic analysis = new ResultAnalysisDynamic();
		Object item = method("AnalysisAFile", String.class).invoke(analysis, dir.resolve("r1.xml").toString());
		// result.xlsx is a folder, so the workbook cannot go there
		File chosen = Files.createFile(dir.resolve("result")).toFile();
		Files.createDirectory(dir.resolve("result.xlsx"));
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			Thread answer = answerDialogs(chosen.getPath());
			method("OutputMOHEFTResult", List.class).invoke(analysis, Arrays.asList(item));
			answer.join();
		} finally {
			// Restored even when invoke throws, so later tests print to the real stderr.
			System.setErr(stderr);
		}
		// A directory cannot be opened as a file, and on Linux the message ends with this text; a
		// failed check prints the whole capture.
		assertTrue(err.toString(), err.toString().contains("result.xlsx (Is a directory)"));
	}
}
