/*
 * Stand-in for the CDT managed build API (org.eclipse.cdt.managedbuilder), which is part of the
 * host IDE and is not available here. Only the members the plug-in calls; answers are derived from
 * the project:
 * - the default configuration is named after the top-level folder that holds the project's .elf
 *   file (e.g. "Debug"), and the build artifact base name is that .elf's base name; without an .elf
 *   file they are CDT's defaults, "Debug" and the project name;
 * - the project type id is com.cylano.chiponide.core.projectType.s for a project with assembler
 *   sources (.s, .asm) and no .c file, else com.cylano.chiponide.core.projectType.c.
 */
package org.eclipse.cdt.managedbuilder.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * Gives the build information of a project.
 */
public class ManagedBuildManager {

	private static final String PROJECT_TYPE_C = "com.cylano.chiponide.core.projectType.c"; //$NON-NLS-1$
	private static final String PROJECT_TYPE_S = "com.cylano.chiponide.core.projectType.s"; //$NON-NLS-1$
	private static final String DEFAULT_CONFIGURATION = "Debug"; //$NON-NLS-1$

	private static final IBuildMacroProvider macroProvider = new MacroProvider();

	private ManagedBuildManager() {
	}

	/**
	 * The build information of project, or null when the project is missing or closed.
	 */
	public static IManagedBuildInfo getBuildInfo(IProject project) {
		if (project == null || !project.isOpen()) {
			return null;
		}
		String cfgName = DEFAULT_CONFIGURATION;
		String artifactName = project.getName();
		try {
			List<IFolder> folders = new ArrayList<IFolder>();
			for (IResource member : project.members()) {
				if (member.getType() == IResource.FOLDER) {
					folders.add((IFolder) member);
				}
			}
			Collections.sort(folders, (a, b) -> a.getName().compareTo(b.getName()));
			search: for (IFolder folder : folders) {
				for (IResource member : folder.members()) {
					if (member.getType() == IResource.FILE && "elf".equalsIgnoreCase(member.getFileExtension())) { //$NON-NLS-1$
						cfgName = folder.getName();
						artifactName = member.getFullPath().removeFileExtension().lastSegment();
						break search;
					}
				}
			}
		} catch (CoreException e) {
			// keep the defaults
		}
		final Configuration configuration = new Configuration(project, cfgName, artifactName);
		final IProjectType projectType = new IProjectType() {
			public String getId() {
				return projectTypeId(configuration.project);
			}
		};
		final IManagedProject managedProject = new IManagedProject() {
			public IProjectType getProjectType() {
				return projectType;
			}
		};
		return new IManagedBuildInfo() {
			public IConfiguration getDefaultConfiguration() {
				return configuration;
			}

			public IManagedProject getManagedProject() {
				return managedProject;
			}
		};
	}

	public static IBuildMacroProvider getBuildMacroProvider() {
		return macroProvider;
	}

	private static String projectTypeId(IProject project) {
		final boolean[] found = new boolean[2]; // [0]: C source, [1]: assembler source
		try {
			project.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) {
					if (resource.getType() == IResource.FILE) {
						String ext = resource.getFileExtension();
						if ("c".equals(ext)) { //$NON-NLS-1$
							found[0] = true;
						} else if ("s".equalsIgnoreCase(ext) || "asm".equalsIgnoreCase(ext)) { //$NON-NLS-1$ //$NON-NLS-2$
							found[1] = true;
						}
					}
					return true;
				}
			});
		} catch (CoreException e) {
			return PROJECT_TYPE_C;
		}
		return (found[1] && !found[0]) ? PROJECT_TYPE_S : PROJECT_TYPE_C;
	}

	private static final class Configuration implements IConfiguration {
		private final IProject project;
		private final String name;
		private final String artifactName;

		Configuration(IProject project, String name, String artifactName) {
			this.project = project;
			this.name = name;
			this.artifactName = artifactName;
		}

		public String getName() {
			return name;
		}

		/** The value of a configuration macro, or null when there is no such macro. */
		String macroValue(String macroName) {
			if ("BuildArtifactFileBaseName".equals(macroName)) { //$NON-NLS-1$
				return artifactName;
			}
			if ("ConfigName".equals(macroName)) { //$NON-NLS-1$
				return name;
			}
			if ("ProjName".equals(macroName)) { //$NON-NLS-1$
				return project.getName();
			}
			return null;
		}
	}

	private static final class MacroProvider implements IBuildMacroProvider {
		private static final Pattern MACRO = Pattern.compile("\\$\\{([^}]*)\\}"); //$NON-NLS-1$

		public IBuildMacro getMacro(String macroName, int contextType, Object contextData,
				boolean includeParentContexts) throws BuildMacroException {
			final String value = macroValue(macroName, contextType, contextData);
			if (value == null) {
				return null;
			}
			return new IBuildMacro() {
				public String getStringValue() {
					return value;
				}
			};
		}

		public String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter,
				int contextType, Object contextData) throws BuildMacroException {
			if (value == null) {
				return null;
			}
			Matcher m = MACRO.matcher(value);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String macro = macroValue(m.group(1), contextType, contextData);
				m.appendReplacement(sb, Matcher.quoteReplacement(macro != null ? macro : nonexistentMacrosValue));
			}
			m.appendTail(sb);
			return sb.toString();
		}

		private static String macroValue(String macroName, int contextType, Object contextData) {
			if (contextType == CONTEXT_CONFIGURATION && contextData instanceof Configuration) {
				return ((Configuration) contextData).macroValue(macroName);
			}
			return null;
		}
	}
}
