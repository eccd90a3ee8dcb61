/*
 * Gives a launch exactly one source container. The program path stored under
 * "chipon.debugModel.ATTR_CHIP_PROGRAM" is looked up in the workspace, and the project holding
 * that resource becomes the container. If the attribute is missing, or the path names no workspace
 * member, a workspace container is used instead.
 */
package com.cylano.debug.core.sourcelookup;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.FolderSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

/***
 * ISourcePathComputerDelegate 类
 * 优先使用程序所在项目作为源代码容器，否则使用整个工作空间
 */
public class ChiponSourcePathComputerDelegate implements ISourcePathComputerDelegate {
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration,
			IProgressMonitor monitor) throws CoreException {
		
		String name = configuration.getAttribute("chipon.debugModel.ATTR_CHIP_PROGRAM",(String)null);
		ISourceContainer container = null;
		if(name!=null){
			// findMember returns null when no resource exists at the path, which leads to the
			// workspace fallback.
			IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(name));
			if(resource != null){
				IContainer pc = resource.getProject();
				if(pc.getType() == IResource.PROJECT) {
					// The false argument leaves projects referenced by this one out of the search.
					container = new ProjectSourceContainer((IProject)pc,false);
				} else if(pc.getType() == IResource.FOLDER){
					container = new FolderSourceContainer(pc,false);
				}
			}
		}
    	if (container == null)
			container =	new WorkspaceSourceContainer();
		return new ISourceContainer[]{container};
		
	}
}
