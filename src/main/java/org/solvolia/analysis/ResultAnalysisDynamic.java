/*
 * Reads a folder of XML result files, turns each into one record of raw text values, and writes
 * the records into an .xlsx workbook with one row per scheduling algorithm. Analysis asks for the
 * folder, passes each .xml file to AnalysisAFile, and hands the collected list to
 * OutputMOHEFTResult. That method writes eight labelled rows per record and adds two derived
 * ratios per row: cost increase over the static cost, and makespan increase over the deadline.
 * createStyles and createBorderedStyle supply the cell styles that each output method creates in
 * its own workbook. Nothing is kept between calls; data moves only through the list and the
 * workbook passed from method to method.
 */
package org.solvolia.analysis;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.cloudbus.cloudsim.Log;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Has no fields of its own; every method works only on its locals and arguments, so one instance
 * can run Analysis any number of times.
 */
public class ResultAnalysisDynamic {
	/**
	 * One result file held as raw text, with a cost field and a finish-time field for each
	 * algorithm. Values stay Strings until an output method needs a ratio, so a malformed number
	 * is only noticed when Double.valueOf parses it there.
	 */
	private class Reitem{
		String distributiontype;
		String pricinginterval;
		String maxdev;
		String deadlinefactor;
		String instancename;
		/**
		 * Divisor of every makespan ratio in both output methods; it is displayed in the deadline
		 * column of the URH row only.
		 */
		String deadline;
		
		/**
		 * Baseline of every cost ratio. It is filled from a StaticCost or a URHstaticcost element,
		 * whichever comes later in the file.
		 */
		String StaticCost;
		String staticfinishtime;
		
		/**
		 * Displayed in the deadline column of every non-URH row, but never used in any ratio.
		 */
		String dyndeadline;
		
		
		String URHActualCost;
		String URHactualfinishtime;
		
		String DDScost;
		String DDSfinishtime;
		
		String DDS_MAXactualrentedcost;
		String DDS_MAXactualfinishtime;

		String DDS_RR0actualrentedcost;
		String DDS_RR0actualfinishtime;
		
		String DDS_RR5actualrentedcost;
		String DDS_RR5actualfinishtime;
		
