package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Connects the debugger to the chip through the probe:
 * "target kf32 <port> --power=<v> --speed=<n> --chiprange=<hex> --runmode=<hex> --kfinstruct=<set> --arch="<def>"".
 * The last argument arrives already written as --arch="...".
 */
public class ChiponConnectCommand extends ChiponCommand {

	public ChiponConnectCommand(String port, String power, String speed, String chipRange, String runMode,
			String chipVer, String debugServerFile) {
		super("target kf32 " + port + " --power=" + power + " --speed=" + speed + " --chiprange=" + chipRange //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ " --runmode=" + runMode + " --kfinstruct=" + chipVer + " " + debugServerFile); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}
}
