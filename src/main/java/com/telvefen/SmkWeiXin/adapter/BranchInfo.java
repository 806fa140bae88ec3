package com.telvefen.SmkWeiXin.adapter;

/**
 * One service point, filled from child node text in ServicePointAdapter.addServicePoints.
 */
public final class BranchInfo
{
	public String address;
	public String name;
	public String serviceTime;
	public String latitude;
	public String longitude;
	public String distance;
	public String supportNFC;
	public String type;
	public String id;
	final ServicePointAdapter adapter;
	public BranchInfo(ServicePointAdapter adapter)
	{
		this.adapter = adapter;
	}
}
