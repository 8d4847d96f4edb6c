/*
 * Contract for the service client: build GET or POST requests from a URL and name/value pairs,
 * then run a request and turn its reply into a TypeMarker with either a JSON or an XML parser,
 * raising ServiceException on failure.
 */
package com.sysato.kankan.service.client;

import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.parser.JsonTypeParser;
import com.sysato.kankan.service.parser.XmlTypeParser;
import com.sysato.kankan.service.types.TypeMarker;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface ApiClient {

  public HttpGet createGet(String url, NameValuePair... params);

  public HttpPost createPost(String url, NameValuePair... params);

  public TypeMarker execute(HttpRequestBase httpRequestBase, JsonTypeParser jsonResponseParser)
      throws ServiceException;

  public TypeMarker execute(HttpRequestBase httpRequestBase, XmlTypeParser xmlResponseParser)
      throws ServiceException;
}
