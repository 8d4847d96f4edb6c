/*
 * Contract for turning an XmlPull event stream into one of the service's TypeMarker results. It is
 * the XML counterpart of JsonTypeParser and has the same error contract.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.error.ResponseParseException;
import com.sysato.kankan.service.error.UnexpectedResponseException;
import com.sysato.kankan.service.types.TypeMarker;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses an XML response into a TypeMarker. Failures surface as UnexpectedResponseException or
 * ResponseParseException.
 */
public interface XmlTypeParser {
	TypeMarker parse(XmlPullParser parser) throws UnexpectedResponseException, ResponseParseException;
}
