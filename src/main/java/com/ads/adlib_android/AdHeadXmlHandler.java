/*
 * Builds one AdInfo from an adhead element through SAX callbacks. The adhead start tag creates the
 * object. End tags of adid, showtime, turns, adtype and lastposition are parsed as decimal ints,
 * and the uri text is copied as is, each through the matching setter. Tags are matched ignoring
 * case, and getAdHead returns null when no adhead start tag was seen.
 */
package com.ads.adlib_android;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析AdHead的标签
 * 
 */
final class AdHeadXmlHandler extends DefaultHandler {
	private static String TAG = "AdHeadHandler";

	/**
	 * Null until an adhead start tag; XmlAdParser returns this value, so a document without adhead
	 * gives null.
	 */
	private AdInfo adHead;

	/**
	 * Text of the current element; created in startDocument and appended to in chunks by
	 * characters.
	 */
	private StringBuilder textBuffer;

	public AdHeadXmlHandler() {
		super();
	}

	public final AdInfo getAdHead() {
		return this.adHead;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		this.textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		AdUtils.trackEvent(TAG, "endElement() the localName is:" + localName
				+ "values :  " + this.textBuffer.toString());
		// Field tags before the adhead start tag are skipped.
		if (this.adHead == null)
			return;
		if (localName.equalsIgnoreCase("adid")) {
			// adid, showtime, turns, adtype and lastposition must hold plain decimal integers;
			// anything else throws NumberFormatException, which ends the whole parse.
			this.adHead.setAdId(Integer.parseInt(this.textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("showtime")) {
			this.adHead
					.setShowTime(Integer.parseInt(this.textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("turns")) {
			this.adHead.setTurns(Integer.parseInt(this.textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("adtype")) {
			this.adHead.setAdType(Integer.parseInt(this.textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("uri")) {
			this.adHead.setUri(this.textBuffer.toString());
		} else if (localName.equalsIgnoreCase("lastposition")) {
			this.adHead.setLastPosition(Integer.parseInt(this.textBuffer
					.toString()));
		} else if (localName.equalsIgnoreCase("adhead")) {
		}
		// Cleared after each end tag, so text between tags, such as a newline after a closing tag,
		// never reaches the next field.
		textBuffer = new StringBuilder();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		textBuffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// A field's text starts at its own start tag, so whitespace before it is not kept.
		textBuffer = new StringBuilder();
		if (localName.equalsIgnoreCase("adhead")) {
			// A later adhead start tag replaces the object built so far.
			this.adHead = new AdInfo();
		}
	}
}
