package com.cylano.debug.tests;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Test helper: imports a fresh copy of stubs/sample into the workspace as project "sample", as
 * File > Import > Existing Projects would, so tests never write into stubs/.
 */
public final class SampleProject {

	public static final String NAME = "sample"; //$NON-NLS-1$

	private SampleProject() {
	}

	/** The stubs/sample folder (system property com.cylano.debug.tests.sample, else beside the tools folder). */
	public static Path source() {
		String sample = System.getProperty("com.cylano.debug.tests.sample"); //$NON-NLS-1$
		if (sample != null) {
			return Path.of(sample);
		}
		return Path.of(System.getProperty("com.cylano.chiponide.toolsPath")).resolveSibling(NAME); //$NON-NLS-1$
	}

	/**
	 * Deletes a project "sample" left by an earlier test, copies stubs/sample into a new temporary
	 * folder and imports that copy as project "sample", opened and refreshed.
	 */
	public static IProject importSample() throws CoreException, IOException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		delete();
		String tmp = System.getProperty("com.cylano.debug.tests.tmp"); //$NON-NLS-1$
		Path parent = tmp != null ? Files.createDirectories(Path.of(tmp)) : null;
		Path dir = (parent != null ? Files.createTempDirectory(parent, NAME) : Files.createTempDirectory(NAME)).resolve(NAME);
		copy(source(), dir);
		IProjectDescription description = workspace.loadProjectDescription(
				org.eclipse.core.runtime.Path.fromOSString(dir.resolve(".project").toString())); //$NON-NLS-1$
		description.setLocation(org.eclipse.core.runtime.Path.fromOSString(dir.toString()));
		IProject project = workspace.getRoot().getProject(description.getName());
		project.create(description, null);
		project.open(null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		return project;
	}

	/** Deletes the project "sample" and its files, if it exists. */
	public static void delete() throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(NAME);
		if (project.exists()) {
			project.delete(true, true, null);
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(target);
				} else {
					Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}
}
