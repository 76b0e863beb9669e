/*
 * Collects ad items from an XML document through SAX callbacks. startDocument creates the empty
 * list. Each aditem start tag creates a fresh AdBody, and the end tags of known child elements
 * copy the buffered text into that item's fields. The aditem end tag appends the item to the list.
 * Tag names are matched ignoring case, and some differ from the fields they fill; getItems returns
 * the list once parsing has finished.
 */
package com.ads.adlib_android;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析Adbody的标签
 * 
 */
final class AdBodyXmlHandler extends DefaultHandler {
	private static String TAG = "AdBodyHandler";

	/**
	 * Raw list of AdBody objects, created in startDocument, so it is null before parsing begins;
	 * finished items are appended in document order.
	 */
	private List items;
	/**
	 * Item being filled; null until the first aditem start tag.
	 */
	private AdBody currentItem;
	private StringBuilder textBuffer;

	public AdBodyXmlHandler() {
		super();
	}

	public final List getItems() {
		return this.items;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one text node in several chunks, so they are appended here and read
		// whole at the end tag.
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		AdUtils.trackEvent(
				TAG,
				"endElement(String uri, String localName, String name) -- the localName is:"
						+ localName + "values :  " + this.textBuffer.toString());
		// Field tags seen before the first aditem start tag change nothing.
		if (currentItem == null)
			return;
		if (localName.equalsIgnoreCase("type")) {
			this.currentItem.type = this.textBuffer.toString();
		} else if (localName.equalsIgnoreCase("content")) {
			this.currentItem.content = this.textBuffer.toString();
		} else if (localName.equalsIgnoreCase("title")) {
			this.currentItem.title = this.textBuffer.toString();

		} else if (localName.equalsIgnoreCase("message")) {
			this.currentItem.message = this.textBuffer.toString();

		} else if (localName.equalsIgnoreCase("footercaption")) {
			this.currentItem.footercaption = this.textBuffer.toString();

		} else if (localName.equalsIgnoreCase("feeuri")) {
			// The feeuri tag fills pkgUri, while cpmfeeuri further down fills feeUri.
			this.currentItem.pkgUri = this.textBuffer.toString();

		} else if (localName.equalsIgnoreCase("action")) {
			this.currentItem.action = this.textBuffer.toString();

		} else if (localName.equalsIgnoreCase("actdata")) {

			// The actdata text becomes downloadUri.
			this.currentItem.downloadUri = this.textBuffer.toString();

		} else if (localName.equalsIgnoreCase("width")) {

			// The width text must be a plain decimal integer, with no surrounding spaces; anything
			// else, empty text included, throws NumberFormatException out of endElement and stops
			// the parse.
			this.currentItem.widthPercent = Integer.parseInt(this.textBuffer
					.toString());

		} else if (localName.equalsIgnoreCase("pkgname")) {

			this.currentItem.pkgName = this.textBuffer.toString();

		} else if (localName.equalsIgnoreCase("aditem")) {
			// Appends the finished item; a new AdBody is made only at the next aditem start tag.
			this.items.add(this.currentItem);

		} else if ("cpmfeeuri".equalsIgnoreCase(localName)) {
			this.currentItem.feeUri = this.textBuffer.toString();

		} else if ("pkguri".equalsIgnoreCase(localName)) {
		}
		// The buffer is reset after every start and end tag, so a field's text is what stands
		// between its own tags; whitespace between tags is dropped.
		textBuffer = new StringBuilder();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A fresh list per document, so reusing the handler for a second parse does not carry
		// earlier items into the new list.
		this.items = new ArrayList();
		textBuffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		textBuffer = new StringBuilder();

		if (localName.equalsIgnoreCase("aditem")) {
			// Fields read from here until the matching end tag go into this new item.
			this.currentItem = new AdBody();
		}

	}
}
