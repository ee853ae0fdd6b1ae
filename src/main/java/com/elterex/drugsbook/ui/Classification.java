/*
 * Holds one classification record as six strings and two string lists, with getters, setters and
 * add methods that append to the lists. Nothing here checks or derives values; the class only
 * stores what callers set.
 */
package com.elterex.drugsbook.ui;

import java.util.ArrayList;

class Classification {
	/**
	 * The field is named _class because class is a reserved word in Java.
	 */
	private String description, direct_parent, kingdom, superclass, _class,
			subclass;
	/**
	 * Both lists start empty, so the add methods work without a setter call first; the getters
	 * return the live list, so changes a caller makes to it show up here.
	 */
	private ArrayList<String> alternative_parent = new ArrayList<String>();
	private ArrayList<String> substituent = new ArrayList<String>();

	public Classification() {

	}

	/**
	 * Unset strings print as "null", and the lists print in ArrayList form, for example "[A, B]".
	 */
	public String toString() {
		return "Description:" + description + " Direct-Parent:" + direct_parent
				+ " Kingdom:" + kingdom + " Superclass:" + superclass
				+ " Class:" + _class + " Subclass:" + subclass
				+ " Alternative-Parent:" + alternative_parent.toString()
				+ " Substituent:" + substituent.toString();
	}

	public ArrayList<String> getAlternative_parent() {
		return alternative_parent;
	}

	/**
	 * Stores the given list itself, replacing the one built at construction; passing null makes a
	 * later addAlternative_parent call throw.
	 */
	public void setAlternative_parent(ArrayList<String> alternative_parent) {
		this.alternative_parent = alternative_parent;
	}

	public void addAlternative_parent(String parent) {
		this.alternative_parent.add(parent);
	}

	public ArrayList<String> getSubstituent() {
		return substituent;
	}

	/**
	 * Same replacement rule as setAlternative_parent: the list reference is kept, and null breaks
	 * addSubstituent.
	 */
	public void setSubstituent(ArrayList<String> substituent) {
		this.substituent = substituent;
	}

	public void addSubstituent(String substituent) {
		this.substituent.add(substituent);
	}

	public String get_class() {
		return _class;
	}

	public void set_class(String _class) {
		this._class = _class;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getKingdom() {
		return kingdom;
	}

	public void setKingdom(String kingdom) {
		this.kingdom = kingdom;
	}

	public String getSuperclass() {
		return superclass;
	}

	public void setSuperclass(String superclass) {
		this.superclass = superclass;
	}

	public String getDirect_parent() {
		return direct_parent;
	}

	public void setDirect_parent(String direct_parent) {
		this.direct_parent = direct_parent;
	}

	public String getSubclass() {
		return subclass;
	}

	public void setSubclass(String subclass) {
		this.subclass = subclass;
	}

}
