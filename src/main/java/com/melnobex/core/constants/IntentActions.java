/*
 * Suffixes that start with a dot and are appended to the package name.
 */
package com.melnobex.core.constants;

public class IntentActions {
	public static final String ACTION_LOGIN = ".LOGIN_ACTION";
	public static final String ACTION_HOME = ".HOME_ACTION";
	public static final String ACTION_SIGN = ".SIGN_ACTION";
	public static final String ACTION_ADDRESS = ".action.ADDRESS";
}