		String DDS_RR50actualrentedcost;
		String DDS_RR50actualfinishtime;
		
	}
	/**
	 * AnalysisAFile always builds this subtype. That is what lets OutputMOHEFTResult cast every
	 * list element to it, and a plain Reitem in the list would fail that cast.
	 */
	private class MOReitem extends Reitem{
		String MOHEFTstaticfinishtime;
		String MOHEFTstaticcost;
		String MOHEFTactualcost;
		String MOHEFTactualfinishtime;
	}
	/**
	 * Asks for a folder and parses each .xml file directly inside it; subfolders are not searched.
	 * The parsed records go to OutputMOHEFTResult, which then asks where to save. Each SWT
	 * dialog's open() blocks until the user closes it, so the steps run strictly one after
	 * another.
	 */
	public void Analysis(){

		DirectoryDialog dialog = new DirectoryDialog(new Shell(),SWT.NONE);
		dialog.setMessage("\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd");
		// open() returns null when the dialog is cancelled, and the analysis then stops.
		String dir = dialog.open();
		if (dir == null)
			return;
		File files = new File(dir);
		// The match is on the name suffix and is case-sensitive, so "run.XML" is skipped. A
		// directory whose name ends in .xml would pass this filter, fail to parse, and be dropped.
		FileFilter filefilter = new FileFilter() {
			
			@Override
			public boolean accept(File file) {
				if(file.getName().endsWith(".xml"))
					return true;
				return false;
			}
		};
		
		List<Reitem> relist = new ArrayList<Reitem>();
		
		// listFiles gives entries in no guaranteed order, so the order of records, and of their
		// rows in the sheet, follows what the file system returns.
		File[] filelist = files.listFiles(filefilter);
		for(File file : filelist){
			// A file that fails to parse yields null and is left out.
			Reitem re = AnalysisAFile(file.getAbsolutePath());
			if (re != null)
				relist.add(re);
		}
		// Called even when no file parsed. The workbook then holds only the header row, and the
		// save dialog still appears.
		OutputMOHEFTResult(relist);
	}
	/**
	 * Runs one analysis. The dialogs are created on the calling thread, so that thread also acts
	 * as the SWT user-interface thread.
	 */
	public static void main(String[] args)
	{
		ResultAnalysisDynamic an = new ResultAnalysisDynamic();
		an.Analysis();
	}
	/**
	 * Writes six rows per record, labelled URH, DDS, DDSMAX, DDSRR0, DDSRR5 and DDSRR50, into a
	 * sheet named "Uncertain", then saves where the user picks. Record i fills sheet rows 6i+1 to
	 * 6i+6 under the header in row 0. No record is filtered here, so a null or non-numeric cost or
	 * time field throws from Double.valueOf and ends the method before the save dialog appears.
	 */
	private void OutputResult(List<Reitem> relist) {
		Workbook wb = new XSSFWorkbook();
		// A POI CellStyle belongs to the workbook that created it, so the styles are made inside
		// wb. Only the "header" and "input_double" entries are looked up in this method.
		Map<String, CellStyle> styles = createStyles(wb);
		
		//SpreadSheet
		Sheet sheet = wb.createSheet("Uncertain");
		// Gridlines are hidden on screen and in print; fit-to-page, horizontal centring and
		// landscape affect printing only.
		sheet.setDisplayGridlines(false);
        sheet.setPrintGridlines(false);
        sheet.setFitToPage(true);
        sheet.setHorizontallyCenter(true);
        PrintSetup printSetup = sheet.getPrintSetup();
        printSetup.setLandscape(true);
        
        // Thirteen columns. Every data row below fills them in exactly this order, so adding or
        // moving a title means changing each row block to match.
        String[] titles = new String[]{"Alname","distributiontype","pricinginterval","maxdev","deadlinefactor","instancename",
        		
        		"staticcost","actualcost","increasecost_per","deadline","staticfinishtime","actualfinishtime","increasemakspan_per"};

        Row headerRow = sheet.createRow(0);
        headerRow.setHeightInPoints(12.75f);
        for (int i = 0; i < titles.length; i++) {
            Cell cell = headerRow.createCell(i);
            cell.setCellValue(titles[i]);
            cell.setCellStyle(styles.get("header"));
            // Widths are in 1/256 of a character and leave three characters of slack:
            // "distributiontype" has 16 characters and gets 256*19 = 4864.
            sheet.setColumnWidth(i, 256*(titles[i].length()+3));
        }
        // Freezes columns A to D (Alname to maxdev) and the header row, so they stay in view while
        // scrolling.
        sheet.createFreezePane(4, 1);
        // All six blocks of a record share rownum, which advances once per created row; row 0 is
        // the header.
        int rownum = 1;
        for(int i=0;i<relist.size();i++){
        	Row row = sheet.createRow(rownum++);
        	Reitem item = relist.get(i);
        	int colnum = 0;
        	// The first six cells hold the same identifying values in every row of a record; only
        	// the label in column A changes.
        	Cell cell = row.createCell(colnum++);
        	cell.setCellValue("URH");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	// The field is a String, so this cell is stored as text and the 0.00 format does not
        	// round it. Only the computed ratios become numeric cells.
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.URHActualCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	// Relative cost increase as a fraction. Static "100" and actual "120" give
        	// (120-100)/100 = 0.2, which the 0.00 format shows as 0.20, not as a percentage. A
        	// zero StaticCost gives Infinity or NaN rather than an exception, because this is
        	// double division.
        	double addper = (Double.valueOf(item.URHActualCost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	// The URH row shows deadline in this column; every other row shows dyndeadline here.
        	cell.setCellValue(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.URHactualfinishtime);
        	// Prints the instance name before the makespan value is parsed. If that parse throws,
        	// the last name logged identifies the record being written.
        	Log.printLine(item.instancename);
        	// Makespan increase measured against deadline. A finish time of 110 with a deadline of
        	// 100 gives 0.1; a run that ends before the deadline gives a negative value.
        	double addmakespanper = (Double.valueOf(item.URHactualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper);
        	//second row;
        	
        	//DDS
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDS");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDScost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper2 = (Double.valueOf(item.DDScost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper2);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	// dyndeadline is only displayed. The ratio in the last column still divides by
        	// item.deadline.
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDSfinishtime);
        	double addmakespanper2 = (Double.valueOf(item.DDSfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper2);
        	
        	//DDSMAX
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDSMAX");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_MAXactualrentedcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper3 = (Double.valueOf(item.DDS_MAXactualrentedcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper3);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_MAXactualfinishtime);
        	// DDSMAX follows the same rule: its finish time is compared with deadline even though
        	// this row displays dyndeadline.
        	double addmakespanper3 = (Double.valueOf(item.DDS_MAXactualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper3);
        	
        	//DDSRR0
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDSRR0");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR0actualrentedcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper4 = (Double.valueOf(item.DDS_RR0actualrentedcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper4);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR0actualfinishtime);
        	double addmakespanper4 = (Double.valueOf(item.DDS_RR0actualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper4);
        	
        	//DDS_RR5
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDSRR5");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR5actualrentedcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper5 = (Double.valueOf(item.DDS_RR5actualrentedcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper5);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR5actualfinishtime);
        	double addmakespanper5 = (Double.valueOf(item.DDS_RR5actualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper5);
        	
        	//DDS_RR50
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDSRR50");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR50actualrentedcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper6 = (Double.valueOf(item.DDS_RR50actualrentedcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper6);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR50actualfinishtime);
        	double addmakespanper6 = (Double.valueOf(item.DDS_RR50actualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper6);
        	
        	
        }        
		
		// Any exception while choosing or writing the file is printed to standard error and not
		// rethrown, so the caller gets no signal either way.
		try  {
			FileDialog fileitem = new FileDialog(new Shell(), SWT.NONE);
			String file = fileitem.open();
			// A cancelled dialog writes nothing. wb is always an XSSFWorkbook here, so ".xlsx" is
			// always appended, even when the chosen name already ends in it.
			if (file == null)
				return;
			if(wb instanceof XSSFWorkbook) file += ".xlsx";
			else file += ".xls";
			// try-with-resources closes the output stream even when write throws partway through.
			try (FileOutputStream out = new FileOutputStream(file)) {
				wb.write(out);
			}
		} catch(Exception e) { e.printStackTrace(); }
		
	}
	/**
	 * Like OutputResult, but each record also gets a static and an actual MOHEFT row, eight rows
	 * in all. Records with a non-positive URH actual or static cost are left out.
	 */
	private void OutputMOHEFTResult(List<Reitem> relist) {
		// Set up the same way as in OutputResult: a new workbook with its own styles and one sheet
		// named "Uncertain".
		Workbook wb = new XSSFWorkbook();
		Map<String, CellStyle> styles = createStyles(wb);
		
		//SpreadSheet
		Sheet sheet = wb.createSheet("Uncertain");
		sheet.setDisplayGridlines(false);
        sheet.setPrintGridlines(false);
        sheet.setFitToPage(true);
        sheet.setHorizontallyCenter(true);
        PrintSetup printSetup = sheet.getPrintSetup();
        printSetup.setLandscape(true);
        
        // Same 13 columns as in OutputResult; the two MOHEFT rows fill them in the same order as
        // the rest.
        String[] titles = new String[]{"Alname","distributiontype","pricinginterval","maxdev","deadlinefactor","instancename",
        		
        		"staticcost","actualcost","increasecost_per","deadline","staticfinishtime","actualfinishtime","increasemakspan_per"};

        Row headerRow = sheet.createRow(0);
        headerRow.setHeightInPoints(12.75f);
        for (int i = 0; i < titles.length; i++) {
            Cell cell = headerRow.createCell(i);
            cell.setCellValue(titles[i]);
            cell.setCellStyle(styles.get("header"));
            sheet.setColumnWidth(i, 256*(titles[i].length()+3));
        }
        sheet.createFreezePane(4, 1);
        // Advances by eight per kept record. A record's position therefore depends on how many
        // earlier records were skipped: if the second of three records is skipped, the third
        // starts at row 9 rather than row 17.
        int rownum = 1;
        for(int i=0;i<relist.size();i++){
        	// Every element that Analysis collects is an MOReitem; a plain Reitem passed in would
        	// throw ClassCastException here.
        	MOReitem item = (MOReitem) relist.get(i);
        	// Records whose URH actual cost or static cost is missing, zero or negative get no rows
        	// at all, and rownum is not advanced for them, so the sheet has no gaps. This check also
        	// keeps StaticCost, the divisor of every cost ratio below, positive. The other cost and
        	// time fields are parsed without such a check.
        	if(item.URHActualCost == null || item.StaticCost == null
        			|| Double.valueOf(item.URHActualCost) <= 0 || Double.valueOf(item.StaticCost) <= 0)
        		continue;
        	// A non-numeric URHActualCost or StaticCost does not lead to a skip, because the check
        	// above throws NumberFormatException itself. A null in any other cost or time field
        	// throws NullPointerException from Double.valueOf further down. Either exception ends
        	// the method before the save dialog appears.
        	Row row = sheet.createRow(rownum++);
        	int colnum = 0;
        	Cell cell = row.createCell(colnum++);
        	cell.setCellValue("URH");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	// Stored as text, like every raw field in this method; only the eight pairs of ratios
        	// per record are numeric cells.
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.URHActualCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	// Safe from division by zero only because the check above requires StaticCost > 0. For
        	// example, static 80 and actual 100 give 0.25.
        	double addper = (Double.valueOf(item.URHActualCost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.URHactualfinishtime);
        	// Logged before the makespan value is parsed, as in OutputResult.
        	Log.printLine(item.instancename);
        	// A finish time of 90 against a deadline of 100 gives -0.1, meaning the run ended 10%
        	// before the deadline. A zero deadline gives Infinity or NaN, since this value is not
        	// checked.
        	double addmakespanper = (Double.valueOf(item.URHactualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper);
        	//second row;
        	
        	//DDS
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDS");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDScost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper2 = (Double.valueOf(item.DDScost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper2);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	// From this row on, the deadline column shows dyndeadline while the ratio still
        	// divides by deadline.
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDSfinishtime);
        	double addmakespanper2 = (Double.valueOf(item.DDSfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper2);
        	
        	//DDSMAX
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDSMAX");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_MAXactualrentedcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper3 = (Double.valueOf(item.DDS_MAXactualrentedcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper3);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_MAXactualfinishtime);
        	double addmakespanper3 = (Double.valueOf(item.DDS_MAXactualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper3);
        	
        	//DDSRR0
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDSRR0");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR0actualrentedcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper4 = (Double.valueOf(item.DDS_RR0actualrentedcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper4);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR0actualfinishtime);
        	double addmakespanper4 = (Double.valueOf(item.DDS_RR0actualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper4);
        	
        	//DDS_RR5
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDSRR5");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR5actualrentedcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper5 = (Double.valueOf(item.DDS_RR5actualrentedcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper5);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR5actualfinishtime);
        	double addmakespanper5 = (Double.valueOf(item.DDS_RR5actualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper5);
        	
        	//DDS_RR50
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("DDSRR50");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR50actualrentedcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper6 = (Double.valueOf(item.DDS_RR50actualrentedcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper6);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.DDS_RR50actualfinishtime);
        	double addmakespanper6 = (Double.valueOf(item.DDS_RR50actualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper6);
        	
        	//MOHEFTstatic
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("MOHEFT_STA");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.MOHEFTstaticcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	// StaticCost 100 and MOHEFTstaticcost 95 give -0.05, a plan 5% cheaper than the
        	// baseline.
        	double addper7 = (Double.valueOf(item.MOHEFTstaticcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper7);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.MOHEFTstaticfinishtime);
        	double addmakespanper7 = (Double.valueOf(item.MOHEFTstaticfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper7);
        	
        	//MOHEFT
        	row = sheet.createRow(rownum++);
        	colnum =0;
        	cell = row.createCell(colnum++);
        	cell.setCellValue("MOHEFT");
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.distributiontype);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.pricinginterval);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.maxdev);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.deadlinefactor);
        	cell = row.createCell(colnum++);
        	cell.setCellValue(item.instancename);
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.StaticCost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.MOHEFTactualcost);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	double addper8 = (Double.valueOf(item.MOHEFTactualcost) - Double.valueOf(item.StaticCost))/Double.valueOf(item.StaticCost);
        	cell.setCellValue(addper8);
        	
        	
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.dyndeadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.staticfinishtime);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(item.MOHEFTactualfinishtime);
        	double addmakespanper8 = (Double.valueOf(item.MOHEFTactualfinishtime) - Double.valueOf(item.deadline))/Double.valueOf(item.deadline);
        	cell = row.createCell(colnum++);
        	cell.setCellStyle(styles.get("input_double"));
        	cell.setCellValue(addmakespanper8);
        }        
		
		// As in OutputResult, any failure while choosing or writing the file is printed and not
		// rethrown.
		try  {
			FileDialog fileitem = new FileDialog(new Shell(), SWT.NONE);
			String file = fileitem.open();
			// Same naming rule as in OutputResult: ".xlsx" is always appended, and a cancelled
			// dialog writes nothing.
			if (file == null)
				return;
			if(wb instanceof XSSFWorkbook) file += ".xlsx";
			else file += ".xls";
			try (FileOutputStream out = new FileOutputStream(file)) {
				wb.write(out);
			}
		} catch(Exception e) { e.printStackTrace(); }
		
	}
	/**
	 * Parses one result file into an MOReitem. Run settings come from attributes of the root
	 * element, and measured values come from the text of its direct children; deeper elements are
	 * not read. Any exception, such as a parse error or an unreadable file, returns null, and
	 * Analysis then drops that file.
	 */
	private Reitem AnalysisAFile(String xmlfile) {
		MOReitem result = new MOReitem();
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities from the result files
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try{
			// If build throws, no field has been read yet and null is returned.
			Document dom = builder.build(new File(xmlfile));
			Element root = dom.getRootElement();
			// A missing attribute leaves its field null. These five fields are only written to
			// cells and never parsed, so a null here causes no exception later.
			result.distributiontype = root.getAttributeValue("distributiontype");
			result.pricinginterval = root.getAttributeValue("pricinginterval");
			result.maxdev = root.getAttributeValue("maxdev");
			result.deadlinefactor = root.getAttributeValue("deadlinefactor");
			// Read from "InstanceName", with capitals, unlike the four lower-case attribute names
			// above.
			result.instancename = root.getAttributeValue("InstanceName");
			
			// getChildren gives only direct children, in document order. Each case assigns a
			// field, so a later element overwrites an earlier one, including across the alias
			// pairs below.
			List<Element> clist = root.getChildren();
			for(Element cnode:clist){
				// The match on the element name is exact and case-sensitive. An unknown name falls
				// to default and is ignored, which leaves its field null without any error.
				switch (cnode.getName()) {
				// StaticCost and URHstaticcost are two spellings for one field; a file that holds
				// both keeps the value of whichever comes last.
				case "StaticCost":
					// getText returns the raw text, including surrounding whitespace.
					// Double.valueOf ignores leading and trailing whitespace, so " 12.5 " still
					// parses later.
					result.StaticCost = cnode.getText();
					break;
				case "URHstaticcost":
					result.StaticCost = cnode.getText();
					break;
				// URHActualCost and URHactualrentedcost fill the same field, with the later
				// element winning.
				case "URHActualCost":
					result.URHActualCost = cnode.getText();
					break;	
				case "URHactualrentedcost":
					result.URHActualCost = cnode.getText();
					break;	
				case "deadline":
					result.deadline =cnode.getText();
					break;
				// URHstaticfinishtime and staticfinishtime are aliases for the static finish time
				// shown on every row.
				case "URHstaticfinishtime":
					result.staticfinishtime = cnode.getText();
					break;
				case "staticfinishtime":
					result.staticfinishtime = cnode.getText();
					break;
				case "URHactualfinishtime":
					result.URHactualfinishtime =cnode.getText();
					break;
				case "dyndeadline":
					result.dyndeadline = cnode.getText();
					break;
				// DDScost and DDSactualrentedcost, like the two DDS finish-time names below, are
				// aliases; the later element in the file wins.
				case "DDScost":
					result.DDScost =cnode.getText();
					break;
				case "DDSactualrentedcost":
					result.DDScost =cnode.getText();
					break;
				case "DDSfinishtime":
					result.DDSfinishtime = cnode.getText();
					break;
				case "DDSactualfinishtime":
					result.DDSfinishtime = cnode.getText();
					break;
				
				case "DDS_MAXactualrentedcost":
					result.DDS_MAXactualrentedcost = cnode.getText();
					break;
				case "DDS_MAXactualfinishtime":
					result.DDS_MAXactualfinishtime = cnode.getText();
					break;
				
				case "DDS_RR0actualrentedcost":
					result.DDS_RR0actualrentedcost = cnode.getText();
					break;
				case "DDS_RR0actualfinishtime":
					result.DDS_RR0actualfinishtime = cnode.getText();
					break;
				
				case "DDS_RR5actualrentedcost":
					result.DDS_RR5actualrentedcost = cnode.getText();
					break;
				case "DDS_RR5actualfinishtime":
					result.DDS_RR5actualfinishtime = cnode.getText();
					break;
				
				case "DDS_RR50actualrentedcost":
					result.DDS_RR50actualrentedcost = cnode.getText();
					break;
				case "DDS_RR50actualfinishtime":
					result.DDS_RR50actualfinishtime = cnode.getText();
					break;
				
				// These four cases fill only MOReitem fields. A file without them leaves these
				// fields null, and OutputMOHEFTResult throws when it parses them for the last two
				// rows.
				case "MOHEFTstaticfinishtime":
					result.MOHEFTstaticfinishtime = cnode.getText();
					break;
				case "MOHEFTstaticcost":
					result.MOHEFTstaticcost = cnode.getText();
					break;
				case "MOHEFTactualcost":
					result.MOHEFTactualcost = cnode.getText();
					break;
				case "MOHEFTactualfinishtime":
					result.MOHEFTactualfinishtime = cnode.getText();
					break;
				default:
					break;
				}				
			}
			// Returned even if no child element matched; every value field is then null.
			return result;
		}catch(Exception e){
			return null;
		}
	}
    /**
     * Builds a map of named styles and fonts inside wb. Each call adds new font and style objects
     * to that workbook, so each output method calls it once and reuses the map for every cell.
     */
    private Map<String, CellStyle> createStyles(Workbook wb){
        Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
        
        // "title": 14-point Trebuchet MS with a dotted grey bottom border.
        Font titleFont = wb.createFont();
        titleFont.setFontHeightInPoints((short)14);
        titleFont.setFontName("Trebuchet MS");
        CellStyle style = wb.createCellStyle();
        style.setFont(titleFont);
        style.setBorderBottom(CellStyle.BORDER_DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        styles.put("title", style);
        
        // "header": bold default font, centred, on a solid light-blue fill, drawn over the thin
        // black box from createBorderedStyle.
        Font headerFont = wb.createFont();
        headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD); 
        style = createBorderedStyle(wb);
        style.setAlignment(CellStyle.ALIGN_CENTER);
        style.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setFont(headerFont);
        styles.put("header", style);

        // itemFont is shared by all the remaining styles, so changing its size or face changes
        // each of them.
        Font itemFont = wb.createFont();
        itemFont.setFontHeightInPoints((short)9);
        itemFont.setFontName("Trebuchet MS");
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_LEFT);
        style.setFont(itemFont);
        styles.put("item_left", style);
        
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_RIGHT);
        style.setFont(itemFont);
        styles.put("item_right", style);
        
        // "input_$": right-aligned inside a dotted grey box. It uses an accounting format with two
        // decimals, negatives in parentheses and zero shown as a dash.
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(CellStyle.BORDER_DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(CellStyle.BORDER_DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(CellStyle.BORDER_DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(CellStyle.BORDER_DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setDataFormat(wb.createDataFormat().getFormat("_($* #,##0.00_);_($* (#,##0.00);_($* \"-\"??_);_(@_)"));
        styles.put("input_$", style);
        
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(CellStyle.BORDER_DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(CellStyle.BORDER_DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(CellStyle.BORDER_DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(CellStyle.BORDER_DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);        
        // Percent format multiplies by 100 for display, so 0.2 appears as 20.000%.
        style.setDataFormat(wb.createDataFormat().getFormat("0.000%"));
        styles.put("input_%", style);
        
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(CellStyle.BORDER_DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(CellStyle.BORDER_DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(CellStyle.BORDER_DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(CellStyle.BORDER_DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        // "input_double" shows two decimals without a percent sign, so the ratio 0.2 appears as
        // 0.20. It has an effect only on numeric cells.
        style.setDataFormat(wb.createDataFormat().getFormat("0.00"));
        styles.put("input_double", style);
        
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_CENTER);
        style.setFont(itemFont);
        // "input_d" shows a date serial as month/day/two-digit year, centred.
        style.setDataFormat(wb.createDataFormat().getFormat("m/d/yy"));
        styles.put("input_d", style);
        
        // "formula_$" and "formula_i" add a grey fill to the dotted box; one uses a currency
        // format with two decimals, the other a whole number.
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(CellStyle.BORDER_DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(CellStyle.BORDER_DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(CellStyle.BORDER_DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(CellStyle.BORDER_DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setDataFormat(wb.createDataFormat().getFormat("$##,##0.00"));
        style.setBorderBottom(CellStyle.BORDER_DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        styles.put("formula_$", style);
        
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(CellStyle.BORDER_DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(CellStyle.BORDER_DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(CellStyle.BORDER_DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(CellStyle.BORDER_DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setDataFormat(wb.createDataFormat().getFormat("0"));
        style.setBorderBottom(CellStyle.BORDER_DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        styles.put("formula_i", style);
        
        return styles;
    }

    /**
     * Thin black border on all four sides. Each call returns a new style, so a caller can change
     * it without affecting other styles.
     */
    private CellStyle createBorderedStyle(Workbook wb){
        CellStyle style = wb.createCellStyle();
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderBottom(CellStyle.BORDER_THIN);
        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderLeft(CellStyle.BORDER_THIN);
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderTop(CellStyle.BORDER_THIN);
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        return style;
    }

}
