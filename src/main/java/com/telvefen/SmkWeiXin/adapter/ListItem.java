package com.telvefen.SmkWeiXin.adapter;

/**
 * One shop or hospital row, filled from child node text in ShopListAdapter.addShops. content is the
 * Base64 of the row's page URL.
 */
public final class ListItem
{
	public String address;
	public String name;
	public String latitude;
	public String longitude;
	public String distance;
	public String type;
	public String id;
	public String content;
	final ShopListAdapter adapter;
	public ListItem(ShopListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
