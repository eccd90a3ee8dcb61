/*
 * Turns reply lines containing "0x" into ChiponCurrencyFloatRegisterData entries, stripping the
 * prompt and raw-value wrappers first.
 */
package com.cylano.debug.core.protocol;

import com.cylano.debug.core.model.ChiponCurrencyFloatRegisterData;

import java.util.ArrayList;
import java.util.List;

public class ChiponPrintCurrencyFloatRegisterCommandResult extends ChiponCommandResult {

	public final List<ChiponCurrencyFloatRegisterData> dataList;
	public ChiponPrintCurrencyFloatRegisterCommandResult(List<String> result) {
		super(result);
		List<ChiponCurrencyFloatRegisterData> registerDatas = new ArrayList<>();
		for(String string : result){
			if(string.contains("0x")){
				String line = string;
				line = line.replace("(gdb)", "").trim();
				line = line.replace("(raw ", "");
				line = line.replace(")", "");
				// "s0  1.5  (raw 0x3fc00000)" becomes s0, 1.5, 0x3fc00000; an optional colon just
				// before whitespace also counts as a separator.
				String[] datalist = line.split(":?[\\s]+");
				if(datalist[0].equalsIgnoreCase("FxPSR")){
					ChiponCurrencyFloatRegisterData registerData = new ChiponCurrencyFloatRegisterData(datalist[0], datalist[1], datalist[2]);
					registerDatas.add(registerData);
				}else{
					// Tokens 1 and 2 swap for every register except FxPSR, so s0 passes 0x3fc00000
					// second and 1.5 third.
					ChiponCurrencyFloatRegisterData registerData = new ChiponCurrencyFloatRegisterData(datalist[0], datalist[2], datalist[1]);
					registerDatas.add(registerData);
				}
				
			}
		}
		dataList = registerDatas;
	}

}
