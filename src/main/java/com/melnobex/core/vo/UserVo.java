/*
 * User payload of the login response; LoginActivity stores both fields.
 */
package com.melnobex.core.vo;

public class UserVo {
	public String userID;
	public String userName;
}
