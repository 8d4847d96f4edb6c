// Stand-in for the third-party sign-in and share SDK (com.sysato.thirthparty): the platforms.
package com.sysato.thirthparty;

public enum Platform {
    SINA, RENREN, FACEBOOK, QQ
}
