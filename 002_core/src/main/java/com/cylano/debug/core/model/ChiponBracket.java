package com.cylano.debug.core.model;

/**
 * An open brace met by ChiponBracketParse: its position in the text, the id of the node it opens
 * and the name written before it.
 */
public class ChiponBracket {

	private int position;
	private int id;
	private String name;

	public ChiponBracket(int position, int id) {
		this.position = position;
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
