package com.cylano.debug.core.breakpoint;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IRunToLineTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Adapts text editors on ChipON source files (.c, .h, .s) to the breakpoint toggle and run-to-line
 * targets. Editors on other files get no adapter from this factory.
 */
public class ChiponBreakpointAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adaptableObject instanceof ITextEditor && ChiponBreakpointAdapter.isChiponEditor((ITextEditor) adaptableObject)) {
			if (adapterType == IToggleBreakpointsTarget.class || adapterType == IRunToLineTarget.class) {
				return adapterType.cast(new ChiponBreakpointAdapter());
			}
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IToggleBreakpointsTarget.class, IRunToLineTarget.class };
	}
}
