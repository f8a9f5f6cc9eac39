package com.zaldeza.thespesh;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.zaldeza.thespesh.model.CityVo;
import com.zaldeza.thespesh.model.SpecialVO;

import java.util.List;

/**
 * Application state shared between screens: the city and special lists loaded by the landing
 * screens and the current city, special, day, subcategory and distance selections. Nothing is
 * set until a screen stores it.
 */
public class GlobalClass extends Application {
	private List<CityVo> citydataSource;
	private List<SpecialVO> specialdataSource;
	private String cityID;
	private String specialID;
	private String dayID;
	private String subCatID;
	private String subCatName;
	private int distancePosition;
	private int selectedGroupPosition;
	private boolean favRefreshed;

	@Override
	public void onCreate() {
		super.onCreate();
		// After this, FacebookSdk.getApplicationContext() returns this application.
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	public List<CityVo> getCitydataSource() {
		return citydataSource;
	}

	public void setCitydataSource(List<CityVo> citydataSource) {
		this.citydataSource = citydataSource;
	}

	public List<SpecialVO> getSpecialdataSource() {
		return specialdataSource;
	}

	public void setSpecialdataSource(List<SpecialVO> specialdataSource) {
		this.specialdataSource = specialdataSource;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getSpecialID() {
		return specialID;
	}

	public void setSpecialID(String specialID) {
		this.specialID = specialID;
	}

	public String getDayID() {
		return dayID;
	}

	public void setDayID(String dayID) {
		this.dayID = dayID;
	}

	public String getSubCatID() {
		return subCatID;
	}

	public void setSubCatID(String subCatID) {
		this.subCatID = subCatID;
	}

	public void setSubCatName(String subCatName) {
		this.subCatName = subCatName;
	}

	public int getDistancePosition() {
		return distancePosition;
	}

	public void setDistancePosition(int distancePosition) {
		this.distancePosition = distancePosition;
	}

	/**
	 * No screen sets it, so it stays 0.
	 */
	public int getSelectedGroupPosition() {
		return selectedGroupPosition;
	}

	public void setFavRefreshed(boolean favRefreshed) {
		this.favRefreshed = favRefreshed;
	}
}
