/*
 * Concrete client that adds preemptive basic authentication to the shared HttpClient and otherwise
 * defers to BaseHttpClient, turning IOException from a request into UnexpectedResponseException.
 */
package com.sysato.kankan.service.client;

import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.error.UnexpectedResponseException;
import com.sysato.kankan.service.parser.JsonTypeParser;
import com.sysato.kankan.service.parser.XmlTypeParser;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public final class BasicAuthClient extends BaseHttpClient {
  /**
   * Initialized before the constructor body runs, so it is ready when registered; it holds this
   * client.
   */
  private HttpRequestInterceptor credentialsInterceptor = new CredentialsInterceptor(
       this);

  public BasicAuthClient(DefaultHttpClient httpClient) {
    super(httpClient);
    // Index 0 puts the interceptor first in the client's request chain. It is added to the
    // HttpClient passed in, so each BasicAuthClient built on the same client adds another copy.
    httpClient.addRequestInterceptor(this.credentialsInterceptor, 0);
  }

  @Override
  public final TypeMarker execute(HttpRequestBase httpRequestBase, JsonTypeParser jsonResponseParser)
    throws ServiceException
  {
    try
    {
      return super.executeAndParse(httpRequestBase, jsonResponseParser);
    }
    catch (IOException ex)
    {
      throw new UnexpectedResponseException(ex.getMessage());
    }
  }

  @Override
  public final TypeMarker execute(HttpRequestBase httpRequestBase, XmlTypeParser xmlResponseParser)
    throws ServiceException
  {
    try
    {
      return super.executeAndParse(httpRequestBase, xmlResponseParser);
    }
    catch (IOException ex)
    {
      throw new UnexpectedResponseException(ex.getMessage());
    }
  }
}
