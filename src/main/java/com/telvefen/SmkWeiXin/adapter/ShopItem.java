package com.telvefen.SmkWeiXin.adapter;

/**
 * One shop entry, filled from child node text in ShopItemAdapter.addShops.
 */
public final class ShopItem
{
	public String address;
	public String name;
	public String serviceTime;
	public String latitude;
	public String longitude;
	public String distance;
	public String supportNfc;
	public String shopType;
	public String bagOrAccount;
	public String id;
	final ShopItemAdapter adapter;
	public ShopItem(ShopItemAdapter adapter)
	{
		this.adapter = adapter;
	}
}
