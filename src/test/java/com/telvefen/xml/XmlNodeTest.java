/*
 * Checks XmlParser and XmlNode on a reply shaped like the server answers. Dotted paths passed to
 * getText, getXmlNode and setText start with the node's own tag, while getChildNodeText takes a
 * bare child tag. The tests also check that entities are decoded on parse and escaped by
 * createXML. Malformed or non-XML input parses to null.
 */
package com.telvefen.xml;

import static org.junit.Assert.*;

import com.telvefen.os.xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlNodeTest
{
	private static final String REPLY ="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xmlMobile>\n"
			+"  <funCode>2021</funCode><retCode>9000</retCode><retMsg>成功 &amp; ok</retMsg><empty/>\n"
			+"  <datas><trade><TXNAMT>100</TXNAMT></trade><trade><TXNAMT>250</TXNAMT></trade></datas>\n"
			+"</xmlMobile>";

	@Test
	public void pathsStartWithOwnTag()
	{
		XmlNode root =XmlParser.parse(REPLY, "utf-8");

		assertEquals("xmlMobile", root.getTag());
		assertEquals("9000", root.getText("xmlMobile.retCode"));
		assertEquals("成功 & ok", root.getChildNodeText("retMsg"));
		// An element with no text gives an empty string, while a missing path gives null.
		assertEquals("", root.getText("xmlMobile.empty"));
		assertNull(root.getText("xmlMobile.missing"));
		// Without the leading root tag the path does not match, so the result is null.
		assertNull(root.getText("retCode"));

		XmlNode datas =root.getXmlNode("xmlMobile.datas");
		assertEquals(2, datas.getChildCount());
		// On a child node, the path again starts with that child's own tag, trade.
		assertEquals("250", datas.getChildNode(1).getText("trade.TXNAMT"));
		assertEquals("250", datas.getChildNode("trade", 1).getChildNodeText("TXNAMT"));
		// Index 2 is past the two trade children and gives null rather than an exception.
		assertNull(datas.getChildNode("trade", 2));
		assertEquals(2, datas.getChildNodeSet("trade").size());
		assertTrue(root.getChildNodeSet("Order").isEmpty());

		// Adding a node that is already a child still grows the count, from 2 to 3.
		datas.addChildNode(datas.getChildNode(0));
		assertEquals(3, datas.getChildCount());
	}

	@Test
	public void setTextAndCreateXml()
	{
		XmlNode root =XmlParser.parse("<xmlMobile><funCode>2033</funCode><cardno></cardno></xmlMobile>", "utf-8");

		root.setText("xmlMobile.cardno", "a<b>&c");
		// Setting a path that does not exist changes nothing, as the expected XML below shows.
		root.setText("xmlMobile.nothere", "x");

		// The expected text shows that createXML writes no whitespace between elements and escapes
		// <, > and &.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmlMobile><funCode>2033</funCode>"
				+"<cardno>a&lt;b&gt;&amp;c</cardno></xmlMobile>", root.createXML());
		assertEquals("a<b>&c", XmlParser.parse(root.createXML(), "utf-8").getText("xmlMobile.cardno"));
	}

	@Test
	public void badReplyGivesNull()
	{
		assertNull(XmlParser.parse("<xmlMobile><retCode>", "utf-8"));
		assertNull(XmlParser.parse("服务器错误", "utf-8"));
	}
}
