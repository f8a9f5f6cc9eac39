/*
 * Holds one business's listing data as plain text fields with get/set pairs and no logic, so
 * values such as ids, distance, latitude and longitude stay strings exactly as they were set.
 * Because the class is Serializable, the whole object, including its list of SpecialImage entries,
 * is carried along when it is put into an intent extra. That works only while every stored element
 * is itself serializable, which SpecialImage is.
 */
package com.zaldeza.thespesh.model;

import java.io.Serializable;
import java.util.List;

/**
 * One business offering a special, as parsed from a listing reply. Serializable so that it can be
 * passed as an intent extra. memberId, mobile, url, restaurant_name and available_image are also
 * read directly; their setters write those same fields.
 */
public class Hotel implements Serializable {
	/**
	 * These five fields are public, so a direct read such as hotel.memberId and a call to
	 * getMemberId() return the same value; the accessors touch nothing else.
	 */
	public String memberId;
	public String mobile;
	public String url;
	public String restaurant_name;
	/**
	 * Defaults to false until setAvailable_image is called, and there is no getter, so readers use
	 * the field itself.
	 */
	public boolean available_image;
	private String comment;
	private String address;
	private String imageUrl;
	private String city;
	private String province;
	private String country;
	private String postal_code;
	private String opening_hours;
	/**
	 * Distance, latitude and longitude are text: a caller must parse them before any arithmetic,
	 * and a value such as an empty string will not parse as a number.
	 */
	private String distance;
	private String latitude;
	private String longitude;
	private String gal_image;
	private String business_phone_no;
	private String premium;
	private String day_id;
	private String subcat_id;
	private String city_id;
	private String speacial_id;
	/**
	 * The only numeric field; it is 0 until setBusi_fav is called.
	 */
	private int busi_fav;
	/**
	 * Stays null until setSpecialImageList is called, so readers must handle a Hotel that carries
	 * no image list.
	 */
	private List<SpecialImage> specialImageList;

	/**
	 * Leaves every String and the list null, available_image false and busi_fav 0; all values
	 * arrive through setters or the public fields.
	 */
	public Hotel() {
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRestaurant_name() {
		return restaurant_name;
	}

	public void setRestaurant_name(String restaurant_name) {
		this.restaurant_name = restaurant_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostal_code() {
		return postal_code;
	}

	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}

	public String getOpening_hours() {
		return opening_hours;
	}

	public void setOpening_hours(String opening_hours) {
		this.opening_hours = opening_hours;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getGal_image() {
		return gal_image;
	}

	public void setGal_image(String gal_image) {
		this.gal_image = gal_image;
	}

	public void setBusiness_phone_no(String business_phone_no) {
		this.business_phone_no = business_phone_no;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getDay_id() {
		return day_id;
	}

	public void setDay_id(String day_id) {
		this.day_id = day_id;
	}

	public String getSubcat_id() {
		return subcat_id;
	}

	public void setSubcat_id(String subcat_id) {
		this.subcat_id = subcat_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getSpeacial_id() {
		return speacial_id;
	}

	public void setSpeacial_id(String speacial_id) {
		this.speacial_id = speacial_id;
	}

	public void setAvailable_image(boolean available_image) {
		this.available_image = available_image;
	}

	public int getBusi_fav() {
		return busi_fav;
	}

	public void setBusi_fav(int busi_fav) {
		this.busi_fav = busi_fav;
	}

	public List<SpecialImage> getSpecialImageList() {
		return specialImageList;
	}

	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * getSpecialImageList.
	 */
	public void setSpecialImageList(List<SpecialImage> specialImageList) {
		this.specialImageList = specialImageList;
	}

}
