package com.cylano.debug.core.protocol;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Data of the one stack frame at a stop: the stop location and the "info locals" lines.
 * ChiponThread.handleHit fills the static fields from the latest stop location just before a
 * frame is built; each instance keeps its own copy of them.
 */
public class ChiponFrameData {

	/** File of the last stop, as the debugger named it (a base name such as main.c). */
	public static IPath fFilePath;
	/** Line of the last stop, 0 when unknown. */
	public static int fLine;
	/** Function of the last stop. */
	public static String fFunction;
	/** Address of the last stop, "----" when unknown. */
	public static String addr;

	private final ChiponStopLocationCommandResult fLocation;
	private final List<String> fVariables;
	private final IProject fProject;
	private final IPath filePath;
	private final int line;
	private final String function;
	private final String address;

	public ChiponFrameData(ChiponStopLocationCommandResult location, List<String> variables, IProject project) {
		fLocation = location;
		fVariables = variables == null ? new ArrayList<String>() : variables;
		fProject = project;
		filePath = fFilePath;
		line = fLine;
		function = fFunction;
		address = addr;
	}

	public ChiponStopLocationCommandResult getLocation() {
		return fLocation;
	}

	/**
	 * The "name = value" lines of the local variables.
	 */
	public List<String> getVariables() {
		return fVariables;
	}

	public IProject getProject() {
		return fProject;
	}

	public IPath getFilePath() {
		return filePath;
	}

	public int getLine() {
		return line;
	}

	public String getFunction() {
		return function;
	}

	public String getAddress() {
		return address;
	}
}
