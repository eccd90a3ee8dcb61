package com.cylano.debug.core.protocol;

import com.cylano.debug.core.model.ChiponCurrencyRegisterData;

import java.util.List;

/**
 * Parses the reply like ChiponPrintCurrencyRegisterCommandResult and keeps its first row, or null
 * when there is none.
 */
public class ChiponGetCurrencyRegisterCommandResult extends ChiponPrintCurrencyRegisterCommandResult {

	public ChiponCurrencyRegisterData currencyRegisterData;

	public ChiponGetCurrencyRegisterCommandResult(List<String> result) {
		super(result);
		if (!dataList.isEmpty()) {
			currencyRegisterData = dataList.get(0);
		}
	}
}
