package com.telvefen.xml;

import java.util.ArrayList;

/**
 * One element: a tag, its text and its child elements in document order. A dotted path starts with
 * this node's own tag, e.g. "xmlMobile.retCode", and each further part picks the first child with
 * that tag.
 */
public class XmlNode
{
	private String	sTag;
	private String	sText	="";
	private ArrayList<XmlNode> lsChild	=new ArrayList<XmlNode>();

	public XmlNode(String tag)
	{
		sTag	=tag;
	}

	public String getTag()
	{
		return sTag;
	}

	/**
	 * Null when the path does not start with this tag or a part has no matching child.
	 */
	public XmlNode getXmlNode(String sPath)
	{
		if (sPath ==null)
		{
			return null;
		}
		
		String[] parts =sPath.split("\\.");
		
		if (!parts[0].equals(sTag))
		{
			return null;
		}
		
		XmlNode node =this;
		
		for (int i=1;i <parts.length && node !=null;i++)
		{
			node =node.getChildNode(parts[i], 0);
		}
		
		return node;
	}

	/**
	 * An element without text gives "", a missing one null.
	 */
	public String getText(String sPath)
	{
		XmlNode node =getXmlNode(sPath);
		
		return node ==null ? null : node.sText;
	}

	/**
	 * Only an element that already exists is set; a missing path changes nothing.
	 */
	public void setText(String sPath,String sValue)
	{
		XmlNode node =getXmlNode(sPath);
		
		if (node !=null)
		{
			node.sText	=sValue;
		}
	}

	public String getChildNodeText(String sName)
	{
		XmlNode node =getChildNode(sName, 0);
		
		return node ==null ? null : node.sText;
	}

	public int getChildCount()
	{
		return lsChild.size();
	}

	public XmlNode getChildNode(int i)
	{
		return (i >=0 && i <lsChild.size()) ? lsChild.get(i) : null;
	}

	/**
	 * The i-th direct child with this tag, counting from 0.
	 */
	public XmlNode getChildNode(String sName,int i)
	{
		for (XmlNode node : lsChild)
		{
			if (node.sTag.equals(sName) && i-- ==0)
			{
				return node;
			}
		}
		
		return null;
	}

	/**
	 * Empty, never null, when no child has the tag.
	 */
	public ArrayList<XmlNode> getChildNodeSet(String sName)
	{
		ArrayList<XmlNode> rs =new ArrayList<XmlNode>();
		
		for (XmlNode node : lsChild)
		{
			if (node.sTag.equals(sName))
			{
				rs.add(node);
			}
		}
		
		return rs;
	}

	public void addChildNode(XmlNode node)
	{
		lsChild.add(node);
	}

	public String createXML()
	{
		StringBuilder sb =new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		
		write(sb);
		
		return sb.toString();
	}

	private void write(StringBuilder sb)
	{
		sb.append('<').append(sTag).append('>');
		
		if (sText !=null)
		{
			sb.append(sText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		
		for (XmlNode node : lsChild)
		{
			node.write(sb);
		}
		
		sb.append("</").append(sTag).append('>');
	}
}
