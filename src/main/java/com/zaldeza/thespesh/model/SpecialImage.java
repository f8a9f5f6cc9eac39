package com.zaldeza.thespesh.model;

import java.io.Serializable;

/**
 * One gallery image of a special: its full image URL and its comment. Serializable because it
 * travels inside a Hotel extra.
 */
public class SpecialImage implements Serializable {
	public String comment;
	public String imageUrl;

	public String getComment() {
		return comment;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
