package com.elterex.drugsbook.ui;

/**
 * One category of a drug, with its MeSH id.
 */
class Category {
	private String category, mesh_id;

	public String toString() {
		return "Category:" + category + " Mesh-ID:" + mesh_id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setMesh_id(String mesh_id) {
		this.mesh_id = mesh_id;
	}

}
