package com.brilavik.vo;

/**
 * One stakeholder contact of a search response.
 */
public class Search_VO {
	/**
	 * A server may send the text "null" or an empty string for any of these. Both are shown as
	 * missing.
	 */
	public String name, designation, address, email, phone1, phone2;
}
