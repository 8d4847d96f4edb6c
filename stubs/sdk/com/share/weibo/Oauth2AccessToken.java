// Stand-in for the Weibo SDK's OAuth 2 token (com.share.weibo.Oauth2AccessToken): holds nothing,
// as nothing reads it back.
package com.share.weibo;

public class Oauth2AccessToken {
    public Oauth2AccessToken(String token, String secret) {
    }
}
