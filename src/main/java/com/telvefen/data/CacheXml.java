package com.telvefen.data;

import com.telvefen.common.MD5;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.file.PathGlobal;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * XmlNode trees by key, kept in memory and as files (named by the key's MD5) in one folder, so a
 * later run reads them back.
 */
public class CacheXml
{
	private String	sDir	=null;
	private HashMap<String, XmlNode> mapNode	=new HashMap<String, XmlNode>();

	/**
	 * False when the folder does not exist and cannot be created.
	 */
	public boolean init(String dir)
	{
		sDir	=PathGlobal.addSeparator(dir);
		
		return PathGlobal.create(sDir);
	}

	public void set(String sKey,XmlNode node)
	{
		mapNode.put(sKey, node);
		
		if (sDir !=null && node !=null)
		{
			try
			{
				FileOutputStream os =new FileOutputStream(sDir+MD5.getMD5(sKey));
				os.write(node.createXML().getBytes("UTF-8"));
				os.close();
			}
			catch (Exception e)
			{
				LogGlobal.logClass(e.toString());
			}
		}
	}

	/**
	 * From memory, else from the folder; null when neither has it.
	 */
	public XmlNode get(String sKey)
	{
		XmlNode node =mapNode.get(sKey);
		
		if (node ==null && sDir !=null)
		{
			File f =new File(sDir+MD5.getMD5(sKey));
			
			if (f.exists())
			{
				try
				{
					byte[] b =new byte[(int)f.length()];
					DataInputStream is =new DataInputStream(new FileInputStream(f));
					is.readFully(b);
					is.close();
					
					node =XmlParser.parse(new String(b, "UTF-8"), "UTF-8");
					mapNode.put(sKey, node);
				}
				catch (Exception e)
				{
					LogGlobal.logClass(e.toString());
				}
			}
		}
		
		return node;
	}
}
