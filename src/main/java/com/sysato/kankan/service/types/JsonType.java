/*
 * Base of the JSON replies. isSuccess is true only when status exactly equals "success".
 */
package com.sysato.kankan.service.types;

/**
 * Common part of the JSON replies: status, message, the server timestamp and the user, when sent.
 */
public class JsonType implements TypeMarker {

    public String status;
    public String message;
    public long timestamp;
    public User user;

    public boolean isSuccess() {
        // Calling equals on the constant makes a null status give false instead of throwing.
        return "success".equals(status);
    }
}
