/*
 * Holds the user ID and password that login posts as JSON data.
 */
package com.melnobex.core.vo;

import java.io.Serializable;

public class LoginRequestVO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String username;
	public String password;
	
	public LoginRequestVO(String uid, String pwd){
		this.username = uid;
		this.password = pwd;
	}
}
