/*
 * Reads one project's debug settings from the project-scope preference node that the constructor
 * opens. Each getter does one lookup on that node with a fixed default, so the object keeps no
 * copies of values. Download regions 0 to 4 each have four getters, and all of them share the
 * private helpers that build the key from the region index. Only setFdebugMode writes anything,
 * and the change stays in the node until save flushes it.
 */
package com.cylano.chiponide.core.properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The debug settings of one project, kept as project-scope preferences in node
 * {@value #NODE} (file &lt;project&gt;/.settings/com.cylano.chiponide.core.prefs). Every getter
 * reads the node, so a value saved by one caller is seen by the next; a missing key gives the
 * default.
 */
public class ChipOnProjectProperties {

	/**
	 * Same node name as the instance preferences that SystemPathHelper reads, but opened here in
	 * project scope, so the values are kept apart.
	 */
	private static final String NODE = "com.cylano.chiponide.core"; //$NON-NLS-1$

	private static final String CHIP_NAME = "chipName"; //$NON-NLS-1$
	private static final String DEBUG_MODE = "debugMode"; //$NON-NLS-1$
	private static final String DEBUG_RUN_MODE = "debugRunMode"; //$NON-NLS-1$
	private static final String DEBUG_SPEED = "debugSpeed"; //$NON-NLS-1$
	private static final String CHIP_POWER = "chipPower"; //$NON-NLS-1$
	private static final String DEBUG_MAIN_TIMEOUT = "debugMainTimeout"; //$NON-NLS-1$
	private static final String DEBUG_STEP_IN_TIMEOUT = "debugStepInTimeout"; //$NON-NLS-1$
	private static final String DEBUG_STEP_PASS_TIMEOUT = "debugStepPassTimeout"; //$NON-NLS-1$
	private static final String DEBUG_STEP_OUT_TIMEOUT = "debugStepOutTimeout"; //$NON-NLS-1$
	/** Prefix of the download region keys diffdownload&lt;n&gt;_enable/_type/_address/_length. */
	private static final String DIFF_DOWNLOAD = "diffdownload"; //$NON-NLS-1$

	/**
	 * Returned by getchipName when the project has no chipName key.
	 */
	private static final String DEFAULT_CHIP_NAME = "KF32A151MQV"; //$NON-NLS-1$
	/** 0 = hardware probe, 1 = simulator. */
	private static final int DEFAULT_DEBUG_MODE = 0;
	/** 0 = run to main, 1 = run to startup, 2/3 = single step. */
	private static final int DEFAULT_DEBUG_RUN_MODE = 0;
	/**
	 * Speed, power and timeouts are kept and returned as text without parsing, so callers must
	 * convert them and handle text that is not a number.
	 */
	private static final String DEFAULT_DEBUG_SPEED = "1000"; //$NON-NLS-1$
	private static final String DEFAULT_CHIP_POWER = "5"; //$NON-NLS-1$
	/** Timeouts are in seconds. */
	private static final String DEFAULT_TIMEOUT = "10"; //$NON-NLS-1$
	/** Download region type 0: program flash. */
	private static final int DEFAULT_DOWNLOAD_TYPE = 0;
	/**
	 * Addresses and lengths are hex text. An unset region reads as disabled, type 0, address 0 and
	 * length 0.
	 */
	private static final String DEFAULT_DOWNLOAD_ADDRESS = "0x00000000"; //$NON-NLS-1$
	private static final String DEFAULT_DOWNLOAD_LENGTH = "0x00000000"; //$NON-NLS-1$

	/**
	 * Opened once per instance. ProjectPropertyManager builds a new instance on every
	 * getProjectProperties call, so no instance outlives a single use.
	 */
	private final IEclipsePreferences fNode;

	/**
	 * Package-private, so only this package, for example ProjectPropertyManager, can create an
	 * instance.
	 */
	ChipOnProjectProperties(IProject project) {
		fNode = new ProjectScope(project).getNode(NODE);
	}

	public String getchipName() {
		return fNode.get(CHIP_NAME, DEFAULT_CHIP_NAME);
	}

	public int getFdebugMode() {
		return fNode.getInt(DEBUG_MODE, DEFAULT_DEBUG_MODE);
	}

	/**
	 * Changes only the in-memory node. Nothing reaches the .settings file until save is called.
	 */
	public void setFdebugMode(int debugMode) {
		fNode.putInt(DEBUG_MODE, debugMode);
	}

	public int getFdebugRunMode() {
		return fNode.getInt(DEBUG_RUN_MODE, DEFAULT_DEBUG_RUN_MODE);
	}

	public String getfDebugSpeed() {
		return fNode.get(DEBUG_SPEED, DEFAULT_DEBUG_SPEED);
	}

	public String getfChipPower() {
		return fNode.get(CHIP_POWER, DEFAULT_CHIP_POWER);
	}

	public String getfDebugMainTimeout() {
		return fNode.get(DEBUG_MAIN_TIMEOUT, DEFAULT_TIMEOUT);
	}

	public String getfDebugStepInTimeout() {
		return fNode.get(DEBUG_STEP_IN_TIMEOUT, DEFAULT_TIMEOUT);
	}

	public String getfDebugStepPassTimeout() {
		return fNode.get(DEBUG_STEP_PASS_TIMEOUT, DEFAULT_TIMEOUT);
	}

	public String getfDebugStepOutTimeout() {
		return fNode.get(DEBUG_STEP_OUT_TIMEOUT, DEFAULT_TIMEOUT);
	}

	public boolean isFdiffdownload0_enable() {
		return isDownloadEnable(0);
	}

	public int getFdiffdownload0_type() {
		return getDownloadType(0);
	}

	public String getFdiffdownload0_address() {
		return getDownloadAddress(0);
	}

	public String getFdiffdownload0_length() {
		return getDownloadLength(0);
	}

	public boolean isFdiffdownload1_enable() {
		return isDownloadEnable(1);
	}

	public int getFdiffdownload1_type() {
		return getDownloadType(1);
	}

	public String getFdiffdownload1_address() {
		return getDownloadAddress(1);
	}

	public String getFdiffdownload1_length() {
		return getDownloadLength(1);
	}

	public boolean isFdiffdownload2_enable() {
		return isDownloadEnable(2);
	}

	public int getFdiffdownload2_type() {
		return getDownloadType(2);
	}

	public String getFdiffdownload2_address() {
		return getDownloadAddress(2);
	}

	public String getFdiffdownload2_length() {
		return getDownloadLength(2);
	}

	public boolean isFdiffdownload3_enable() {
		return isDownloadEnable(3);
	}

	public int getFdiffdownload3_type() {
		return getDownloadType(3);
	}

	public String getFdiffdownload3_address() {
		return getDownloadAddress(3);
	}

	public String getFdiffdownload3_length() {
		return getDownloadLength(3);
	}

	public boolean isFdiffdownload4_enable() {
		return isDownloadEnable(4);
	}

	public int getFdiffdownload4_type() {
		return getDownloadType(4);
	}

	public String getFdiffdownload4_address() {
		return getDownloadAddress(4);
	}

	public String getFdiffdownload4_length() {
		return getDownloadLength(4);
	}

	/**
	 * Writes the settings to the project's .settings file.
	 */
	public void save() throws BackingStoreException {
		// Writes every pending change of the node to disk, not just the debug mode. A failed write
		// surfaces as the BackingStoreException.
		fNode.flush();
	}

	private boolean isDownloadEnable(int index) {
		// The key is the prefix, the index and a suffix, so index 3 gives "diffdownload3_enable".
		// A missing key or one whose text is not a boolean reads as false.
		return fNode.getBoolean(DIFF_DOWNLOAD + index + "_enable", false); //$NON-NLS-1$
	}

	private int getDownloadType(int index) {
		// Stored text that is not an integer also yields the default type 0.
		return fNode.getInt(DIFF_DOWNLOAD + index + "_type", DEFAULT_DOWNLOAD_TYPE); //$NON-NLS-1$
	}

	private String getDownloadAddress(int index) {
		return fNode.get(DIFF_DOWNLOAD + index + "_address", DEFAULT_DOWNLOAD_ADDRESS); //$NON-NLS-1$
	}

	private String getDownloadLength(int index) {
		return fNode.get(DIFF_DOWNLOAD + index + "_length", DEFAULT_DOWNLOAD_LENGTH); //$NON-NLS-1$
	}
}
