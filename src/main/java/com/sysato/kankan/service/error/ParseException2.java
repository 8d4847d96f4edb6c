package com.sysato.kankan.service.error;

/**
 * Thrown when a reply body cannot be read or a numeric field in it fails to parse.
 */
public final class ParseException2 extends ServiceException {

  public ParseException2(String message) {
    super(message);
  }
}
