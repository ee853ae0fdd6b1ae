/*
 * Holds a drug's dosage form, route and strength as plain strings, set and read one by one.
 */
package com.elterex.drugsbook.ui;

/**
 * One dosage of a drug: its form, route and strength.
 */
class Dosage {
	private String form, route, strength;

	public String toString() {
		// Unset fields print as "null"; a filled one reads "Form:Tablet Route:Oral Strength:325
		// mg".
		return "Form:" + form + " Route:" + route + " Strength:" + strength;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getStrength() {
		return strength;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

}
