/*
 * Presents a memory block for a debug target with fixed answers: start address 100, length 100,
 * and a three-byte content array. Value modification is reported as unsupported.
 */
package com.cylano.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;

public class ChiponMemoryBlock extends ChiponDebugElement implements IMemoryBlock {
	public ChiponMemoryBlock(IDebugTarget target) {
		super(target);

	}

	@Override
	public long getStartAddress() {
		return 100;
	}

	@Override
	public long getLength() {
		return 100;
	}

	@Override
	public byte[] getBytes() throws DebugException {
		// A new array is built on each call, so a caller that changes the returned bytes does not
		// affect later calls.
		byte[] cc ={'a' , 'b' , 'c'};
		return cc;
	}

	@Override
	public boolean supportsValueModification() {
		return false;
	}

	@Override
	public void setValue(long offset, byte[] bytes) throws DebugException {
		
		
	}

}
