/*
 * Builds the fixed catalogue of virtual machine types a simulated datacenter offers, on top of the
 * CloudSim datacenter characteristics. The constructor passes the platform and cost settings to
 * the parent, creates two maps and fills them in one pass: five on-demand VMconfig entries and,
 * for each, four SpotVMconfig entries with the same resources and price, whose price history is
 * read from a JSON file. Every config is built with the cost per memory, storage and bandwidth and
 * the id returned by the parent at that moment, and setdatacenterid later rewrites the datacenter
 * id on every entry of both maps. The storage list is held apart and is set only through its
 * setter.
 */
package org.solvolia.intervalpricing;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cloudbus.cloudsim.DatacenterCharacteristics;
import org.cloudbus.cloudsim.Host;
import org.cloudbus.cloudsim.Storage;
import org.solvolia.SystemParameters;
import org.solvolia.SystemSetting;

public class IntervalDataCenterCharacteristics extends DatacenterCharacteristics{

	/**
	 * Keyed by the on-demand type name ("c4.L", "c4.xL", "c4.2xL", "c4.4xL", "c4.8xL"), so it
	 * holds five entries after construction.
	 */
	private Map<String,VMconfig>VMconfiglist;
	/**
	 * Keyed by the full spot type string, which also names its price file; it holds twenty
	 * entries, four per on-demand type.
	 */
	private Map<String,SpotVMconfig>SpotVMconfiglist;
	/**
	 * Stays null until setStorageList is called, because the constructor never assigns it.
	 */
	private List<Storage> storageList;
	
	public IntervalDataCenterCharacteristics(String architecture,
			String os, String vmm, List<? extends Host> hostList,
			double timeZone, double costPerSec, double costPerMem,
			double costPerStorage, double costPerBw){
		super(architecture, os, vmm, hostList, timeZone, costPerSec, costPerMem, costPerStorage, costPerBw);
		// Both maps must exist before constructVMconfigList runs, since it puts straight into
		// them.
		VMconfiglist=new HashMap<String,VMconfig>();
		SpotVMconfiglist=new HashMap<String,SpotVMconfig>();
		constructVMconfigList();
	}

