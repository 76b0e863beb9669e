/*
 * Runs the platform SAX parser over an XML string with the matching handler and returns what it
 * collected: one AdInfo for the head, or the list of AdBody items for the body. Any parse error,
 * including a number that fails to parse in a handler, is printed and leaves the result null.
 */
package com.ads.adlib_android;

import android.util.Xml;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * 解析AdHead,AdBody
 * 
 */
public final class XmlAdParser {
	private static String TAG = "xparse";

	/**
	 * 解析AdHead
	 * 
	 * @param xml
	 * @return
	 */
	public static AdInfo parseAdHead(String xml) {
		AdUtils.trackEvent(TAG, "ParserXmlAdHead(String xml) ");

		AdInfo info = null;

		AdHeadXmlHandler xmlHandler = new AdHeadXmlHandler();

		try {
			Xml.parse(xml, xmlHandler);
			info = xmlHandler.getAdHead();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 解析AdBody
	 * 
	 * @param xml
	 * @return
	 */
	public static List parseAdBody(String xml) {
		AdUtils.trackEvent(TAG, "ParserXmlAdBody(String xml)");

		List items = null;
		AdBodyXmlHandler xmlHandler = new AdBodyXmlHandler();
		try {
			Xml.parse(xml, xmlHandler);
			items = xmlHandler.getItems();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
}
