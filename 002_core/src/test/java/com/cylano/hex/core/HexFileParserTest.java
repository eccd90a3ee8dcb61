package com.cylano.hex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.cylano.util.provider.ConfigurationFactory;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.CoreException;
import org.junit.Test;

/**
 * The sample's hex image read as the launch delegate reads it before flashing: five download
 * regions from the project settings, the chip's configuration provider.
 */
public class HexFileParserTest {

	private static final Path SAMPLE_HEX = Paths.get("../stubs/sample/Debug/sample.hex");

	private static Memory parse(InputStream in, DownLoad_ElementVaule... regions) throws CoreException {
		IConfigurationProvider provider = ConfigurationFactory.getProvider("KF32A151MQV");
		HexFileParser parser = new HexFileParser(in, provider, regions);
		parser.parsediff();
		return parser.getMemory();
	}

	private static DownLoad_ElementVaule region(int index, String address, String length, boolean enable) {
		return new DownLoad_ElementVaule(index, 0, address, length, enable);
	}

	// hex records into the image; only enabled regions kept; a bad checksum stops the download
	@Test
	public void sampleImageIntoEnabledRegions() throws IOException, CoreException {
		// project defaults: every region off, so the whole image (the 158 bytes "load" reports)
		Memory all = parse(Files.newInputStream(SAMPLE_HEX), region(0, "0x00000000", "0x00000000", false),
				region(1, "0x00000000", "0x00000000", false), region(2, "0x00000000", "0x00000000", false),
				region(3, "0x00000000", "0x00000000", false), region(4, "0x00000000", "0x00000000", false));
		assertEquals(158, all.size());
		// "jmp 10" at 0: the word e800 stored little-endian
		assertEquals(0x00, all.getByte(0));
		assertEquals(0xE8, all.getByte(1));
		assertEquals(-1, all.getByte(0x9e));

		Memory part = parse(Files.newInputStream(SAMPLE_HEX), region(0, "0x00000000", "0x00000010", true),
				region(1, "0x00000010", "0x00000080", false));
		assertEquals(16, part.size());
		assertEquals(0xE8, part.getByte(1));
		assertEquals(-1, part.getByte(0x10));

		String hex = new String(Files.readAllBytes(SAMPLE_HEX), StandardCharsets.US_ASCII);
		String broken = hex.replace(":1000000000E81000000000000000000000000000F8", ":1000000000E81000000000000000000000000000F9");
		assertNotEquals(hex, broken);
		try {
			parse(new ByteArrayInputStream(broken.getBytes(StandardCharsets.US_ASCII)));
			fail("a wrong checksum is rejected");
		} catch (CoreException e) {
			// the launch reports it and does not flash
		}
	}
}
