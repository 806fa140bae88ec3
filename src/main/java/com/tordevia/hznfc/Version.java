/*
 * Holds a version string and its description, as returned by Chip.chip_GetInfo. Both are set only
 * in the constructor.
 */
package com.tordevia.hznfc;

public class Version
{
	private String version;
	private String verInfo;

	public Version(String version,String verInfo)
	{
		this.version = version;
		this.verInfo = verInfo;
	}
	public String getVerInfo()
	{
		return verInfo;
	}
	public String getVersion()
	{
		return version;
	}
}
