package com.cylano.debug.core.breakpoint;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * This class defines temporary run to line breakpoint.
 *
 */
public class ChiponRunToLineBreakpoint extends ChiponLineBreakpoint 
{

   /**
    * Default constructor is required for the breakpoint manager
    * to re-create persisted breakpoints.
    */
   public ChiponRunToLineBreakpoint()
   {
      //nothing specific to load
   }

   /**
    * Creates an unregistered run to line breakpoint whose marker is
    * attached to the workspace root.
    *
    * @param resource file on which to set the breakpoint
    * @param lineNumber line number of the breakpoint
    * @throws CoreException if unable to create the breakpoint
    */
   public ChiponRunToLineBreakpoint(final IFile resource, final int lineNumber) throws CoreException
   {
      // The marker sits on the workspace root, not on the file. The breakpoint is left
      // unregistered, so the breakpoint manager does not list it.
      IWorkspaceRunnable wr = new IWorkspaceRunnable()
      {
         @Override
         public void run(final IProgressMonitor monitor) throws CoreException
         {
            // create the marker
            final IMarker marker = ResourcesPlugin.getWorkspace().getRoot().createMarker("com.cylano.debug.core.marker");
            // add attributes
            marker.setAttribute(IBreakpoint.ENABLED, Boolean.TRUE);
            marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
            // a fully qualified name of debug model identifier
            marker.setAttribute(IBreakpoint.ID, ChiponRunToLineBreakpoint.this.getModelIdentifier());
            setMarker(marker);

            setRegistered(false);
            
            // Needed because the marker's resource is the root. With this set, createRequest sends
            // the file's name instead.
            ChiponRunToLineBreakpoint.this.fSourceFile = resource;
         }
      };
      // Scheduled under the file's marker rule even though the marker goes on the root.
      run(getMarkerRule(resource), wr);
   }
   
   @Override
   public boolean isRunToLineBreakpoint() {
	   return true;
   }

   

}
