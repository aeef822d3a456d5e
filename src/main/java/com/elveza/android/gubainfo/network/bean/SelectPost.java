/*
 * Describes a selected post that extends PostArticle with a selection name, a selection code and a
 * list of related entries, each holding a code and a name. Gson fills the fields through the JSON
 * key names given in the annotations.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @Description 精选贴
 *
 */
public class SelectPost extends PostArticle {
	
	@SerializedName("selected_post_name")
	private String selectedPostName;

	@SerializedName("selected_post_code")
	private String selectedPostCode;
	
	/**
	 * Each JSON array element becomes one RelateGuba. The field stays null if the key is absent.
	 */
	@SerializedName("selected_relate_guba")
	private ArrayList<RelateGuba> selectedRelateGuba;



	public String getSelectedPostName() {
		return selectedPostName;
	}

	public void setSelectedPostName(String selectedPostName) {
		this.selectedPostName = selectedPostName;
	}

	public String getSelectedPostCode() {
		return selectedPostCode;
	}

	public void setSelectedPostCode(String selectedPostCode) {
		this.selectedPostCode = selectedPostCode;
	}

	public ArrayList<RelateGuba> getSelectedRelateGuba() {
		return selectedRelateGuba;
	}

	public void setSelectedRelateGuba(ArrayList<RelateGuba> selectedRelateGuba) {
		this.selectedRelateGuba = selectedRelateGuba;
	}



	/**
	 * It is static, so instances exist without an enclosing SelectPost. Its fields map to the JSON
	 * keys "code" and "name".
	 */
	public static class RelateGuba{
		@SerializedName("code")
		private String code;
	
		@SerializedName("name")
		private String name;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		
	}
}
