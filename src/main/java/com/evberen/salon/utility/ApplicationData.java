/*
 * Keeps process-wide cached data behind a lazily created singleton. getSharedInstance builds the
 * instance on its first call and runs initialize, which switches AppDebugLog to debug output with
 * file logging and creates a SessionManager from the application context. The category and
 * country-code lists, spinner data and dashboard JSON are instance fields swapped through setters.
 * The session, location and visibility flags are static and shared by all code.
 */
package com.evberen.salon.utility;

import android.graphics.Typeface;
import android.location.Location;

import com.google.gson.JsonObject;
import com.evberen.salon.application.Application;
import com.evberen.salon.bean.CategoryBean;
import com.evberen.salon.bean.CountryCodeBean;
import com.evberen.salon.bean.SpinnerDataBean;

import java.util.ArrayList;

public class ApplicationData {

	private static ApplicationData sharedInstance=null;
	public Typeface typeface;
	public static boolean isProfileUpdated=false;
	public JsonObject dashboardResponse=null;

	public static int photoVisibility=-1;
	public static int contactVisibility=-1;
	public  static Location currentLocation;
	public static SessionManager sessionManager;
	private String countryCodes = "";
	private ArrayList<CountryCodeBean> countryCodeList= new ArrayList<>();
	private ArrayList<CategoryBean> categoryList= new ArrayList<>();


	/**
	 * Private, so getSharedInstance is the only way to obtain an instance.
	 */
	private ApplicationData(){}

	private  void initialize() {
		AppDebugLog.setFileLogMode(true);
		AppDebugLog.setProductionMode(false);
		sessionManager= new SessionManager(Application.getAppContext());
		categoryList = new ArrayList<>();
	}

	public static ApplicationData getSharedInstance(){
		if(sharedInstance==null){
			sharedInstance=new ApplicationData();
			sharedInstance.initialize();
		}
		return sharedInstance;
	}

	/**
	 * Creates a new SessionManager from the application context on every call and stores it in the
	 * static field, replacing the one made by initialize; because it is static, it works before
	 * any instance exists.
	 */
	public static SessionManager getSession() {
		sessionManager= new SessionManager(Application.getAppContext());
		return sessionManager;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it alter the cached data.
	 */
	public ArrayList<CategoryBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<CategoryBean> categoryList) {
		this.categoryList = categoryList;
	}

	public ArrayList<CountryCodeBean> getCountryCodeList() {
		return countryCodeList;
	}

	public void setCountryCodeList(ArrayList<CountryCodeBean> countryCodeList) {
		this.countryCodeList = countryCodeList;
	}

	public String getCountryCodes() {
		return countryCodes;
	}

	public void setCountryCodes(String countryCodes) {
		this.countryCodes = countryCodes;
	}



	public SpinnerDataBean getSpinnerData() {
		return spinnerData;
	}

	public void setSpinnerData(SpinnerDataBean spinnerDataBean) {
		spinnerData = spinnerDataBean;
	}

	private SpinnerDataBean spinnerData;

	public JsonObject getDashboardResponse() {
		return dashboardResponse;
	}

	public void setDashboardResponse(JsonObject dashboardResponse) {
		this.dashboardResponse = dashboardResponse;
	}

}
