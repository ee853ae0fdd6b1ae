/*
 * Holds the full detail record for one drug on top of the fields inherited from DrugBean. List
 * fields start as empty lists; single-value strings start null until their setter runs. Lists grow
 * through the add methods or are swapped whole through the setters. The getters hand back the
 * stored list itself, so a caller's edits change the bean directly. toStringAlt flattens most of
 * the record into one labelled line after the parent's own text.
 */
package com.elterex.drugsbook.ui;

import java.util.ArrayList;
import java.util.List;

public class DrugDetailBean extends DrugBean {
	/**
	 * The lists start empty so that add methods and toStringAlt work without a setter call first.
	 * If a setter stores null, both the matching add method and toStringAlt throw
	 * NullPointerException.
	 */
	private List<String> group = new ArrayList<String>();
	private List<String> atc_code = new ArrayList<String>();
	/**
	 * Scalar strings stay null until set; string concatenation in toStringAlt prints an unset one
	 * as "null".
	 */
	private String cas_number;
	private String pharmacodynamics;
	private String toxicity;
	private String absorption;
	private String general_references;
	private String half_life;
	private String synthesis_references;
	/**
	 * Starts as an empty instance, so toStringAlt can call toString on it without a null check
	 * unless a setter stores null.
	 */
	private Classification classification = new Classification();
	private List<Category> categories = new ArrayList<Category>();
	private List<Experimental_Property> properties = new ArrayList<Experimental_Property>();
	private List<Dosage> dosages = new ArrayList<Dosage>();
	private List<String> food_interactions = new ArrayList<String>();
	private List<Drug_Interaction> drug_Interactions = new ArrayList<Drug_Interaction>();
	private List<External_Link> external_Links = new ArrayList<External_Link>();
	/**
	 * Neither this field nor mechanism_of_action appears in toStringAlt; they are reachable only
	 * through their getters.
	 */
	private String structure_base64;
	private String mechanism_of_action;
	@Override
	public String toStringAlt() {
		String grup = "";
		// One index is shared by every loop; each for header resets it to 0.
		int i;
		// The separator is added only between items: ["A","B","C"] gives "A,B,C", one item gives
		// "A", and an empty list gives "".
		for (i=0;i<group.size();i++) {
			grup += group.get(i);
			if (i + 1 < group.size()) grup += ",";
		}
		String kode_atc ="";
		for (i=0;i<atc_code.size();i++) {
			kode_atc += atc_code.get(i);
			if (i + 1 < atc_code.size()) kode_atc += ",";
		}
		String kategori="";
		// Object lists use each element's toString and a single space as separator, so two
		// categories give "X Y".
		for (i=0;i<categories.size();i++) {
			kategori += categories.get(i).toString();
			if (i + 1 < categories.size()) kategori += " ";
		}
		String properti = "";
		for (i=0;i<properties.size();i++) {
			properti += properties.get(i).toString();
			if (i + 1 < properties.size()) properti += " ";
		}
		String dosis = "";
		for (i=0;i<dosages.size();i++) {
			dosis += dosages.get(i).toString();
			if (i + 1 < dosages.size()) dosis += " ";
		}
		String interaksi_makanan = "";
		// Items joined by spaces cannot be split apart again when an item itself contains spaces.
		for (i=0;i<food_interactions.size();i++) {
			interaksi_makanan += food_interactions.get(i);
			if (i + 1 < food_interactions.size()) interaksi_makanan += " ";
		}
		String interaksi_obat = "";
		for (i=0;i<drug_Interactions.size();i++) {
			interaksi_obat += drug_Interactions.get(i).toString();
			if (i + 1 < drug_Interactions.size()) interaksi_obat += " ";
		}
		String link_eksternal = "";
		for (i=0;i<external_Links.size();i++) {
			link_eksternal += external_Links.get(i).toString();
			if (i + 1 < external_Links.size()) link_eksternal += " ";
		}
		// Each label is followed directly by its value, and sections are separated by one space.
		// An empty list therefore leaves a bare label such as "Group:".
		return super.toStringAlt() + " " +
				"Group:" + grup + " " +
				"ATC-CODE:" + kode_atc + " " +
				"CAS:" + cas_number + " " +
				"Classification:" + classification.toString() + " " +
				"Categories:" + kategori + " " +
				"Pharmacodynamics:" + pharmacodynamics + " " +
				"Toxicity:" + toxicity + " " +
				"Half-life:" + half_life + " " +
				"Absorption:" + absorption + " " +
				"Dosages:" + dosis + " " +
				"Food-Interactions:" + interaksi_makanan + " " +
				"Drug-Interactions:" + interaksi_obat + " " +
				"Experimental Properties:" + properti + " " +
				"General-References:" + general_references + " " +
				"Synthesis-References:" + synthesis_references + " " +
				"External-Links:" + link_eksternal;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getGroup() {
		return group;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up in
	 * this bean.
	 */
	public void setGroup(List<String> group) {
		this.group = group;
	}
	/**
	 * Appends without checking, so duplicates are kept and appear twice in toStringAlt.
	 */
	public void addGroup(String group) {
		this.group.add(group);
	}
	public List<String> getAtc_code() {
		return atc_code;
	}
	public void setAtc_code(List<String> atc_code) {
		this.atc_code = atc_code;
	}
	public void addAtc_code(String atc_code) {
		this.atc_code.add(atc_code);
	}
	public String getCas_number() {
		return cas_number;
	}
	public void setCas_number(String cas_number) {
		this.cas_number = cas_number;
	}
	public String getPharmacodynamics() {
		return pharmacodynamics;
	}
	public void setPharmacodynamics(String pharmacodynamics) {
		this.pharmacodynamics = pharmacodynamics;
	}
	public String getToxicity() {
		return toxicity;
	}
	public void setToxicity(String toxicity) {
		this.toxicity = toxicity;
	}
	public String getAbsorption() {
		return absorption;
	}
	public void setAbsorption(String absorption) {
		this.absorption = absorption;
	}
	public String getGeneral_references() {
		return general_references;
	}
	public void setGeneral_references(String general_references) {
		this.general_references = general_references;
	}
	public String getHalf_life() {
		return half_life;
	}
	public void setHalf_life(String half_life) {
		this.half_life = half_life;
	}
	
	public String getSynthesis_references() {
		return synthesis_references;
	}

	public void setSynthesis_references(String synthesis_references) {
		this.synthesis_references = synthesis_references;
	}

	/**
	 * Returns the shared instance, so changes made through it are visible here.
	 */
	public Classification getClassification() {
		return classification;
	}
	public void setClassification(Classification classification) {
		this.classification = classification;
	}
	public List<Category> getCategories() {
		return categories;
	}
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
	/**
	 * Appends to whichever list is current, including one passed in earlier through setCategories.
	 */
	public void addCategory(Category category) {
		this.categories.add(category);
	}
	public List<Experimental_Property> getProperties() {
		return properties;
	}
	public void setProperties(List<Experimental_Property> properties) {
		this.properties = properties;
	}
	public void addProperty(Experimental_Property property) {
		this.properties.add(property);
	}
	public List<Dosage> getDosages() {
		return dosages;
	}
	public void setDosages(List<Dosage> dosages) {
		this.dosages = dosages;
	}
	public void addDosage(Dosage dosage) {
		this.dosages.add(dosage);
	}
	public List<String> getFood_interactions() {
		return food_interactions;
	}
	public void setFood_interactions(List<String> food_interactions) {
		this.food_interactions = food_interactions;
	}
	public void addFood_interaction(String food_interaction) {
		this.food_interactions.add(food_interaction);
	}
	public List<Drug_Interaction> getDrug_Interactions() {
		return drug_Interactions;
	}
	public void setDrug_Interactions(List<Drug_Interaction> drug_Interactions) {
		this.drug_Interactions = drug_Interactions;
	}
	public void addDrug_Interaction(Drug_Interaction drug_Interaction) {
		this.drug_Interactions.add(drug_Interaction);
	}
	public List<External_Link> getExternal_Links() {
		return external_Links;
	}
	/**
	 * Replacing the list drops every link added before.
	 */
	public void setExternal_Links(List<External_Link> external_Links) {
		this.external_Links = external_Links;
	}
	public void addExternal_Link(External_Link external_Link) {
		this.external_Links.add(external_Link);
	}

	public String getStructure_base64() {
		return structure_base64;
	}

	/**
	 * Stored as given, with no decoding or checking.
	 */
	public void setStructure_base64(String structure_base64) {
		this.structure_base64 = structure_base64;
	}

	public String getMechanism_of_action() {
		return mechanism_of_action;
	}

	public void setMechanism_of_action(String mechanism_of_action) {
		this.mechanism_of_action = mechanism_of_action;
	}
	
}
