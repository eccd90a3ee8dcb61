package com.cylano.chiponide.core.chipondescription.chipio;

/**
 * A peripheral module of the chip; its children are its registers.
 */
public class Module extends AbstractEntry {

	public Module() {
	}
}
