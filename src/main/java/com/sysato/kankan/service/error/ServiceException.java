/*
 * Checked failure of a service call; the two-argument form also stores detail text.
 */
package com.sysato.kankan.service.error;

public class ServiceException extends Exception {
  private String detail;

  public ServiceException(String message) {
    super(message);
  }

  public ServiceException(String message, String detail) {
    super(message);
    this.detail = detail;
  }
}
