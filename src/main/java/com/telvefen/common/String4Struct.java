/*
 * A plain holder of four public string fields, all null until set.
 */
package com.telvefen.common;

public class String4Struct
{
	public String s1;
	public String s2;
	public String s3;
	public String s4;
}
