package com.cylano.chiponide.core.chipondescription.chipio;

/**
 * A bit field of a register: its address is the start bit and its bit length the width, both in
 * decimal; its value is hex text; its parent is the register.
 */
public class Bits extends AbstractEntry {

	public Bits() {
	}
}
