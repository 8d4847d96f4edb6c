/*
 * Registered by BasicAuthClient on its HttpClient; runs before each request that client sends.
 */
package com.sysato.kankan.service.client;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

// Sends basic auth credentials up front when the provider has some for the target host.
final class CredentialsInterceptor implements HttpRequestInterceptor
{
  final BasicAuthClient client;

  CredentialsInterceptor(BasicAuthClient client) {
    this.client = client;
  }

  public final void process(HttpRequest request, HttpContext context)
  {
    // These attribute names are the HttpClient context keys for the target auth state, the
    // credentials provider and the target host.
    AuthState authState = (AuthState)context.getAttribute("http.auth.target-scope");
    CredentialsProvider credentialsProvider = (CredentialsProvider)context.getAttribute("http.auth.credentials-provider");
    HttpHost targetHost = (HttpHost)context.getAttribute("http.target_host");
    // A scheme already set, for example by an earlier challenge, is left as is. Credentials are
    // looked up by host name and port; with none stored, the request goes without auth.
    if (authState.getAuthScheme() == null) {
      Credentials credentials = credentialsProvider.getCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()));

      if (credentials != null) {
        authState.setAuthScheme(new BasicScheme());
        authState.setCredentials(credentials);
      }
    }
  }
}
