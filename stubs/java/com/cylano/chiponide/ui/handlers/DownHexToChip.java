/*
 * Stand-in for the flash download of the IDE, which writes the hex image to the chip through the
 * serial downloader and is not available here. It writes nothing: it reports on the console how
 * many bytes it would write and answers as a successful download does.
 */
package com.cylano.chiponide.ui.handlers;

import com.cylano.hex.core.Memory;
import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.WriteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * Downloads a hex image to the chip.
 */
public class DownHexToChip {

	private DownHexToChip() {
	}

	/**
	 * Downloads memory to the chip of project. The answer maps "OK" to ["OK"] on success.
	 */
	public static Map<String, List<?>> Upload(IProject project, Memory memory) {
		WriteMessage.getDefault().writeMessage("Download (stand-in, no device): " + memory.size() //$NON-NLS-1$
				+ " bytes of project " + project.getName() + " would be written through " //$NON-NLS-1$ //$NON-NLS-2$
				+ DeviceManager.portName);
		Map<String, List<?>> result = new HashMap<String, List<?>>();
		List<String> ok = new ArrayList<String>();
		ok.add("OK"); //$NON-NLS-1$
		result.put("OK", ok); //$NON-NLS-1$
		return result;
	}
}
