package com.cylano.chiponide.core.properties;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * Gives access to the debug settings of a project; one manager per project.
 */
public class ProjectPropertyManager {

	private static final Map<IProject, ProjectPropertyManager> fManagers = new HashMap<IProject, ProjectPropertyManager>();

	private final IProject fProject;

	private ProjectPropertyManager(IProject project) {
		fProject = project;
	}

	public static synchronized ProjectPropertyManager getPropertyManager(IProject project) {
		ProjectPropertyManager manager = fManagers.get(project);
		if (manager == null) {
			manager = new ProjectPropertyManager(project);
			fManagers.put(project, manager);
		}
		return manager;
	}

	/**
	 * The project's settings, read from its project-scope preferences.
	 */
	public ChipOnProjectProperties getProjectProperties() {
		return new ChipOnProjectProperties(fProject);
	}
}
