/*
 * Names the source of a ChiponStackFrame by asking the frame itself; for any other object it
 * returns null, which leaves that object without a source name.
 */
package com.cylano.debug.core.sourcelookup;

import com.cylano.debug.core.model.ChiponStackFrame;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;

public class ChiponSourceLookupParticipant extends AbstractSourceLookupParticipant {

	public String getSourceName(Object object) throws CoreException {
		if (object instanceof ChiponStackFrame) {
            return ((ChiponStackFrame) object).getSourceName();
		}
		return null;
	}

}
