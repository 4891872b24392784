/*
 * Holds an id fixed at construction, plus a name and a list URL set afterwards. Only the name can
 * be read back.
 */
package com.lorremex.radio.model;

/**
 * A genre of stations and the address of its station list.
 */
public class Genre {

	private int id;
	private String name;
	private String xmlUrl;

	public Genre(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}
}
