package com.zaldeza.thespesh.model;

/**
 * A distance choice: its id (0 "< 5 Km", 1 "< 10 Km", 2 "< 20 Km", 4 any distance) and its
 * label. Any view that renders this object through toString shows the label.
 */
public class DistanceVO {
	int id;
	String name;

	public DistanceVO(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

}
