package com.cylano.hex.core;

import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.BitSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * A sparse byte image of the chip's address space, filled from a hex file. Only the addresses that
 * were written hold a byte; the image is kept in pages of {@value #PAGE_SIZE} bytes.
 */
public class Memory {

	private static final int PAGE_SIZE = 1024;

	private final Map<Long, byte[]> pages = new TreeMap<Long, byte[]>();
	private final Map<Long, BitSet> written = new TreeMap<Long, BitSet>();
	private int size = 0;

	private IConfigurationProvider configurationProvider;

	public void setConfigurationProvider(IConfigurationProvider configurationProvider) {
		this.configurationProvider = configurationProvider;
	}

	public IConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	/**
	 * Stores value at address, replacing a byte written there before.
	 */
	public void setByte(long address, byte value) {
		Long page = Long.valueOf(address / PAGE_SIZE);
		int offset = (int) (address % PAGE_SIZE);
		byte[] data = pages.get(page);
		BitSet bits = written.get(page);
		if (data == null) {
			data = new byte[PAGE_SIZE];
			bits = new BitSet(PAGE_SIZE);
			pages.put(page, data);
			written.put(page, bits);
		}
		if (!bits.get(offset)) {
			bits.set(offset);
			size++;
		}
		data[offset] = value;
	}

	/**
	 * The byte at address (0 to 255), or -1 when nothing was written there.
	 */
	public int getByte(long address) {
		Long page = Long.valueOf(address / PAGE_SIZE);
		int offset = (int) (address % PAGE_SIZE);
		BitSet bits = written.get(page);
		if (bits == null || !bits.get(offset)) {
			return -1;
		}
		return pages.get(page)[offset] & 0xFF;
	}

	/**
	 * The number of bytes in the image.
	 */
	public int size() {
		return size;
	}
}
