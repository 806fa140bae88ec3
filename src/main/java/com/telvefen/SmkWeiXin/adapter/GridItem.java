/*
 * Holds one grid cell's icon resource id and label, together with the adapter that created it.
 */
package com.telvefen.SmkWeiXin.adapter;

public final class GridItem
{
	public int iconResId;
	public String label;
	final GridItemAdapter adapter;
	public GridItem(GridItemAdapter adapter)
	{
		this.adapter = adapter;
	}
}
