package com.elterex.drugsbook.ui;

/**
 * A link to the drug's entry in an outside resource.
 */
class External_Link {
	private String resource, url;

	public String toString() {
		return "Resource:" + resource + " URL:" + url;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
