/*
 * Six status values; their ordinals run from 0 for NEW to 5 for IN_PROGRESS.
 */
package com.melnobex.core.vo;

public enum Status {
	NEW, 
	SYNCED, 
	ERROR, 
	ENQU,
	SAVED, 
	IN_PROGRESS
}
