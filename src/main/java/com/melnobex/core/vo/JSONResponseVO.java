/*
 * Generic response envelope: a status, a message, a payload of type T and an error of type E.
 */
package com.melnobex.core.vo;

import java.io.Serializable;

public class JSONResponseVO<T,E> implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILED = "FAILED";
	
	/**
	 * If a response has no status key, it keeps this default and reads as not successful.
	 */
	public String status = FAILED;
	public String message;
	public T data;
	public E error;
	
	public boolean isSuccess(){
		// Case-insensitive, so "success" also passes; a null status gives false.
		return SUCCESS.equalsIgnoreCase(status);
	}
}
