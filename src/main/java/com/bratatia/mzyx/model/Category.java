package com.bratatia.mzyx.model;

/**
 * A category node that can nest: each one may hold child categories and functions of the same
 * type, forming a tree.
 */
public class Category {

	private String id;
	private String name;
	private String type;	//p 分类 c 子分类 f 功效
	/**
	 * Either array may be null, and the getters return the arrays themselves rather than copies.
	 */
	private Category[] categories;
	private Category[] functions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Category[] getCategories() {
		return categories;
	}

	public void setCategories(Category[] categories) {
		this.categories = categories;
	}

	public Category[] getFunctions() {
		return functions;
	}

	public void setFunctions(Category[] functions) {
		this.functions = functions;
	}
}
