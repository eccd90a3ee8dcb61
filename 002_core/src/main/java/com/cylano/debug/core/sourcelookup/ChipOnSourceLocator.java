/*
 * Source lookup director whose single participant, added by initializeParticipants, is a
 * ChiponSourceLookupParticipant.
 */
package com.cylano.debug.core.sourcelookup;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

public class ChipOnSourceLocator extends AbstractSourceLookupDirector {

	public void initializeParticipants() {
		addParticipants(new ISourceLookupParticipant[]{new ChiponSourceLookupParticipant()});
	}

}
