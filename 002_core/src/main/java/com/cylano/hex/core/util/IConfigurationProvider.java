package com.cylano.hex.core.util;

/**
 * Configuration data of one chip. All values are text: the support flags and the chip range are
 * hex numbers, the EEPROM start address is hex and the EEPROM size decimal.
 */
public interface IConfigurationProvider {

	/** Nonzero (hex) when the chip has the extra general registers r16 to r31. */
	String getIsSupportR16();

	/** Nonzero (hex) when the chip has the DSP accumulators ACC0 to ACC7. */
	String getIsSupportACC();

	/** Nonzero (hex) when the chip has a floating-point unit. */
	String getIsSupportFPU();

	/** The chip range code (hex) handed to the debugger when it connects. */
	String getChipRange();

	/** EEPROM start address (hex), an offset from the EEPROM base 0x7F000000. */
	String getEEpromStartAddr();

	/** EEPROM size in bytes (decimal). */
	String getEEpromsize();
}
