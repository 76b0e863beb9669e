package com.ads.adlib_android;

import android.util.Xml;
import java.io.IOException;
import java.io.StringReader;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's native runtime has no Expat, which Xml.parse needs on a device; in tests the same
 * namespace-aware SAX events come from the JDK's parser.
 */
@Implements(Xml.class)
public class ShadowXml {
  /**
   * Xml.parse declares only SAXException, so the shadow keeps that signature and wraps the other
   * failures below.
   */
  @Implementation
  protected static void parse(String xml, ContentHandler handler) throws SAXException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XMLReader reader = factory.newSAXParser().getXMLReader();
      reader.setContentHandler(handler);
      // The XML arrives already decoded as characters, so any encoding named in its declaration is
      // ignored.
      reader.parse(new InputSource(new StringReader(xml)));
    } catch (IOException | ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }
}
