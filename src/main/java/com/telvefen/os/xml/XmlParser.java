package com.telvefen.os.xml;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.telvefen.global.LogGlobal;
import com.telvefen.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds an XmlNode tree from pull-parser events. Whitespace-only text between elements is
 * skipped. A parse error, or a text ending before its root element closes, gives null.
 */
public class XmlParser
{
	/**
	 * A compiled res/xml template; the parser is closed afterwards.
	 */
	public static XmlNode parse(XmlResourceParser xrp)
	{
		XmlNode rs =build(xrp);
		
		xrp.close();
		
		return rs;
	}

	/**
	 * A reply text, read as bytes in the given charset.
	 */
	public static XmlNode parse(String sText,String sCharset)
	{
		try
		{
			XmlPullParser xpp =Xml.newPullParser();
			
			xpp.setInput(new ByteArrayInputStream(sText.getBytes(sCharset)), sCharset);
			
			return build(xpp);
		}
		catch (Exception e)
		{
			LogGlobal.logClass(e.toString());
		}
		
		return null;
	}

	private static XmlNode build(XmlPullParser xpp)
	{
		XmlNode root =null;
		ArrayList<XmlNode> lsNode =new ArrayList<XmlNode>();
		ArrayList<StringBuilder> lsText =new ArrayList<StringBuilder>();
		
		try
		{
			int iEvent =xpp.getEventType();
			
			while (iEvent !=XmlPullParser.END_DOCUMENT)
			{
				if (iEvent ==XmlPullParser.START_TAG)
				{
					XmlNode node =new XmlNode(xpp.getName());
					
					if (lsNode.isEmpty())
					{
						root =node;
					}
					else
					{
						lsNode.get(lsNode.size()-1).addChildNode(node);
					}
					
					lsNode.add(node);
					lsText.add(new StringBuilder());
				}
				else if (iEvent ==XmlPullParser.TEXT && !lsText.isEmpty() && !xpp.isWhitespace())
				{
					lsText.get(lsText.size()-1).append(xpp.getText());
				}
				else if (iEvent ==XmlPullParser.END_TAG)
				{
					XmlNode node =lsNode.remove(lsNode.size()-1);
					
					node.setText(node.getTag(), lsText.remove(lsText.size()-1).toString());
				}
				
				iEvent =xpp.next();
			}
			
			// a truncated text ends with elements still open
			if (!lsNode.isEmpty())
			{
				root =null;
			}
		}
		catch (Exception e)
		{
			LogGlobal.logClass(e.toString());
			root =null;
		}
		
		return root;
	}
}
