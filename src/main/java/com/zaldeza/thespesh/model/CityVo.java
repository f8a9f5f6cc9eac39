/*
 * Plain holder for a city's name and id as strings; toString returns only the name, so text
 * rendering of the object shows the city name.
 */
package com.zaldeza.thespesh.model;

public class CityVo {
	String cityName;
	String cityId;

	
	public String getCity_name() {
		return cityName;
	}

	public void setCity_name(String city_name) {
		this.cityName = city_name;
	}

	public String getCity_id() {
		return cityId;
	}

	public void setCity_id(String city_id) {
		this.cityId = city_id;
	}
	public String toString() {
		return cityName;
	}

}
