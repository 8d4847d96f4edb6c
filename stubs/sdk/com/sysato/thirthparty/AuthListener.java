// Stand-in for the third-party sign-in and share SDK (com.sysato.thirthparty): told the result
// of a login.
package com.sysato.thirthparty;

public interface AuthListener {
    void onResult(Platform platform, AuthResult result);
}
