package com.cylano.debug.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.ILogicalStructureTypeDelegate;
import org.eclipse.debug.core.model.IValue;

/**
 * If this delegate is associated with an <code>IValue</code> which contains
 * more then one word the delegate will provide an ILogicalStucture of ChiponArray.
 */
public class ChiponWordsLogicalDelegate implements ILogicalStructureTypeDelegate {

	/**
	 * Offers the array structure when the value string splits into more than one part on runs of
	 * non-word characters. For example, "1, 2" gives two parts. A leading separator also counts as
	 * a split, and a DebugException means no structure.
	 */
	@Override
	public boolean providesLogicalStructure(IValue value) {
		try {
			String string = value.getValueString();
			String[] words = string.split("\\W+");
			for(String word : words)
				System.err.println("stringg = " + word);
			if (words.length > 1)
				return true;
			else
				return false;
		} catch (DebugException e) {
			return false;
		}

	}

	@Override
	public IValue getLogicalStructure(IValue value) throws CoreException {
		// The value must be a ChiponValue, or the cast fails.
		return new ChiponArray((ChiponValue) value);
	}

}
