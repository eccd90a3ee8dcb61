package com.cylano.util.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylano.chiponide.core.chipondescription.IDeviceDescription;
import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.chiponide.core.chipondescription.chipio.ChipOniohDeviceDescriptionProvider;
import com.cylano.chiponide.core.chipondescription.chipio.Register;
import com.cylano.hex.core.util.IConfigurationProvider;

import org.junit.Test;

/**
 * The sample chip's data shipped in the core bundle, read the way the launch delegate and the
 * register views read it.
 */
public class ChipDataTest {

	// configuration flags (hex), chip range (hex), EEPROM start (hex) and size
	@Test
	public void configurationOfTheSampleChip() {
		IConfigurationProvider chip = ConfigurationFactory.getProvider("KF32A151MQV");
		assertNotNull(chip);
		assertTrue(Integer.parseInt(chip.getIsSupportR16(), 16) > 0);
		assertTrue(Integer.parseInt(chip.getIsSupportACC(), 16) > 0);
		assertTrue(Integer.parseInt(chip.getIsSupportFPU(), 16) > 0);
		Integer.parseInt(chip.getChipRange(), 16);
		Long.parseLong(chip.getEEpromStartAddr(), 16);
		assertEquals(256, Integer.parseInt(chip.getEEpromsize()));
		// the delegate reports an unknown chip instead of flashing
		assertNull(ConfigurationFactory.getProvider("NO_SUCH_CHIP"));
	}

	// SFR description; the CPU register view reads SYS_PSW and its flag bits
	@Test
	public void registerDescriptionHoldsSysPsw() {
		IDeviceDescription description = ChipOniohDeviceDescriptionProvider.getDefault().getDeviceDescription("KF32A151MQV");
		Register psw = null;
		for (IEntry entry : description.getCategories().get(0).getChildren()) {
			if (entry instanceof Register && "SYS_PSW".equals(entry.getName())) {
				psw = (Register) entry;
			}
		}
		assertNotNull(psw);
		Long.decode(psw.getAddr());
		assertTrue(psw.hasChildren());
		StringBuilder bits = new StringBuilder();
		for (IEntry bit : psw.getChildren()) {
			bits.append(bit.getName()).append(Integer.parseInt(bit.getAddr())).append('/')
					.append(Integer.parseInt(bit.getBitLength())).append(' ');
		}
		assertEquals("V28/1 C29/1 Z30/1 N31/1 ", bits.toString());
	}
}
