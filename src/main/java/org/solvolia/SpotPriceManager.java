/*
 * Loads historical spot-price series from JSON files when constructed and keeps them in memory,
 * keyed by file path, next to a second map of predicted series keyed by a caller-chosen name. The
 * constructor first reads a fixed list of twenty history files, then every ".predict" file in the
 * "PredictedDate" folder. StorePredictionResults writes a series to that folder and caches it at
 * once, so findPredictionresult can return it in the same run and later runs reload it from disk.
 * The base directory is chosen by the same rule in three places: SystemParameters.spotpricepath if
 * it exists, otherwise spotpricepath2.
 */
package org.solvolia;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonException;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.stream.JsonGenerator;

import org.cloudbus.cloudsim.Log;
import org.solvolia.intervalpricing.PriceSegment;

public class SpotPriceManager {
    /**
     * One format with no explicit time zone serves both parsing and writing, so timestamps written
     * here read back to the same Date under the same default zone.
     */
    private  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");//设置日期格式
    /**
     * Keys are the full path strings built in ReadSpotPriceFiles, including the ".json" suffix.
     */
    private HashMap<String,PriceSegment> PriceSegmentmap=new HashMap<String, PriceSegment>();
    private HashMap<String,PriceSegment> StoredPredictedPriceSegmentmap = new HashMap<String, PriceSegment>();

    public SpotPriceManager(){
      ReadSpotPriceFiles();
      LoadPredictedPrices();
    }

    /**
     * Only looks up what the constructor loaded and never reads a file itself, so the path must
     * match the built string exactly, or null comes back.
     */
    public PriceSegment getSpotPriceSegment(String filepath){
        if(!PriceSegmentmap.containsKey(filepath)){
            Log.printLine("SpotPriceManager do not consists of loaded price data for"+filepath);
            return null;
        }
        return PriceSegmentmap.get(filepath);
    }



