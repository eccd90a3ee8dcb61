/*
 * Turns each reply line containing "0x" into a ChiponCurrencyRegisterData built from its first
 * three whitespace-separated tokens.
 */
package com.cylano.debug.core.protocol;

import com.cylano.debug.core.model.ChiponCurrencyRegisterData;

import java.util.ArrayList;
import java.util.List;

public class ChiponPrintCurrencyRegisterCommandResult extends ChiponCommandResult {

	public final List<ChiponCurrencyRegisterData> dataList;
	public ChiponPrintCurrencyRegisterCommandResult(List<String> result) {
		super(result);
		List<ChiponCurrencyRegisterData> registerDatas = new ArrayList<>();
		for(String line : result){
			if(line.contains("0x")){
				// Nothing is trimmed or stripped, so a line must begin with the register name: "r0
				// 0x20001000  536875008" yields r0, 0x20001000, 536875008.
				String[] datalist = line.split(":?[\\s]+");
				ChiponCurrencyRegisterData registerData = new ChiponCurrencyRegisterData(datalist[0], datalist[1], datalist[2]);
				registerDatas.add(registerData);
			}
		}
		dataList = registerDatas;
	}

}
