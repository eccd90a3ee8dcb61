package com.cylano.hex.core;

import com.cylano.hex.core.util.IConfigurationProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Reads an Intel HEX file into a {@link Memory} image. Data records (00) are placed at the current
 * base address plus the record address; extended segment (02) and extended linear (04) address
 * records set the base; the end-of-file record (01) ends the file; start address records (03, 05)
 * are skipped. Only the bytes inside the enabled download regions are kept, or every byte when no
 * region is enabled.
 */
public class HexFileParser {

	private static final String PLUGIN_ID = "com.cylano.debug.core"; //$NON-NLS-1$

	private final InputStream input;
	private final IConfigurationProvider configurationProvider;
	private final DownLoad_ElementVaule[] regions;
	private Memory memory;

	public HexFileParser(InputStream input, IConfigurationProvider configurationProvider,
			DownLoad_ElementVaule[] regions) {
		this.input = input;
		this.configurationProvider = configurationProvider;
		this.regions = regions;
	}

	/**
	 * Parses the whole file into a new memory image. A malformed record or a wrong checksum stops
	 * the parse with a CoreException naming the line.
	 */
	public void parsediff() throws CoreException {
		Memory image = new Memory();
		image.setConfigurationProvider(configurationProvider);
		boolean anyEnabled = false;
		if (regions != null) {
			for (DownLoad_ElementVaule region : regions) {
				if (region != null && region.isEnable()) {
					anyEnabled = true;
				}
			}
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.US_ASCII));
		long base = 0;
		int lineNumber = 0;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				byte[] record = decodeRecord(line, lineNumber);
				int count = record[0] & 0xFF;
				int offset = ((record[1] & 0xFF) << 8) | (record[2] & 0xFF);
				int type = record[3] & 0xFF;
				switch (type) {
				case 0x00:
					for (int i = 0; i < count; i++) {
						long address = base + ((offset + i) & 0xFFFF);
						if (!anyEnabled || inEnabledRegion(address)) {
							image.setByte(address, record[4 + i]);
						}
					}
					break;
				case 0x01:
					memory = image;
					return;
				case 0x02:
					checkCount(count, 2, lineNumber);
					base = (((record[4] & 0xFF) << 8) | (record[5] & 0xFF)) << 4;
					break;
				case 0x04:
					checkCount(count, 2, lineNumber);
					base = ((long) (((record[4] & 0xFF) << 8) | (record[5] & 0xFF))) << 16;
					break;
				case 0x03:
				case 0x05:
					break;
				default:
					throw error("Unknown hex record type " + type + " in line " + lineNumber, null); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch (IOException e) {
			throw error("Cannot read the hex file", e); //$NON-NLS-1$
		}
		memory = image;
	}

	public Memory getMemory() {
		return memory;
	}

	private boolean inEnabledRegion(long address) {
		for (DownLoad_ElementVaule region : regions) {
			if (region != null && region.isEnable() && region.contains(address)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes ":LLAAAATT<data>CC" into its bytes (count, address, type, data, checksum) and checks
	 * the length and the checksum.
	 */
	private byte[] decodeRecord(String line, int lineNumber) throws CoreException {
		if (line.charAt(0) != ':' || line.length() < 11 || (line.length() - 1) % 2 != 0) {
			throw error("Malformed hex record in line " + lineNumber, null); //$NON-NLS-1$
		}
		byte[] record = new byte[(line.length() - 1) / 2];
		int sum = 0;
		for (int i = 0; i < record.length; i++) {
			int high = Character.digit(line.charAt(1 + 2 * i), 16);
			int low = Character.digit(line.charAt(2 + 2 * i), 16);
			if (high < 0 || low < 0) {
				throw error("Malformed hex record in line " + lineNumber, null); //$NON-NLS-1$
			}
			record[i] = (byte) ((high << 4) | low);
			sum += record[i] & 0xFF;
		}
		if ((record[0] & 0xFF) + 5 != record.length) {
			throw error("Wrong record length in line " + lineNumber, null); //$NON-NLS-1$
		}
		if ((sum & 0xFF) != 0) {
			throw error("Wrong checksum in line " + lineNumber, null); //$NON-NLS-1$
		}
		return record;
	}

	private void checkCount(int count, int expected, int lineNumber) throws CoreException {
		if (count != expected) {
			throw error("Wrong record length in line " + lineNumber, null); //$NON-NLS-1$
		}
	}

	private CoreException error(String message, Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, cause));
	}
}
