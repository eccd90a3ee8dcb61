package com.cylano.hex.core;

/**
 * One download region of the project settings: the bytes of the hex image from address up to
 * address + length - 1 are downloaded when the region is enabled. Address and length are hex text,
 * with or without a 0x prefix.
 */
public class DownLoad_ElementVaule {

	private final int index;
	private final int type;
	private final long address;
	private final long length;
	private final boolean enable;

	/**
	 * @param index
	 *            region number (0 to 4)
	 * @param type
	 *            memory kind of the region (0 = program flash)
	 * @param address
	 *            start address, hex
	 * @param length
	 *            length in bytes, hex
	 * @param enable
	 *            whether the region takes part in the download
	 */
	public DownLoad_ElementVaule(int index, int type, String address, String length, boolean enable) {
		this.index = index;
		this.type = type;
		this.address = parseHex(address);
		this.length = parseHex(length);
		this.enable = enable;
	}

	public int getIndex() {
		return index;
	}

	public int getType() {
		return type;
	}

	public long getAddress() {
		return address;
	}

	public long getLength() {
		return length;
	}

	public boolean isEnable() {
		return enable;
	}

	/**
	 * Whether addr lies inside this region.
	 */
	public boolean contains(long addr) {
		return addr >= address && addr < address + length;
	}

	private static long parseHex(String text) {
		String value = text.trim();
		if (value.startsWith("0x") || value.startsWith("0X")) { //$NON-NLS-1$ //$NON-NLS-2$
			value = value.substring(2);
		}
		return Long.parseLong(value, 16);
	}
}
