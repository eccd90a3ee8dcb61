package com.cylano.debug.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a variable as ChiponBracketParse builds it from an "info locals" line: a scalar,
 * or an array, struct or string whose elements are the children.
 */
public class ChiponVariableTree {

	private int id;
	private int pid;
	private String name;
	private String value;
	private String type;
	private String address;
	private ChiponVariableTree parent;
	private List<ChiponVariableTree> children = new ArrayList<ChiponVariableTree>();

	/**
	 * @param id  id of this node
	 * @param pid id of the parent node; ChiponBracketParse.buildTrees links nodes by it
	 */
	public ChiponVariableTree(int id, int pid) {
		this.id = id;
		this.pid = pid;
	}

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ChiponVariableTree getParent() {
		return parent;
	}

	public void setParent(ChiponVariableTree parent) {
		this.parent = parent;
	}

	public List<ChiponVariableTree> getChildren() {
		return children;
	}

	/**
	 * Adds the child and makes this node its parent, so that a child's dotted path (such as
	 * "pt.y") can be built from it.
	 */
	public void addChild(ChiponVariableTree child) {
		children.add(child);
		child.setParent(this);
	}

	public boolean hasChidren() {
		return !children.isEmpty();
	}
}
