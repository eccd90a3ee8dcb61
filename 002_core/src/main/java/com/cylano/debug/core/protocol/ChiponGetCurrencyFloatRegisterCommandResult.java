package com.cylano.debug.core.protocol;

import com.cylano.debug.core.model.ChiponCurrencyFloatRegisterData;

import java.util.List;

/**
 * Parses the reply like ChiponPrintCurrencyFloatRegisterCommandResult and keeps its first row, or
 * null when there is none.
 */
public class ChiponGetCurrencyFloatRegisterCommandResult extends ChiponPrintCurrencyFloatRegisterCommandResult {

	public ChiponCurrencyFloatRegisterData currencyRegisterData;

	public ChiponGetCurrencyFloatRegisterCommandResult(List<String> result) {
		super(result);
		if (!dataList.isEmpty()) {
			currencyRegisterData = dataList.get(0);
		}
	}
}
