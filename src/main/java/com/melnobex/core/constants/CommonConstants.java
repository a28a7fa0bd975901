/*
 * Shared string constants: keys for stored values and extras, status flags, request parameter
 * names and the Y/N flag values. LoginActivity stores the logged-in user's ID and name under UID
 * and USER, and it posts its login payload under PARAM_JSONDATA.
 */
package com.melnobex.core.constants;

public class CommonConstants {	
	public static final String SOURCE = "SOURCE";
	public static final String ACTION = "act";
	public static final String POSITION = "POSITION";
	public static final String ADDRESS = "ADDRESS";
	public static final String LOGGED_IN = "LOGGED_IN";
	public static final String HTTP = "http";
	public static final String FORMAT_JSON = "JSON";
	
	/**
	 * The stored key is "UserId", not the constant's name.
	 */
	public static final String UID = "UserId";
	public static final String USER = "USER";
	public static final String STATUS = "STATUS";
	public static final String STATUS_OK = "OK";
	public static final String BUILD = "BUILD";
	public static final String APP_VERSION = "APP_VERSION";
	
	/**
	 * PARAM 
	 */
	public static final String AUTH = "auth";
	public static final String PASSWORD = "pwd";
	public static final String IMEI = "imei";
	public static final String LAT = "lat";
	public static final String LON = "lon";
	public static final String PARAM_JSONDATA = "data";
	
	public static final String YES = "Y";
	public static final String NO = "N";

	public static final String NEW_LINE = "\n";
}
