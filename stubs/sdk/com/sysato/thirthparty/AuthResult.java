// Stand-in for the third-party sign-in and share SDK (com.sysato.thirthparty): a signed-in
// identity on a platform.
package com.sysato.thirthparty;

public class AuthResult {
    public String userId;
    public String nickname;
    public String avatarUrl;
    public String accessToken;
}
