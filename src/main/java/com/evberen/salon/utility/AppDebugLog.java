/*
 * Writes debug, warning and error messages to logcat under the tag "AppDebug : " only while
 * isProductionMode is false. The mode flags are static, so one setter call changes logging for
 * every caller.
 */
package com.evberen.salon.utility;

import android.util.Log;

public class AppDebugLog
{
	/**
	 * Both flags start false, so output stays on until setProductionMode(true) is called.
	 */
	private static boolean isProductionMode;
	private static boolean isFileLogMode;
	
	/**
	 * @param mode : true=Production, false=Debug
	 */
	public static void setProductionMode(boolean mode) {
		isProductionMode = mode;
	}
	
	public static void setFileLogMode(boolean isFileMode){
		isFileLogMode = isFileMode;
	}
	
	public static void print(String message)
	{
		if(!isProductionMode){
			Log.d("AppDebug : "," Debug :" +message);
		}
		if(isFileLogMode){
		}
	}

	public static void printWarning(String message)
	{
		if(!isProductionMode){
			Log.w("AppDebug : "," Warning Debug:" +message);
		}
	}

	public static void printError(String message)
	{
		if(!isProductionMode){
			Log.e("AppDebug : "," Error Debug:" +message);
		}
	}
	
	public static void printArray(Object[] args) {
		if(!isProductionMode){
			for (Object object : args){
				System.out.println(object);
			}
		}
		if(isFileLogMode){
		}
	}
}
