/*
 * Parses an examine reply into ChiponEEpromData entries, one per value, numbered by consecutive
 * addresses from each line's leading address.
 */
package com.cylano.debug.core.protocol;

import com.cylano.debug.core.model.ChiponEEpromData;

import java.util.ArrayList;
import java.util.List;

public class ChiponPrintEEpromCommandResult extends ChiponCommandResult{
	
	public final List<ChiponEEpromData> eepromDataList;
	
	public ChiponPrintEEpromCommandResult(List<String> result) {
		super(result);
		
		List<ChiponEEpromData> eeDatas = new ArrayList<>();
		// Lines are read only when the first one reports success; data lines are then scanned from
		// index 1.
		if(result.get(0).contains("success")){
			for (int i = 1; i < result.size(); i++) {
				if(result.get(i).startsWith("0x")){
					String address = "";
					String[] datas = result.get(i).split(":");
					if(datas[0].contains("<")){
						address = datas[0].substring(0,datas[0].indexOf("<")-1).trim();
					}else{
						address = datas[0].trim();
					}
						
					String[] values = datas[1].trim().split("\\s");
					for (int k = 0; k < values.length; k++) {
						int addr = Integer.parseInt(address.substring(2), 16);
						ChiponEEpromData eeData = new ChiponEEpromData(Integer.toHexString(addr+k), values[k]);
						eeDatas.add(eeData);
					}
				}
			}
		}
		eepromDataList = eeDatas;
	}

	public static void main(String[] args){
		Long data = 0l;
		System.out.println(data);
	}
}
