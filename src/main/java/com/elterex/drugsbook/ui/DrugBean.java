package com.elterex.drugsbook.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * One drug of the index: id, name, synonyms, description and indication. Text fields stay null
 * until set, and the synonym list starts out empty.
 */
public class DrugBean {
	private String id, name, description, indication;
	private List<String> synonym = new ArrayList<String>();

	/**
	 * Fields that were never set print as "null" in this summary.
	 */
	public String toStringAlt() {
		return "ID:" + id + " Name:" + name + " Synonyms:" + synonym.toString()
				+ " Description:" + description + " Indication:" + indication;
	}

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

	public List<String> getSynonym() {
		return synonym;
	}

	public void addSynonym(String synonym) {
		this.synonym.add(synonym);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIndication() {
		return indication;
	}

	public void setIndication(String indication) {
		this.indication = indication;
	}

}
