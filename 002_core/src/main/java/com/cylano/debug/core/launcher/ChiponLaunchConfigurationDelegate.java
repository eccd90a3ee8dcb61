/*
 * Starts a debug session for a chip project and, in one mode, first flashes the built hex image
 * onto the chip. launch reads the program path from the launch configuration, builds a
 * chip-variant string from the chip's capability flags and finds the ELF artifact of the default
 * build configuration. When the project debug mode is 0, it first probes the downloader port and
 * then calls debugUpload, unless the preferences ask for manual download. It then starts kf32-gdb
 * on the ELF and wraps that process in a ChiponDebugTarget added to the launch. launch sets the
 * project field that debugUpload reads, so debugUpload must only run after it; debugUpload fills
 * memory, configElement and readMap.
 */
package com.cylano.debug.core.launcher;

import com.cylano.chiponide.core.paths.ChipOnPath;
import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.properties.ChipOnProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.ui.handlers.DownHexToChip;
import com.cylano.chiponide.ui.handlers.RestDriver;
import com.cylano.chiponide.ui.util.TargetHexFileMonitorUtil;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.preferences.ChiponDebugPreferenceAssistent;
import com.cylano.hex.core.DownLoad_ElementVaule;
import com.cylano.hex.core.HexFileParser;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.OperationFactory;
import com.cylano.util.communicate.WriteMessage;
import com.cylano.util.provider.ConfigurationFactory;
import com.cylano.util.ui.UiUtilActivator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ChiponLaunchConfigurationDelegate extends LaunchConfigurationDelegate {

	/**
	 * Image parsed from the hex file in debugUpload and handed to the upload worker.
	 */
	private Memory memory;
	private IConfigurationProvider configElement;
	/**
	 * Answer of the last upload; debugUpload counts it as success only when key "OK" maps to a
	 * list whose first element is "OK".
	 */
	private Map<String, List<?>> readMap;
	// 上传状态标志
	private static boolean isUploadSuccess = false;

	// 所选的芯片型号
	private String chipName;

	// 工程文件
	private IProject project;

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		// Raised at the start and lowered only after the debug target has been added; the early
		// returns leave it raised.
		UiUtilActivator.isNeedShowConsoleFlag = true;
		String program = configuration.getAttribute("chipon.debugModel.ATTR_CHIP_PROGRAM", (String) null); //$NON-NLS-1$
		if (program == null) {
			// abort throws, so a missing attribute ends the launch here with a CoreException.
			abort(Messages.ChiponLaunchConfigurationDelegate_3, null);
		}
		IPath path = new Path(program);
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		// 获取芯片的版本信息
		String chipName = TargetHexFileMonitorUtil.getchipName(file.getProject());
		IConfigurationProvider chipxmlmessage = ConfigurationFactory.getProvider(chipName);
		if (chipxmlmessage == null) {
			WriteMessage.getDefault().writeErrMessage(Messages.ChiponLaunchConfigurationDelegate_40);
			return;
		}
		String ChipVer = "kf32";
		// The capability flags are hex strings, so "0" gives 0 and anything above zero counts as
		// supported; a value that is not hex throws NumberFormatException out of launch.
		int issupportGP = Integer.parseInt(chipxmlmessage.getIsSupportR16(), 16);
		int issupportDSP = Integer.parseInt(chipxmlmessage.getIsSupportACC(), 16);
		int issupportFPU = Integer.parseInt(chipxmlmessage.getIsSupportFPU(), 16);

		// DSP takes priority, then FPU, then the R16 flag: DSP and FPU give "kf32df", DSP alone
		// "kf32d", only FPU "kf32f", only R16 "kf32g", and none "kf32r".
		if (issupportDSP > 0) {
			ChipVer += "d";
			if (issupportFPU > 0) {
				ChipVer += "f";
			}
		} else {
			if (issupportFPU > 0) {
				ChipVer += "f";
			} else {
				if (issupportGP > 0) {
					ChipVer += "g";
				} else {
					ChipVer += "r";
				}

			}
		}
		// Parsed the same way and handed to the debug target through setChipRange.
		int chipRangeCode = Integer.parseInt(chipxmlmessage.getChipRange(), 16);

		if (program == null || !file.exists()) {
			abort(Messages.ChiponLaunchConfigurationDelegate_3, null);
		}

		// Kept in the field because debugUpload reads it.
		project = file.getProject();

		IFile fileelf = null;
		String elfDir = "";
		// Without managed build info the ELF location cannot be derived, so the launch stops with
		// a console message instead of an exception.
		IManagedBuildInfo bi = ManagedBuildManager.getBuildInfo(project);
		if (bi == null) {
			WriteMessage.getDefault().writeErrMessage(Messages.ChiponLaunchConfigurationDelegate_16);
			return;
		}

		IConfiguration buildcfg = bi.getDefaultConfiguration();
		String cfgName = buildcfg.getName();

		IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
		String buildArtifactName;
		try {
			buildArtifactName = provider
					.getMacro("BuildArtifactFileBaseName", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg, true).getStringValue(); //$NON-NLS-1$
			// Expands macros nested in the artifact name; undefined macros become empty and list
			// values are joined with spaces.
			buildArtifactName = provider.resolveValue(buildArtifactName, "", " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg); //$NON-NLS-1$ //$NON-NLS-2$
			elfDir = project.getFullPath() + "/" //$NON-NLS-1$
					+ cfgName;

			String fileName = buildArtifactName + "." + "elf"; //$NON-NLS-1$ //$NON-NLS-2$
			// The ELF is expected at <configuration name>/<artifact base name>.elf inside the
			// project, for example Debug/app.elf for configuration Debug and artifact app.
			IFile tmpFile = project.getFile(cfgName + "/" //$NON-NLS-1$
					+ fileName);
			if (tmpFile == null || !tmpFile.exists()) {
				WriteMessage.getDefault().writeErrMessage(
						Messages.ChiponLaunchConfigurationDelegate_16);
				return;
			}
			fileelf = tmpFile;
			// Replaces the workspace path with the absolute file-system path, which is what gdb
			// receives on its command line.
			elfDir = tmpFile.getLocation().toOSString().toString();

		} catch (BuildMacroException e) {
			WriteMessage.getDefault().writeErrMessage(Messages.ChiponLaunchConfigurationDelegate_16);
			return;
		}
		if (!fileelf.exists()) {
			WriteMessage.getDefault().writeErrMessage(Messages.ChiponLaunchConfigurationDelegate_16);
			return;
		}

		// 判断上传方式：直接上传或者手动上传
		ChipOnProjectProperties copbuf = ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
		// 如果勾选了直接下载
		int debugMode = copbuf.getFdebugMode();
		String[] commandLine = (String[]) null;
		// Mode 0 connects to the downloader and may flash first; any other mode goes straight to
		// starting gdb.
		if (debugMode == 0) {
			boolean isUpload = false;

			isUpload = true;
			// 先去连接下载器
			// 先得到存放的端口信息
			if (DeviceManager.portName == null || DeviceManager.portName.length() < 2) {
				// 去连接下载器
				RestDriver restDriver = new RestDriver();
				restDriver.ResetDriverFun();
			}
			try {
				// The port is opened only as a probe and closed at once; a failed open or an
				// exception ends the launch with a message.
				if (!DeviceManager.open()) {
					WriteMessage.getDefault().writeMessage(
							Messages.ChiponLaunchConfigurationDelegate_7);
					return;// 连接不成功程序结束
				}
				DeviceManager.close();
			} catch (Exception e) {
				isUpload = false;
				WriteMessage.getDefault().writeMessage(Messages.ChiponLaunchConfigurationDelegate_8);
				return;// 连接不成功程序结束
			}

			String portName = DeviceManager.portName;
			if (portName != null && portName.length() > 3) {
				// The numeric part of the port name may be at most 256 on Windows and 64
				// elsewhere, so "COM12" passes while "ttyS70" fails off Windows.
				boolean portInRange = CheckPortNum(portName, Platform.getOS().equals("win32") ? 256 : 64);
				if (portInRange == false) {
					WriteMessage.getDefault().writeErrMessage(Messages.ChiponLaunchConfigurationDelegate_9 + portName + Messages.ChiponLaunchConfigurationDelegate_10);
					return;// 如果不在范围内直接结束
				}
			}
			// ------------------增加判断：下载方式为直接下载和手动下载的情况下------------
			if (!(ChiponDebugPreferenceAssistent.needManualDownload())) {
				// 进行烧写下载
				isUpload = debugUpload();
			}
			if (!isUpload) {
				WriteMessage.getDefault().writeErrMessage(Messages.ChiponLaunchConfigurationDelegate_26);
				return;
			}
		}

		// 获取默认的配置信息，包括路径信息等
		String DebuggerPath = null;
		if (bi != null) {
			String type = bi.getManagedProject().getProjectType().getId();
			// The debugger lives in the common tools directory; the ".exe" suffix is dropped only
			// on Linux.
			DebuggerPath = SystemPathHelper.getPath(ChipOnPath.CHIPON_COMMON, false, project).toOSString();
			String fileSufix = ".exe"; //$NON-NLS-1$
			if (Platform.getOS().equals("linux")) { //$NON-NLS-1$
				fileSufix = ""; //$NON-NLS-1$
			}

			if (!(DebuggerPath.isEmpty()) && !(DebuggerPath.equalsIgnoreCase(""))) { //$NON-NLS-1$
				DebuggerPath += File.separator + "kf32-gdb" + fileSufix; //$NON-NLS-1$
			} else
				DebuggerPath = "kf32-gdb" + fileSufix; //$NON-NLS-1$

			// Both paths are quoted so spaces in them survive; on Linux the pair goes to /bin/sh
			// -c as one command string, elsewhere as two array elements.
			if (type != null) {
				DebuggerPath = "\"" + DebuggerPath + "\""; //$NON-NLS-1$ //$NON-NLS-2$
				elfDir = "\"" + elfDir + "\""; //$NON-NLS-1$//$NON-NLS-2$
				if (Platform.getOS().equals("win32")) { //$NON-NLS-1$
					commandLine = new String[] { DebuggerPath, elfDir };
				} else if (Platform.getOS().equals("linux")) { //$NON-NLS-1$
					commandLine = new String[] { "/bin/sh", "-c", DebuggerPath + " " + elfDir };//$NON-NLS-1$ //$NON-NLS-2$
				} else {
					commandLine = new String[] { DebuggerPath, elfDir };
				}
			}
		}
		if (debugMode == 0) {
			WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponLaunchConfigurationDelegate_11 + project.getName() + Messages.ChiponLaunchConfigurationDelegate_12);
			WriteMessage.getDefault().writeMessage("--------------------------------------------------------------"); //$NON-NLS-1$
			System.out.println(Messages.ChiponLaunchConfigurationDelegate_24 + DebuggerPath + " " + elfDir); //$NON-NLS-1$
		} else {
			WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponLaunchConfigurationDelegate_28 + project.getName() + Messages.ChiponLaunchConfigurationDelegate_29);
			WriteMessage.getDefault().writeMessage("--------------------------------------------------------------"); //$NON-NLS-1$
			System.out.println(Messages.ChiponLaunchConfigurationDelegate_38 + DebuggerPath + " " + elfDir);  //$NON-NLS-1$
		}

		// gdb runs with the common tools directory as its working directory.
		Process process = DebugPlugin.exec(commandLine, new File(
				SystemPathHelper.getPath(ChipOnPath.CHIPON_COMMON, false, project).toOSString()));

		try {
			// The chip-variant string and the chip range tell the target which chip it drives.
			ChiponDebugTarget target = new ChiponDebugTarget(launch, process, file.getProject(), ChipVer);
			target.setChipRange(chipRangeCode);
			launch.addDebugTarget(target);
			UiUtilActivator.isNeedShowConsoleFlag = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws an exception with a new status containing the given message and
	 * optional exception.
	 * 
	 * @param message error message
	 * @param e underlying exception
	 * @throws CoreException
	 */
	private void abort(String message, Throwable e) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, "com.cylano.debug.core", 0, //$NON-NLS-1$
				message, e));
	}

	/**
	 * 下载程序
	 * 
	 * @return
	 */
	private boolean debugUpload() {
		// Looks the chip up again from the project field set by launch and keeps the provider for
		// the hex parser and the memory image.
		chipName = TargetHexFileMonitorUtil.getchipName(project);
		configElement = ConfigurationFactory.getProvider(chipName);

		if (configElement == null) {
			WriteMessage.getDefault().writeErrMessage(
					Messages.ChiponLaunchConfigurationDelegate_40);
			return false;
		}

		// 找到目标的文件
		IFile file = TargetHexFileMonitorUtil.getBuildTargetFileFromProject(project);

		// No hex target file means nothing to flash, so the upload fails.
		if (file == null) {// 如果没有生成hex文件
			WriteMessage.getDefault().writeErrMessage(
					Messages.ChiponLaunchConfigurationDelegate_41);
			return false;
		}
		ChipOnProjectProperties fTargetProps = ProjectPropertyManager.getPropertyManager(project)
				.getProjectProperties();
		// Five download regions built from the per-region type, address, length and enable
		// settings; index i matches the properties numbered i.
		DownLoad_ElementVaule[] sector = new DownLoad_ElementVaule[5];
		sector[0] = new DownLoad_ElementVaule(0, fTargetProps.getFdiffdownload0_type(),
				fTargetProps.getFdiffdownload0_address(), fTargetProps.getFdiffdownload0_length(),
				fTargetProps.isFdiffdownload0_enable());
		sector[1] = new DownLoad_ElementVaule(1, fTargetProps.getFdiffdownload1_type(),
				fTargetProps.getFdiffdownload1_address(), fTargetProps.getFdiffdownload1_length(),
				fTargetProps.isFdiffdownload1_enable());
		sector[2] = new DownLoad_ElementVaule(2, fTargetProps.getFdiffdownload2_type(),
				fTargetProps.getFdiffdownload2_address(), fTargetProps.getFdiffdownload2_length(),
				fTargetProps.isFdiffdownload2_enable());
		sector[3] = new DownLoad_ElementVaule(3, fTargetProps.getFdiffdownload3_type(),
				fTargetProps.getFdiffdownload3_address(), fTargetProps.getFdiffdownload3_length(),
				fTargetProps.isFdiffdownload3_enable());
		sector[4] = new DownLoad_ElementVaule(4, fTargetProps.getFdiffdownload4_type(),
				fTargetProps.getFdiffdownload4_address(), fTargetProps.getFdiffdownload4_length(),
				fTargetProps.isFdiffdownload4_enable());

		HexFileParser parser;
		try {
			InputStream is = file.getContents();
			parser = new HexFileParser(is, configElement, sector);
			// Fills the memory image from the hex stream, using the regions and the chip
			// configuration.
			parser.parsediff();
			memory = parser.getMemory();
			try {
				// The stream is closed after parsing; a close failure is printed and otherwise
				// ignored.
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// 先得到配置信息的内容
			memory.setConfigurationProvider(configElement);

			// 首先需要保证端口是连接上的，否则需要进行连接
			// 先得到存放的端口信息
			if (DeviceManager.portName == null || DeviceManager.portName == "") {
				// 去连接下载器
				RestDriver restDriver = new RestDriver();
				restDriver.ResetDriverFun();
			}

			// 程序文件下载
			WriteMessage.getDefault().writeBLUEMessage(
					Messages.ChiponLaunchConfigurationDelegate_42 + project.getName());
			// A failed upload leaves no answer, so the answer of an earlier launch is not judged.
			readMap = null;
			// syncExec runs the block on the UI thread and waits for it, so readMap is settled
			// before the checks below.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					IRunnableWithProgress runnable = new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException,
								InterruptedException {
							// The static OperationFactory flag is raised before each transfer and
							// is not lowered in this class.
							OperationFactory.DownAimDebug = true;
							readMap = DownHexToChip.Upload(project, memory);
						}
					};
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					try {
						// fork true runs the upload in a separate thread under the workbench
						// progress dialog without cancel; run returns once the upload has
						// finished.
						window.run(true, false, runnable);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						WriteMessage.getDefault().writeErrMessage(
								Messages.ChiponLaunchConfigurationDelegate_43);
						isUploadSuccess = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
						isUploadSuccess = false;
					}
				}
			});
		} catch (CoreException e) {
			e.printStackTrace();
			return false;// 直接返回失败
		}
		// Values set in the catch blocks above are overwritten here; the result rests only on
		// readMap.
		isUploadSuccess = false;
		if (readMap != null) {
			if (readMap.get("OK") != null && readMap.get("OK").get(0).equals("OK"))
				isUploadSuccess = true;
			else {
				isUploadSuccess = false;
			}
		} else
			isUploadSuccess = false;
		return isUploadSuccess;
	}

	/**
	 * Strips leading non-digit characters and compares the rest with maxLimit, inclusive: "COM256"
	 * with limit 256 passes, "COM257" fails, and a remainder such as "12a" fails through the
	 * caught parse error.
	 */
	private boolean CheckPortNum(String portText, int maxLimit) {
		String input = portText;
		while (input != null && (input.charAt(0) < '0' || input.charAt(0) > '9'))
			input = input.substring(1);
		if (input == null)
			return false;
		int valueOfInput;
		try {
			valueOfInput = Integer.parseInt(input);
			if (valueOfInput > maxLimit)
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
