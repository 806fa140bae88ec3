package com.telvefen.SmkWeiXin.adapter;

/**
 * One row of a type list (branch, shop or hospital types), filled from child node text in
 * ShopInfoAdapter.loadItems.
 */
public final class TypeItem
{
	public String imageUrl;
	public String name;
	public String type;
	public String id;
	final ShopInfoAdapter adapter;
	public TypeItem(ShopInfoAdapter adapter)
	{
		this.adapter = adapter;
	}
}