	public List<Storage> getStorageList() {
		return storageList;
	}
	public void setStorageList(List<Storage> stoarage) {
		this.storageList = stoarage;
	}
	public Map<String,VMconfig> getVMconfiglist() {
		return VMconfiglist;
	}
	public Map<String,SpotVMconfig> getSpotVMconfiglist() {
		return SpotVMconfiglist;
	}
	/**
	 * Each config captured getId() while the constructor ran, so this pushes the real datacenter
	 * id into every on-demand and spot config once it is known.
	 */
	public void setdatacenterid(int datercenterid){
		for(VMconfig conf:VMconfiglist.values()){
			conf.setDatacenterid(datercenterid);
		}
		for(SpotVMconfig conf:SpotVMconfiglist.values()){
			conf.setDatacenterid(datercenterid);
		}
	}
	private void constructVMconfigList(){
		/**
		 * VM configuration 
		 */
		
		/**
		 * general configuration
		 */
		double pinterval=SystemParameters.pricinginterval;
		// Falls back to spotpricepath2 when the first directory is missing; the second path is
		// used without checking that it exists.
		String spotpricepath=SystemParameters.spotpricepath;
		
		File direct=new File(SystemParameters.spotpricepath);
		if(!direct.exists()){
			spotpricepath=SystemParameters.spotpricepath2;
		}
		// configtype equals VMtype here, and the spot configs below receive the same configtype,
		// which ties each spot entry to its on-demand type.
		String VMtype="c4.L";
		String configtype="c4.L";
		long size=10000; //image size (MB)
		int ram=3750; //vm memory (MB)
		int mips=4000;//MIPS
		long bw=100;
		int pesNumber=1; //number of cpus
		String  vmm="Xen"; //VMM name
		// The price charged per pricing interval pinterval, which comes from SystemParameters and
		// is passed on unchanged.
		double priceperinterv=0.1;
		double setuptime=SystemSetting.vmsetuptime;
		VMconfig cf=new VMconfig(configtype,VMtype, size, mips,pesNumber,ram,bw,vmm,priceperinterv,pinterval,this.getCostPerMem(),
				this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
		this.VMconfiglist.put(VMtype, cf);
		//also add the spot instance configuration
		String[] VMtypesLarge=new String[]{"c4.large-spotprice_us-east-1b_linux-unix","c4.large-spotprice_us-east-1c_linux-unix","c4.large-spotprice_us-east-1d_linux-unix"
					,"c4.large-spotprice_us-east-1e_linux-unix"};
		
		SpotVMconfig scf=null;
		// All four spot entries copy the on-demand size, mips, ram, bandwidth and price, and
		// differ only in their type string and price file.
		for(String type:VMtypesLarge){
			scf=new SpotVMconfig(configtype,type, size, mips,pesNumber,ram,bw,vmm,priceperinterv,
					pinterval,this.getCostPerMem(),this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
			// The file path is a plain concatenation, so spotpricepath must end with a separator:
			// with "data/" the first file is "data/c4.large-spotprice_us-east-1b_linux-unix.json".
			scf.AddpriceFiles("2016-05-28T23:58:06","2016-07-28T23:58:06", spotpricepath+type+".json");
			this.SpotVMconfiglist.put(type,scf);
		}
		
		// The same locals are reused for every type, and each block reassigns all of them before
		// building its configs, so no value carries over from the block above.
		VMtype="c4.xL";
		configtype="c4.xL";
		size=10000; //image size (MB)
		// Memory doubles from type to type (3750, 7500, 15000, 30000, 60000 MB), while mips goes
		// 4000, 8000, 15500, 32000, 64000.
		ram=7500; //vm memory (MB)
		mips=8000;
		bw=100;
		pesNumber=1; //number of cpus
		vmm="Xen"; //VMM name
		// The price per interval roughly doubles with each larger type: 0.1, 0.21, 0.419, 0.838,
		// 1.675.
		priceperinterv=0.21;
		setuptime=SystemSetting.vmsetuptime;
	    cf=new VMconfig(configtype,VMtype, size, mips,pesNumber,ram,bw,vmm,priceperinterv,pinterval,this.getCostPerMem(),
				this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
		this.VMconfiglist.put(VMtype,cf);
		//also add the spot instance configuration
				String[] VMtypesXLarge=new String[]{"c4.xlarge-spotprice_us-east-1b_linux-unix","c4.xlarge-spotprice_us-east-1c_linux-unix","c4.xlarge-spotprice_us-east-1d_linux-unix"
					,"c4.xlarge-spotprice_us-east-1e_linux-unix"};
				scf=null;
				for(String type:VMtypesXLarge){
					scf=new SpotVMconfig(configtype,type, size, mips,pesNumber,ram,bw,vmm,priceperinterv,
							pinterval,this.getCostPerMem(),this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
					scf.AddpriceFiles("2016-05-28T23:58:06","2016-07-28T23:58:06", spotpricepath+type+".json");
					this.SpotVMconfiglist.put(type, scf);
				}
				
		VMtype="c4.2xL";
		configtype="c4.2xL";
		size=10000; //image size (MB)
		ram=15000; //vm memory (MB)
		mips=15500;
		bw=100;
		pesNumber=1; //number of cpus
		vmm="Xen"; //VMM name
		priceperinterv=0.419;
		setuptime=SystemSetting.vmsetuptime;
		cf=new VMconfig(configtype,VMtype, size, mips,pesNumber,ram,bw,vmm,priceperinterv,pinterval,this.getCostPerMem(),
				this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
		this.VMconfiglist.put(VMtype,cf);
		//also add the spot instance configuration
				String[] VMtypes2XLarge=new String[]{"c4.2xlarge-spotprice_us-east-1b_linux-unix","c4.2xlarge-spotprice_us-east-1c_linux-unix","c4.2xlarge-spotprice_us-east-1d_linux-unix"
					,"c4.2xlarge-spotprice_us-east-1e_linux-unix"};	
				scf=null;
				for(String type:VMtypes2XLarge){
					scf=new SpotVMconfig(configtype,type, size, mips,pesNumber,ram,bw,vmm,priceperinterv,
							pinterval,this.getCostPerMem(),this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
					scf.AddpriceFiles("2016-05-28T23:58:06","2016-07-28T23:58:06", spotpricepath+type+".json");
					this.SpotVMconfiglist.put(type, scf);
				}
				// The two largest types follow the same pattern, each adding one on-demand entry
				// and four spot entries.
				VMtype="c4.4xL";
				configtype="c4.4xL";
				size=10000; //image size (MB)
				ram=30000; //vm memory (MB)
				mips=32000;
				bw=100;
				pesNumber=1; //number of cpus
				vmm="Xen"; //VMM name
				priceperinterv=0.838;
				setuptime=SystemSetting.vmsetuptime;
				cf=new VMconfig(configtype,VMtype, size, mips,pesNumber,ram,bw,vmm,priceperinterv,pinterval,this.getCostPerMem(),
						this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
				this.VMconfiglist.put(VMtype,cf);
				//also add the spot instance configuration
						String[] VMtypes4XLarge=new String[]{"c4.4xlarge-spotprice_us-east-1b_linux-unix","c4.4xlarge-spotprice_us-east-1c_linux-unix","c4.4xlarge-spotprice_us-east-1d_linux-unix"
							,"c4.4xlarge-spotprice_us-east-1e_linux-unix"};
						for(String type:VMtypes4XLarge){
							scf=new SpotVMconfig(configtype,type, size, mips,pesNumber,ram,bw,vmm,priceperinterv,
									pinterval,this.getCostPerMem(),this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
							scf.AddpriceFiles("2016-05-28T23:58:06","2016-07-28T23:58:06", spotpricepath+type+".json");
							this.SpotVMconfiglist.put(type, scf);
						}
								
				VMtype="c4.8xL";
				configtype="c4.8xL";
				size=10000; //image size (MB)
				ram=60000; //vm memory (MB)
				mips=64000;
				bw=100;
				pesNumber=1; //number of cpus
				vmm="Xen"; //VMM name
				priceperinterv=1.675;
				setuptime=SystemSetting.vmsetuptime;
				cf=new VMconfig(configtype,VMtype, size, mips,pesNumber,ram,bw,vmm,priceperinterv,pinterval,this.getCostPerMem(),
						this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
				this.VMconfiglist.put(VMtype,cf);
				//also add the spot instance configuration
						String[] VMtypes8XLarge=new String[]{"c4.8xlarge-spotprice_us-east-1b_linux-unix","c4.8xlarge-spotprice_us-east-1c_linux-unix","c4.8xlarge-spotprice_us-east-1d_linux-unix"
							,"c4.8xlarge-spotprice_us-east-1e_linux-unix"};		
						for(String type:VMtypes8XLarge){
							scf=new SpotVMconfig(configtype,type, size, mips,pesNumber,ram,bw,vmm,priceperinterv,
									pinterval,this.getCostPerMem(),this.getCostPerStorage(),this.getCostPerBw(),this.getId(),setuptime);
							// Each spot type string is distinct, so no put in this method replaces
							// an earlier entry.
							scf.AddpriceFiles("2016-05-28T23:58:06","2016-07-28T23:58:06", spotpricepath+type+".json");
							this.SpotVMconfiglist.put(type, scf);
						}
	}
	
	
}
