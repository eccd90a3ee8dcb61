package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSingleRegisterCommandResult extends ChiponCommandResult{

	public int value = 0;
	public ChiponSingleRegisterCommandResult(List<String> result) {
		super(result);
		for (String line : result) {
			if(line.startsWith("0x")){
				String[] datas = line.split(":");
				String[] values = datas[1].trim().split("\\s");
				// value is not reset between lines, so bytes from a second line are shifted in
				// above the first line's.
				for (int i = values.length-1; i >=0 ; i--) {
					int num = Integer.parseInt(values[i], 16);
					value = (value << 8) + num;
				}
			}
		}
	}

}
