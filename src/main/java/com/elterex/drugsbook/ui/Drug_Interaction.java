package com.elterex.drugsbook.ui;

/**
 * Another drug that interacts with this one, and what the interaction does.
 */
class Drug_Interaction {
	private String drugbank_id, name, description;

	public String toString() {
		return "Drugbank-ID:" + drugbank_id + " Name:" + name + " Description:" + description;
	}

	public void setDrugbank_id(String drugbank_id) {
		this.drugbank_id = drugbank_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
