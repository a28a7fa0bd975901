package com.brilavik.vo;

/**
 * One stored state of the CHILD_MASTER table.
 */
public class Child_VO {
	/**
	 * Carries only the state name.
	 */
	public String state;
}
