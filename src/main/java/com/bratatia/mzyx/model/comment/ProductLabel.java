package com.bratatia.mzyx.model.comment;

/**
 * Title and description pair; both stay null until set.
 */
public class ProductLabel{
	private String title;
	private String description;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
