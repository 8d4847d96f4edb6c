/*
 * Service error for replies whose content cannot be read or parsed; it only carries its message up
 * to its base class.
 */
package com.sysato.kankan.service.error;

/**
 * Thrown when a reply body cannot be read or a numeric field in it fails to parse.
 */
public final class ResponseParseException extends ServiceException {

  public ResponseParseException(String message) {
    super(message);
  }
}
