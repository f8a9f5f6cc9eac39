/*
 * Holds one notification row as fourteen strings that are all passed to a single constructor and
 * then exposed only through getters, so an entry cannot change after it is built. Every argument
 * is a String, so the compiler cannot catch two swapped values. Callers must keep the order
 * rest_name, member_id, image, message, day_id, day_name, city_id, city_name, subcat_id,
 * subcat_name, notify_id, special_id, date_time, del_status.
 */
package com.zaldeza.thespesh.pushnotification;

/**
 * One entry of the notification list. image is the full image URL, date_time the server's
 * "MM/dd/yyyy HH:mm:ss" text, and del_status "0" while the linked special still exists.
 */
public class NotificationModel {
	private String rest_name;
	private String member_id;
	private String image;
	private String message;
	private String day_id;
	private String day_name;
	private String city_id;
	private String city_name;
	private String subcat_id;
	private String subcat_name;
	private String notify_id;
	private String special_id;
	/**
	 * Kept as unparsed text. Comparing two of these strings does not give time order across months
	 * or years, because the month comes first: "12/01/2019" sorts after "01/05/2020".
	 */
	private String date_time;
	private String del_status;

	public NotificationModel(String rest_name, String member_id, String image, String message, String day_id,
			String day_name, String city_id, String city_name, String subcat_id, String subcat_name,
			String notify_id, String special_id, String date_time, String del_status) {
		this.rest_name = rest_name;
		this.member_id = member_id;
		this.image = image;
		this.message = message;
		this.day_id = day_id;
		this.day_name = day_name;
		this.city_id = city_id;
		this.city_name = city_name;
		this.subcat_id = subcat_id;
		this.subcat_name = subcat_name;
		this.notify_id = notify_id;
		this.special_id = special_id;
		this.date_time = date_time;
		this.del_status = del_status;
	}

	public String getRest_name() {
		return rest_name;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getImage() {
		return image;
	}

	public String getMessage() {
		return message;
	}

	public String getDay_id() {
		return day_id;
	}

	public String getDay_name() {
		return day_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getSubcat_id() {
		return subcat_id;
	}

	public String getSubcat_name() {
		return subcat_name;
	}

	public String getNotify_id() {
		return notify_id;
	}

	public String getSpecial_id() {
		return special_id;
	}

	public String getDate_time() {
		return date_time;
	}

	public String getDel_status() {
		return del_status;
	}

}
