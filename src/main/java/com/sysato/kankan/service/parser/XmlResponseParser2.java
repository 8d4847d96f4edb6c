package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.error.ParseException2;
import com.sysato.kankan.service.error.UnexpectedResponseException;
import com.sysato.kankan.service.types.TypeMarker;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses an XML response into a TypeMarker. Failures surface as UnexpectedResponseException or
 * ParseException2.
 */
public interface XmlResponseParser2 {
	TypeMarker parse(XmlPullParser parser) throws UnexpectedResponseException, ParseException2;
}
