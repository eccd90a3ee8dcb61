package com.cylano.debug.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponRomDatas;
import com.cylano.debug.core.protocol.ChiponPrintMemoryCommandResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * An "x /Nw" reply as the memory views show it: bytes from ChiponPrintMemoryCommandResult, packed
 * into 16-byte rows by PackRomDataList with a "Symbol" row above the row where a symbol starts.
 */
public class MemoryRowsTest {

	// a read from an address inside a row, starting at a symbol
	@Test
	public void bytesPackIntoRowsWithSymbolRow() {
		ChiponPrintMemoryCommandResult reply = new ChiponPrintMemoryCommandResult(Arrays.asList("kf32command success!",
				"0x10000004 <buf>:\t01 00 00 00 02 00 00 00 03 00 00 00 04 00 00 00",
				"0x10000014 <buf+16>:\t05 00 00 00 06 00 00 00"));
		assertEquals(24, reply.romDataList.size());

		List<ChiponGroupRomData> rows = new PackRomDataList().packList(reply.romDataList).getGroupRomDatas();
		assertEquals(3, rows.size());

		ChiponGroupRomData symbols = rows.get(0);
		assertEquals("Symbol", symbols.getRowNum());
		assertTrue(symbols.isIs_virtual_lineGroup());
		assertEquals("buf", symbols.getRomDatas().get(4).getValue());

		ChiponGroupRomData first = rows.get(1);
		assertEquals("10000000", first.getRowNum());
		assertFalse(first.isIs_virtual_lineGroup());
		assertEquals(16, first.getRomDatas().size());
		assertEquals("--", first.getRomDatas().get(3).getValue());
		assertEquals("10000004", first.getRomDatas().get(4).getAddress());
		assertEquals("01", first.getRomDatas().get(4).getValue());

		ChiponGroupRomData second = rows.get(2);
		assertEquals("10000010", second.getRowNum());
		assertEquals(12, second.getRomDatas().size());
		assertEquals("10000014", second.getRomDatas().get(4).getAddress());
		assertEquals("05", second.getRomDatas().get(4).getValue());

		ChiponRomDatas none = new PackRomDataList().packList(new ChiponPrintMemoryCommandResult(
				Arrays.asList("kf32command fail!", "Errorno:0xb2,Cannot access memory at address 0x50000000")).romDataList);
		assertNull(none);
	}
}
