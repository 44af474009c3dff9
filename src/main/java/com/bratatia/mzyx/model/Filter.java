/*
 * Stores three arrays of Filter.Value, one each for brands, categories and functions, written
 * through setters only. Each Value carries an id, a name and a type.
 */
package com.bratatia.mzyx.model;

/**
 * 商品列表的筛选项：品牌、分类、功效
 */
public class Filter {

	private Value[] brands;
	private Value[] categories;
	private Value[] functions;

	public void setBrands(Value[] brands) {
		this.brands = brands;
	}

	public void setCategories(Value[] categories) {
		this.categories = categories;
	}

	public void setFunctions(Value[] functions) {
		this.functions = functions;
	}

	/**
	 * Static nested class, so instances are made without a Filter. The no-argument constructor
	 * leaves all three fields null, and only name has a setter, so id and type are fixed once
	 * constructed.
	 */
	public static class Value {

		private String id;
		private String name;
		private String type;

		public Value() {
		}

		public Value(String id, String name, String type) {
			this.id = id;
			this.name = name;
			this.type = type;
		}

		public String getId() {
			return id;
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
	}
}
