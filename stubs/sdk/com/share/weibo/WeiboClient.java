// Stand-in for the Weibo SDK's client (com.share.weibo.WeiboClient): nothing is sent, so the
// token that the app sets is dropped.
package com.share.weibo;

public class WeiboClient {
    private static final WeiboClient INSTANCE = new WeiboClient();

    public static WeiboClient getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(Oauth2AccessToken accessToken) {
    }
}
