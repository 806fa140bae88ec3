/*
 * A plain holder of six public string fields, all null until set.
 */
package com.telvefen.common;

public class String6Struct
{
	public String s1;
	public String s2;
	public String s3;
	public String s4;
	public String s5;
	public String s6;
}
