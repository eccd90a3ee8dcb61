package com.cylano.chiponide.core.chipondescription.chipio;

/**
 * A special function register: its address is the memory address ("0x40000104"), its value the
 * hex text last read, its children its bit fields and its parent its module.
 */
public class Register extends AbstractEntry {

	public Register() {
	}
}
