/*
 * ServiceException for replies and transport errors outside the expected form.
 */
package com.sysato.kankan.service.error;

public final class UnexpectedResponseException extends ServiceException {

  public UnexpectedResponseException(String message) {
    super(message);
  }
}
