/*
 * Error codes kept as five-digit strings starting at 10000, one for each kind of failure.
 */
package com.melnobex.core.constants;

public class ErrorConstants {
	public static final String NETWORK_ERROR = "10000";
	public static final String INVALID_LOGIN = "10001";
	public static final String CONNECTION_TIMEOUT = "10002";
	public static final String IO_ERROR = "10003";
	public static final String FORMAT_ERROR ="10004";
	public static final String JSON_ERROR = "10005";
	public static final String DATA_ERROR = "10005";
}
