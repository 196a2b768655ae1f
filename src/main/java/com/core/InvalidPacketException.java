/*
 * Checked exception type that adds no fields or constructors of its own.
 */
package com.core;

/**
 * 
 * 非法数据包异常
 * 
 * 
 *
 */
public class InvalidPacketException extends Exception {

	private static final long serialVersionUID = 1L;
	
}