    /*Read JSON file
    give back the PriceSegment*/
    private boolean ReadOneSpotFiles(String spotpath) {
        InputStream is = null;
        try {
            // A path that is already loaded is reported as success without reopening the file.
            if(PriceSegmentmap.containsKey(spotpath)){
                Log.printLine("Spot price file has been readed, need not to reload"+spotpath);
                return true;
            }
            PriceSegment totalpseg = new PriceSegment();
            Log.printLine("Loading spot prices from "+spotpath);
            is = new FileInputStream(spotpath);
            JsonReader jsonReader = Json.createReader(is);
            JsonObject object = jsonReader.readObject();
            JsonArray array = object.getJsonArray("SpotPriceHistory");
            for(int i=0;i<array.size();i++)
            {
                JsonObject tobj = array.getJsonObject(i);
                Iterator<String> keys = tobj.keySet().iterator();

                Date tstamp =null;
                double price = 0;
                while(keys.hasNext()) {
                    String key = keys.next();
                    // Keys are matched by substring. A record without a matching key adds a null
                    // date or a price of 0.
                    if(key.contains("Timestamp")){
                        String value = tobj.getString(key);
                        tstamp = sdf.parse(value);
                    }else if(key.contains("SpotPrice")){
                        JsonNumber value = tobj.getJsonNumber(key);
                        price = value.doubleValue();
                    }
                }
                // The first record is appended and each later one is inserted at the front, so the
                // lists end up in reverse file order: records A, B, C give [A], then [B, A], then
                // [C, B, A].
                if(totalpseg.datelist.size()==0){
                    totalpseg.datelist.add(tstamp);
                    totalpseg.pricelist.add(price);
                }else{
                    totalpseg.datelist.add(0,tstamp);
                    totalpseg.pricelist.add(0,price);
                }
            }
            jsonReader.close();
            is.close();
            // The segment is stored only after the whole array parses. A parse, I/O or JSON
            // structure error leaves the path unloaded and returns false.
            PriceSegmentmap.put(spotpath,totalpseg);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException | JsonException | NullPointerException | ClassCastException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    private void ReadSpotPriceFiles() {

        Log.printLine("Load spot price files.............");
        String spotpricepath = SystemParameters.spotpricepath;
        File direct = new File(SystemParameters.spotpricepath);
        // If the primary folder does not exist, the second path is used without checking it.
        if(!direct.exists()){
            spotpricepath = SystemParameters.spotpricepath2;
        }
        String[] VMtypes = {"c4.large-spotprice_us-east-1b_linux-unix",
                "c4.large-spotprice_us-east-1c_linux-unix",
                "c4.large-spotprice_us-east-1d_linux-unix",
                "c4.large-spotprice_us-east-1e_linux-unix",
                "c4.xlarge-spotprice_us-east-1b_linux-unix",
                "c4.xlarge-spotprice_us-east-1c_linux-unix",
                "c4.xlarge-spotprice_us-east-1d_linux-unix",
                "c4.xlarge-spotprice_us-east-1e_linux-unix",
                "c4.2xlarge-spotprice_us-east-1b_linux-unix",
                "c4.2xlarge-spotprice_us-east-1c_linux-unix",
                "c4.2xlarge-spotprice_us-east-1d_linux-unix",
                "c4.2xlarge-spotprice_us-east-1e_linux-unix",
                "c4.4xlarge-spotprice_us-east-1b_linux-unix",
                "c4.4xlarge-spotprice_us-east-1c_linux-unix",
                "c4.4xlarge-spotprice_us-east-1d_linux-unix",
                "c4.4xlarge-spotprice_us-east-1e_linux-unix",
                "c4.8xlarge-spotprice_us-east-1b_linux-unix",
                "c4.8xlarge-spotprice_us-east-1c_linux-unix",
                "c4.8xlarge-spotprice_us-east-1d_linux-unix",
                "c4.8xlarge-spotprice_us-east-1e_linux-unix"
        };
        for(String type : VMtypes){
            // The base path is joined directly to the name, so it needs its own trailing separator
            // to point inside the folder.
            String spotpath =  spotpricepath+type+".json";
            // A failed file is logged and skipped. It gets no map entry, and the remaining files
            // still load.
            if(!ReadOneSpotFiles(spotpath)){
                Log.printLine("ERROR:Fail to load:"+spotpath);
            }
        }
    }

    /**
     * Writes the series as an object holding a "PredictedPrice" array of Timestamp/SpotPrice
     * objects. This is the layout ReadOnePredictedFiles parses.
     */
    public void StorePredictionResults(String key,PriceSegment seg) {

        String spotpricepath = SystemParameters.spotpricepath;
        File direct = new File(SystemParameters.spotpricepath);
        if(!direct.exists()){
            spotpricepath = SystemParameters.spotpricepath2;
        }
        String dir = spotpricepath+"PredictedDate";
        File dirfile = new File(dir);
        if(!dirfile.exists())
            dirfile.mkdirs();
        // The key becomes the file name. LoadPredictedPrices strips ".predict" from it, so a later
        // run finds the series under the same key. Any existing file is overwritten.
        spotpricepath = dir+File.separator+key+".predict";
        File outputfile = new File(spotpricepath);
        if(!outputfile.exists()){
            try {
                outputfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (FileOutputStream out = new FileOutputStream(outputfile)) {
            JsonGenerator generator = Json.createGenerator(out);
            generator.writeStartObject();
            generator.writeStartArray("PredictedPrice");
            // The date and price lists are read by the same index, so they are expected to have
            // equal length.
            for(int i =0;i<seg.datelist.size();i++) {
                generator.writeStartObject();
                generator.write("Timestamp", sdf.format(seg.datelist.get(i)));
                generator.write("SpotPrice", seg.pricelist.get(i));
                generator.writeEnd();
            }
            // The first end closes the array and the second closes the root object.
            generator.writeEnd();

            generator.writeEnd();
            generator.close();
            // The cache is updated only after the write finishes without an IOException, and it
            // replaces any earlier series with this key.
            StoredPredictedPriceSegmentmap.put(key,seg);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after the history files are read. If the prediction folder does not exist, no
     * predictions are loaded.
     */
    private void LoadPredictedPrices() {
        String spotpricepath = SystemParameters.spotpricepath;
        File direct = new File(SystemParameters.spotpricepath);
        if(!direct.exists()){
            spotpricepath = SystemParameters.spotpricepath2;
        }
        String dir = spotpricepath+"PredictedDate";
        File files =  new File(dir);
        if(!files.exists())
            return;
        FileFilter filefilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if(file.getName().endsWith(".predict"))
                    return true;
                return false;
            }
        };
        // The filter keeps only names ending in ".predict".
        File[] filist =  files.listFiles(filefilter);
        for(File cfile:filist){
            ReadOnePredictedFiles(cfile);
        }
    }
    /*Read JSON file
    give back the PriceSegment -- predicted value*/
    private boolean ReadOnePredictedFiles(File prefile) {
        InputStream is = null;
        try {
            PriceSegment totalpseg = new PriceSegment();
            Log.printLine("Loading predicted prices from "+prefile.getAbsolutePath());
            is = new FileInputStream(prefile);
            JsonReader jsonReader = Json.createReader(is);
            JsonObject object = jsonReader.readObject();
            JsonArray array = object.getJsonArray("PredictedPrice");
            for(int i=0;i<array.size();i++)
            {
                JsonObject tobj = array.getJsonObject(i);
                Iterator<String> keys = tobj.keySet().iterator();

                Date tstamp =null;
                double price = 0;
                while(keys.hasNext()) {
                    String key = keys.next();
                    if(key.contains("Timestamp")){
                        String value = tobj.getString(key);
                        tstamp = sdf.parse(value);
                    }else if(key.contains("SpotPrice")){
                        JsonNumber value = tobj.getJsonNumber(key);
                        price = value.doubleValue();
                    }
                }

                // Records are appended in file order, unlike the history reader.
                // StorePredictionResults writes them in list order, so a stored series reloads
                // unchanged.
                totalpseg.datelist.add(tstamp);
                totalpseg.pricelist.add(price);
            }
            jsonReader.close();
            is.close();
            // Every ".predict" occurrence in the name is removed, so "x.predict" gives the key
            // "x". A later file with the same key replaces the earlier entry.
            String key = prefile.getName().replace(".predict","");
            StoredPredictedPriceSegmentmap.put(key,totalpseg);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException | JsonException | NullPointerException | ClassCastException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }
    /*Find the stored predicted price segment for the given key*/
    public PriceSegment findPredictionresult(String key){

        // Returns null for a key that was never stored or loaded.
        return StoredPredictedPriceSegmentmap.get(key);
    }
}
