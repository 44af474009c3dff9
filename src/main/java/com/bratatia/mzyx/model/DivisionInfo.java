/*
 * Holds one division node: its id, its parent's id in pid, a display name and a sort position. Ids
 * are Strings, and sequence can be written but not read back here.
 */
package com.bratatia.mzyx.model;

public class DivisionInfo {

	private String id;
	private String pid;
	private String name;
	private int sequence;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
