package com.cylano.util.provider;

import com.cylano.hex.core.util.IConfigurationProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Gives the configuration data of a chip, read from the data file chipdata/&lt;chipName&gt;.properties
 * shipped in the core bundle (keys isSupportR16, isSupportACC, isSupportFPU, chipRange,
 * eepromStartAddr, eepromSize).
 */
public class ConfigurationFactory {

	private static final String CHIP_DATA_FOLDER = "/chipdata/"; //$NON-NLS-1$

	private ConfigurationFactory() {
	}

	/**
	 * The configuration of chipName, or null when the chip is unknown (no name, or no data file).
	 */
	public static IConfigurationProvider getProvider(String chipName) {
		if (chipName == null) {
			return null;
		}
		InputStream is = ConfigurationFactory.class.getResourceAsStream(CHIP_DATA_FOLDER + chipName + ".properties"); //$NON-NLS-1$
		if (is == null) {
			return null;
		}
		final Properties data = new Properties();
		try {
			data.load(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new IConfigurationProvider() {
			public String getIsSupportR16() {
				return data.getProperty("isSupportR16", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public String getIsSupportACC() {
				return data.getProperty("isSupportACC", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public String getIsSupportFPU() {
				return data.getProperty("isSupportFPU", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public String getChipRange() {
				return data.getProperty("chipRange", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public String getEEpromStartAddr() {
				return data.getProperty("eepromStartAddr", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public String getEEpromsize() {
				return data.getProperty("eepromSize", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
	}
}
