package com.cylano.chiponide.ui.util;

import com.cylano.chiponide.core.properties.ProjectPropertyManager;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Finds a project's chip and its built hex image.
 */
public class TargetHexFileMonitorUtil {

	private TargetHexFileMonitorUtil() {
	}

	/**
	 * The chip selected in the project's settings.
	 */
	public static String getchipName(IProject project) {
		return ProjectPropertyManager.getPropertyManager(project).getProjectProperties().getchipName();
	}

	/**
	 * The hex image the build leaves at &lt;default configuration&gt;/&lt;artifact&gt;.hex, or null
	 * when the project has no build information or the file does not exist.
	 */
	public static IFile getBuildTargetFileFromProject(IProject project) {
		IManagedBuildInfo bi = ManagedBuildManager.getBuildInfo(project);
		if (bi == null) {
			return null;
		}
		IConfiguration buildcfg = bi.getDefaultConfiguration();
		IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
		try {
			IBuildMacro macro = provider.getMacro("BuildArtifactFileBaseName", //$NON-NLS-1$
					IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg, true);
			if (macro == null) {
				return null;
			}
			String buildArtifactName = provider.resolveValue(macro.getStringValue(), "", " ", //$NON-NLS-1$ //$NON-NLS-2$
					IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg);
			IFile file = project.getFile(buildcfg.getName() + "/" + buildArtifactName + ".hex"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!file.exists()) {
				return null;
			}
			return file;
		} catch (BuildMacroException e) {
			return null;
		}
	}
}
