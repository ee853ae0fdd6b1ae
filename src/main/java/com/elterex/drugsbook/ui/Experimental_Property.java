package com.elterex.drugsbook.ui;

/**
 * One experimental property of a drug: its kind, value and the source of the value.
 */
class Experimental_Property {
	private String kind, value, source;

	public String toString() {
		return "Kind:" + kind + " Value:" + value + " Source:" + source;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
