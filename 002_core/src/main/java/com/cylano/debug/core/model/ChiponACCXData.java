package com.cylano.debug.core.model;

public class ChiponACCXData {
	 private String aCCName;
	 private String highData;
	 private String lowData;
	 private long   decView;

	/**
	 * @return the decView
	 */
	public long getDecView() {
		return decView;
	}
	

	public ChiponACCXData(){
		
	}
	
	public ChiponACCXData(String aCCName,String highData,String lowData) {
		 this.aCCName = aCCName;
		 this.setHighData(highData);
		 this.setLowData(lowData);
		 // Parses the two halves as the setters left them (prefix removed, padded to 8 digits) as one
		 // hex number. Long.parseLong throws NumberFormatException if a half holds other than hex
		 // digits, or if the result exceeds Long.MAX_VALUE.
		 this.decView =  Long.parseLong(this.highData + this.lowData,16); 
	}


	/**
	 * @return the aCCName
	 */
	public String getaCCName() {
		return aCCName;
	}

	/**
	 * @param aCCName the aCCName to set
	 */
	public void setaCCName(String aCCName) {
		this.aCCName = aCCName;
	}

	/**
	 * @return the highData
	 */
	public String getHighData() {
		return highData;
	}

	/**
	 * @param pHighData the highData to set
	 */
	public void setHighData(String pHighData) {
		// Every "0x" or "0X" is removed, not only a leading one. A null argument throws
		// NullPointerException here.
		String NewHighData = pHighData;
		if(NewHighData.contains("0x")){
			NewHighData = NewHighData.replace("0x", "");
		}
		if(NewHighData.contains("0X")){
			NewHighData = NewHighData.replace("0X", "");
		}
        StringBuffer str = new StringBuffer(NewHighData);
        // Left-pads with zeros to 8 digits, so "0x1A" becomes "0000001A". Longer strings are kept
        // whole.
        for(int i = NewHighData.length(); i < 8; i++)

        {
          str.insert(0, "0");
        }
        highData = str.toString();        		
	} 

	/**
	 * @return the lowData
	 */
	public String getLowData() {
		return lowData;
	}

	/**
	 * @param pLowData the lowData to set
	 */
	public void setLowData(String pLowData) {
		String NewLowData = pLowData;
		if(NewLowData.contains("0x")){
			NewLowData = NewLowData.replace("0x", "");
		}
		if(NewLowData.contains("0X")){
			NewLowData = NewLowData.replace("0X", "");
		}
        StringBuffer str = new StringBuffer(NewLowData);
        for(int i = NewLowData.length(); i < 8; i++)

        {
          str.insert(0, "0");
        }
        lowData = str.toString();	
        
 
	}
	/**
	 * Only decView changes; highData and lowData keep their old text.
	 */
	public void setVauleData(long pVaule){
		decView = pVaule;
	}
}
