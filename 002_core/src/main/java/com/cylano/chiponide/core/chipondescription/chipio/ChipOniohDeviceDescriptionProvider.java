package com.cylano.chiponide.core.chipondescription.chipio;

import com.cylano.chiponide.core.chipondescription.ICategory;
import com.cylano.chiponide.core.chipondescription.IDeviceDescription;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the peripheral register description of a chip, read from the data file
 * chipdata/&lt;chipName&gt;.registers shipped in the core bundle. Lines of that file:
 * <pre>
 * module   &lt;name&gt; [description]
 * register &lt;name&gt; &lt;address&gt; &lt;bit length&gt; [description]
 * bits     &lt;name&gt; &lt;start bit&gt; &lt;bit length&gt; [description]
 * </pre>
 * A register belongs to the module above it and a bit field to the register above it; '#' starts
 * a comment line. The description has one category whose children are all registers in file
 * order. Descriptions are read once per chip and then shared.
 */
public class ChipOniohDeviceDescriptionProvider {

	private static final String CHIP_DATA_FOLDER = "/chipdata/"; //$NON-NLS-1$

	private static ChipOniohDeviceDescriptionProvider provider;

	private final Map<String, IDeviceDescription> descriptions = new HashMap<String, IDeviceDescription>();

	private ChipOniohDeviceDescriptionProvider() {
	}

	public static synchronized ChipOniohDeviceDescriptionProvider getDefault() {
		if (provider == null) {
			provider = new ChipOniohDeviceDescriptionProvider();
		}
		return provider;
	}

	/**
	 * The description of chipName, or null when the chip has no data file.
	 */
	public synchronized IDeviceDescription getDeviceDescription(String chipName) {
		if (chipName == null) {
			return null;
		}
		IDeviceDescription description = descriptions.get(chipName);
		if (description == null) {
			description = load(chipName);
			if (description != null) {
				descriptions.put(chipName, description);
			}
		}
		return description;
	}

	private IDeviceDescription load(String chipName) {
		InputStream is = ChipOniohDeviceDescriptionProvider.class
				.getResourceAsStream(CHIP_DATA_FOLDER + chipName + ".registers"); //$NON-NLS-1$
		if (is == null) {
			return null;
		}
		Category category = new Category();
		category.setName("SFR"); //$NON-NLS-1$
		Module module = null;
		Register register = null;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) { //$NON-NLS-1$
					continue;
				}
				String[] parts = line.split("\\s+", 5); //$NON-NLS-1$
				if (parts[0].equals("module") && parts.length >= 2) { //$NON-NLS-1$
					module = new Module();
					String[] moduleParts = line.split("\\s+", 3); //$NON-NLS-1$
					module.setName(moduleParts[1]);
					module.setDescription(moduleParts.length > 2 ? moduleParts[2] : ""); //$NON-NLS-1$
					register = null;
				} else if (parts[0].equals("register") && parts.length >= 4) { //$NON-NLS-1$
					register = new Register();
					register.setName(parts[1]);
					register.setAddr(parts[2]);
					register.setBitLength(parts[3]);
					register.setDescription(parts.length > 4 ? parts[4] : ""); //$NON-NLS-1$
					if (module != null) {
						register.setParent(module);
						module.addChild(register);
					} else {
						register.setParent(category);
					}
					category.addChild(register);
				} else if (parts[0].equals("bits") && parts.length >= 4 && register != null) { //$NON-NLS-1$
					Bits bits = new Bits();
					bits.setName(parts[1]);
					bits.setAddr(parts[2]);
					bits.setBitLength(parts[3]);
					bits.setDescription(parts.length > 4 ? parts[4] : ""); //$NON-NLS-1$
					bits.setParent(register);
					register.addChild(bits);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		final List<ICategory> categories = new ArrayList<ICategory>();
		categories.add(category);
		return new IDeviceDescription() {
			public List<ICategory> getCategories() {
				return categories;
			}
		};
	}
}
