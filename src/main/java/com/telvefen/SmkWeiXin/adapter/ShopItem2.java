package com.telvefen.SmkWeiXin.adapter;

/**
 * One shop entry, filled from child node text in ShopInfoAdapter.loadItems.
 */
public final class ShopItem2
{
	public String imageUrl;
	public String name;
	public String type;
	public String id;
	final ShopInfoAdapter adapter;
	public ShopItem2(ShopInfoAdapter adapter)
	{
		this.adapter = adapter;
	}
}
