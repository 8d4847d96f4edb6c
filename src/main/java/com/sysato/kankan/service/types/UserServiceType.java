/*
 * Adds the access token to the reply fields JsonType provides.
 */
package com.sysato.kankan.service.types;

/**
 * Reply of the register, login and bind calls; accessToken is the user's token.
 */
public class UserServiceType extends JsonType {

    public String accessToken;
}
