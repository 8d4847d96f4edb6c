/*
 * Contract for turning a Jackson token stream into one of the service's TypeMarker results.
 * Implementations signal bad input only through the two service exceptions.
 */
package com.sysato.kankan.service.parser;

import org.codehaus.jackson.JsonParser;

import com.sysato.kankan.service.error.ResponseParseException;
import com.sysato.kankan.service.error.UnexpectedResponseException;
import com.sysato.kankan.service.types.TypeMarker;

/**
 * Parses a JSON response into a TypeMarker. Failures surface as the two declared exceptions.
 */
public interface JsonTypeParser {
	TypeMarker parse(JsonParser parser) throws UnexpectedResponseException, ResponseParseException;
}
