/*
 * Plain holder for an id, name and type as strings, with getters and setters; toString returns
 * only the name, so text rendering shows it.
 */
package com.zaldeza.thespesh.model;

public class SpecialVO {
	String id;
	String name;
	String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
	
	public String toString() {
		return name;
	}

}
