/*
 * Parses an examine reply into ChiponRomData entries, one per value at consecutive addresses, and
 * names the entry at a symbol's base. Data starts after the first line containing "success"; a
 * "<name+offset>" label gives the base, which is matched on the current line or by looking back at
 * entries already built.
 */
package com.cylano.debug.core.protocol;

import com.cylano.debug.core.model.ChiponRomData;

import java.util.ArrayList;
import java.util.List;

public class ChiponPrintMemoryCommandResult extends ChiponCommandResult{
	
	public List<ChiponRomData> romDataList;
	
	public ChiponPrintMemoryCommandResult(List<String> result) {
		super(result);
		List<ChiponRomData> romDatas = new ArrayList<>();
		int dataStart = 0;
		for (int i = 0; i < result.size(); i++) {
			if(result.get(i).contains("success")){
				dataStart = i+1;
				break;
			}
		}
		// Zero means no success line was found, since a match sets dataStart to at least 1.
		if(dataStart != 0){
			for (int i = dataStart; i < result.size(); i++) {
				if(result.get(i).startsWith("0x")){
					String address = "";
					String[] datas = result.get(i).split(":");
					int bufferAddress = 0;
					int offaddress = 0;
					String bufferName = null;
					if(datas[0].contains("<")){
						address = datas[0].substring(0,datas[0].indexOf("<")-1).trim();
						bufferAddress = Integer.parseInt(address.substring(2), 16);
						bufferName = datas[0].substring(datas[0].indexOf("<")+1,datas[0].indexOf(">")).trim();
						if(bufferName.contains("+")){
							String off = bufferName.substring(bufferName.indexOf("+")+1);
							bufferName = bufferName.substring(0,bufferName.indexOf("+"));
							if(off.startsWith("0x")){
								offaddress = Integer.parseInt(off.substring(2), 16);
							}else if(off.startsWith("0X")){
								offaddress = Integer.parseInt(off.substring(2), 16);
							}else{
								offaddress = Integer.parseInt(off);
							}
							// "0x20000008 <buf+8>" yields name buf, offset 8 and base 0x20000000.
							bufferAddress = bufferAddress-offaddress;
						}
					}else{
						address = datas[0].trim();
					}
						
					String[] values = datas[1].trim().split("\\s");
					for (int k = 0; k < values.length; k++) {
						Long addr = Long.parseLong(address.substring(2), 16);
						ChiponRomData romData = new ChiponRomData(Long.toHexString(addr+k), values[k]);
						romData.setIsHaveName(false);
						// A Long and an int compare by value here.
						if(bufferName != null && addr+k == bufferAddress){
							romData.setIsHaveName(true);
							romData.setName(bufferName);
						}else{
							// With eight entries for 0x20000000 to 0x20000007 already listed, k=0
							// on that line checks index 8-8=0, whose address equals the base, and
							// labels it buf.
							if( offaddress > 0 && romDatas.size() >= offaddress){
								
								if(Integer.parseInt(romDatas.get(romDatas.size()-offaddress).getAddress(),16) == bufferAddress){
									romDatas.get(romDatas.size()-offaddress).setIsHaveName(true);
									romDatas.get(romDatas.size()-offaddress).setName(bufferName);
								}
							}
						}
						romDatas.add(romData);
						
					}
				}
			}
		}
		romDataList = romDatas;
	}

}
