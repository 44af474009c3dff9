package com.bratatia.mzyx.model.comment;

public class SpecValue{
	private String label;
	private String pid;
	/**
	 * Kept as text, like pid, just as the parser reads it.
	 */
	private String vid;
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	
	
}
