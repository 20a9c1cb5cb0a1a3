/*
 * Turns whitespace-separated trace text into ".fl" files that hold one numeric time value per
 * line, and reads those values back either one at a time through an open reader or all at once
 * into a cached TraceFile. When no ".fl" exists, OpenNextDiskFile and getTraceFile both unpack
 * path+".gz", keep the second field of each line with its dots removed, write only a sampled share
 * of the records according to WEBAPPsetting.sendingrate, and then delete the unpacked text.
 * OpenNextDiskFile leaves the fr/br fields open so getNextDataFromDisk can pull values from them,
 * and CloseFilehandles releases them. getTraceFile keeps its results in a static map that all
 * instances share.
 */
package org.solvolia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.cloudbus.cloudsim.Log;
import org.renrotra.TraceFile;
import org.renrotra.WEBAPPsetting;

public class TraceFiledataManager {
	/**
	 * Static, so every instance sees the same cache; only getTraceFile fills it, keyed by the
	 * caller's key rather than by path.
	 */
	static public HashMap<String,TraceFile> tracefiledatamap=new HashMap<String, TraceFile>();
	/**
	 * Reader left open by OpenNextDiskFile for getNextDataFromDisk to consume; null whenever no
	 * file is open.
	 */
	FileReader fr=null;
	BufferedReader br=null;

	
	public boolean OpenNextDiskFile(String path) {
		String flpath=path+ ".fl";
		File input = new File(flpath);
		if (!input.exists()) {
			synchronized (this) {
				String gzpath=path+ ".gz";
				// Success is judged by whether the plain file at path exists afterwards, not by
				// anything Ungz returns.
				FuncLib.Ungz(gzpath);
				File originalinput = new File(path);

				if (!originalinput.exists()) {
					Log.printLine("Fail to unzip=" + gzpath);
					return false;
				}

				FileWriter fw = null;
				BufferedWriter bw = null;
				boolean failed = false;
				// These locals shadow the fields, so the conversion pass never disturbs the reader
				// that getNextDataFromDisk uses.
				FileReader fr = null;
				BufferedReader br = null;
				
				// Load from original text file
					if (originalinput.exists()) {
						Log.printLine("Opening new trace file..." + path);
						try {
							fr = new FileReader(originalinput);
							br = new BufferedReader(fr);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					
					// If opening the text file failed, br is still null, readLine throws, and the
					// outer catch marks the conversion failed so the partial ".fl" is deleted.
					try {
						fw = new FileWriter(input);
						bw = new BufferedWriter(fw);
					
						String line = null;
						line = br.readLine();
						// Sampling interval: with sendingrate 0.25 this is 4.0, so the counter
						// must reach 5 before a record is written, and one record in five is kept;
						// with sendingrate 1 it keeps every second record.
						double sendingaverage=1.0 /WEBAPPsetting.sendingrate;
						int sendingratecount=0;
						while (line != null) {
							String strtime = line;
							String[] srts = line.split(" ");
							// Lines with fewer than two space-separated fields carry no time value
							// and do not advance the sampling counter.
							if (srts.length < 2) {
								line = br.readLine();
								continue;
							}
							// Removing the dot turns a value such as "893456.123" into the integer
							// string "893456123".
							strtime = srts[1].replace(".", "");
							
							long originalrequesttime = -1;
							try {
								// Unparsable values are skipped before the counter increments, so
								// they do not count toward sampling.
								originalrequesttime = Long.parseLong(strtime);
							} catch (Exception e) {
								System.out.println(path + "has null value");
								line = br.readLine();
								continue;
							}
							
							sendingratecount++;
							if(sendingratecount>sendingaverage){
								bw.write(strtime + "\n");
								sendingratecount=0;
							}
							line = br.readLine();
						} 

					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					} finally {
						try {
							if (br != null) {
								br.close();
								fr.close();
								br = null;
								fr = null;
							}
							if (bw != null) {
								bw.close();
								fw.close();
								bw = null;
								fw = null;
							}
							// Removing a half-written ".fl" makes the next call convert again
							// instead of reading a truncated file.
							if (failed)
								input.delete();
							
							// The unzipped plain text is removed whether or not conversion
							// succeeded; only a complete ".fl" copy remains.
							if(originalinput.delete())
							{
								Log.printLine("Delete temp trace file:"+originalinput.getName());
							}
							else
							{
								Log.printLine("Fail to delete temp trace file:"+originalinput.getName());
							}
								
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				
			}
			// After a conversion, any reader still held in the fields is closed and the fresh
			// ".fl" is opened in its place.
			Log.printLine("Opening new trace file..." +flpath);
			try {
				if(fr!=null)
				{		
					br.close();
					fr.close();
					br=null;
					fr=null;
					Log.printLine("Close existing file handles");
				}
				//open the converted file
				fr = new FileReader(input);
				br = new BufferedReader(fr);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			Log.printLine("Opening new trace file..." +flpath);
			try {
				if(fr!=null)
				{		
					br.close();
					fr.close();
					br=null;
					fr=null;
					Log.printLine("Close existing file handles");
				}
				//try open the old converted file
				fr = new FileReader(input);
				br = new BufferedReader(fr);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
				
		}
		return true;
	}
	
	/**
	 * Closes the reader opened by OpenNextDiskFile; calling it when nothing is open does nothing.
	 */
	public void CloseFilehandles()
	{
		try {
			if(fr!=null)
			{		
				br.close();
				fr.close();
				br=null;
				fr=null;
				Log.printLine("Close existing file handles");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the next line that parses as a long, skipping any that do not, or null at end of
	 * file; it needs OpenNextDiskFile to have opened br first, otherwise the exception is printed
	 * and null is returned.
	 */
	public String getNextDataFromDisk() {
		String line = null;
		try {
			line = br.readLine();

			while (line != null) {
				String strtime = line;
				long originalrequesttime = -1;
				try {
					originalrequesttime = Long.parseLong(strtime);
					break;
				} catch (Exception e) {
					line = br.readLine();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return line;

	}
	/**
	 * Returns the cached trace for key and builds it only on the first request. The entry is
	 * stored before loading; if unzipping fails it is dropped, so a repeat call tries again.
	 */
	public TraceFile getTraceFile(String key, String path) {
		synchronized (this) {
			TraceFile filedata = tracefiledatamap.get(key);
			if (filedata == null) {
				Log.printLine("Read:" + path);
				filedata = new TraceFile();
				tracefiledatamap.put(key, filedata);

				// check fl file to load the converted records
				String flpath = path + ".fl";
				File input = new File(flpath);
				if (!input.exists()) {
					String gzpath = path + ".gz";
					FuncLib.Ungz(gzpath);
					File originalinput = new File(path);

					if (!originalinput.exists()) {
						Log.printLine("Fail to unzip=" + gzpath);
						tracefiledatamap.remove(key);
						return null;
					}

					FileWriter fw = null;
					BufferedWriter bw = null;
					boolean failed = false;
					FileReader fr = null;
					BufferedReader br = null;

					// Load from original text file
					if (originalinput.exists()) {
						Log.printLine("Opening new trace file..." + path);
						try {
							fr = new FileReader(originalinput);
							br = new BufferedReader(fr);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

					try {
						fw = new FileWriter(input);
						bw = new BufferedWriter(fw);

						String line = null;
						line = br.readLine();
						double sendingaverage=1.0 /WEBAPPsetting.sendingrate;
						int sendingratecount=0;
						while (line != null) {
							String strtime = line;
							String[] srts = line.split(" ");
							if (srts.length < 2) {
								line = br.readLine();
								continue;
							}
							strtime = srts[1].replace(".", "");

							long originalrequesttime = -1;
							try {
								originalrequesttime = Long.parseLong(strtime);
							} catch (Exception e) {
								System.out.println(path + "has null value");
								line = br.readLine();
								continue;
							}
							
							sendingratecount++;
							if(sendingratecount>sendingaverage){
								bw.write(strtime + "\n");
								// Only the sampled records go into the cache, so it holds the same
								// values as the ".fl" being written.
								filedata.add(originalrequesttime);
								sendingratecount=0;
							}
							line = br.readLine();
						}

					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					} finally {
						try {
							if (br != null) {
								br.close();
								fr.close();
								br = null;
								fr = null;
							}
							if (bw != null) {
								bw.close();
								fw.close();
								bw = null;
								fw = null;
							}
							// On failure the cache entry stays in the map with whatever records
							// were added before the exception.
							if (failed)
								input.delete();
							
							if(originalinput.delete())
							{
								Log.printLine("Delete temp trace file:"+originalinput.getName());
							}
							else
							{
								Log.printLine("Fail to delete temp trace file:"+originalinput.getName());
							}
							
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} else {
					// An existing ".fl" was already sampled when it was written, so every numeric
					// line is loaded here without further thinning.
					FileReader fr = null;
					BufferedReader br = null;

					Log.printLine("Opening new trace file..." +flpath);
					try {
						fr = new FileReader(input);
						br = new BufferedReader(fr);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					try {
						String line = null;
						line = br.readLine();

						while (line != null) {
							String strtime = line;
							long originalrequesttime = -1;
							try {
								originalrequesttime = Long.parseLong(strtime);
							} catch (Exception e) {
								System.out.println(path + "has null value");
								line = br.readLine();
								continue;
							}

							filedata.add(originalrequesttime);
							line = br.readLine();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (br != null) {
								br.close();
								fr.close();
								br = null;
								fr = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				Log.printLine("Finish Read:" + path);

			}

			return filedata;
		}
	}
}
