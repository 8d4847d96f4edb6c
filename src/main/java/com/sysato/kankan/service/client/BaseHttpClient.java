/*
 * Sends requests to the service over one shared Apache HttpClient and maps each reply to a parsed
 * TypeMarker or a ServiceException. createHttpClient builds a client pooled for multi-threaded
 * use. createGet and createPost stamp every request with the same client headers, taken from
 * AppSettings and the device build. The two executeAndParse methods send the request, branch on
 * the status code and hand a 200 body to a JSON or XML parser. Subclasses supply execute, which
 * calls executeAndParse and decides how IOException surfaces.
 */
package com.sysato.kankan.service.client;

import org.codehaus.jackson.JsonParser;

import android.os.Build;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.parser.JsonResponseParser;
import com.sysato.kankan.service.parser.JsonTypeParser;
import com.sysato.kankan.service.parser.XmlResponseParser;
import com.sysato.kankan.service.parser.XmlTypeParser;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public abstract class BaseHttpClient implements ApiClient {
  private static final String logTag = BaseHttpClient.class
      .getCanonicalName();
  private final DefaultHttpClient httpClient;

  public BaseHttpClient(DefaultHttpClient httpClient) {
    this.httpClient = httpClient;
  }

  // Drops the parameters that have no value.
  private static List filterNonNull(NameValuePair... pairs)
  {
    List result = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= pairs.length)
        return result;
      NameValuePair pair = pairs[i];
      // Kept pairs stay in order, so (a=1, b=null, c=2) gives [a=1, c=2]. A null value leaves the
      // name out of the query or form entirely rather than sending it empty.
      if (pair.getValue() != null)
        result.add(pair);
    }
  }

  /**
   * Expired pooled connections are closed first so an expired keep-alive socket is not reused. On
   * IOException the request is aborted, which releases its connection back to the manager, and the
   * error is rethrown unchanged.
   */
  private HttpResponse executeRequest(HttpRequestBase httpRequestBase) throws IOException {
    try {
      this.httpClient.getConnectionManager().closeExpiredConnections();
      return this.httpClient.execute(httpRequestBase);
    } catch (IOException ex) {
      httpRequestBase.abort();
      throw ex;
    }
  }

  /**
   * Connections use port 80 for http and 443 for https. Connect and read timeouts are each 60000
   * ms, so a silent server fails the call after one minute. Stale checking is off, which saves a
   * check per request; executeRequest purges expired connections instead. The thread-safe manager
   * lets the single returned client serve several threads at once.
   */
  public static final DefaultHttpClient createHttpClient() {
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
    schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));
    SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
    schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

    BasicHttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
    HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
    HttpConnectionParams.setSoTimeout(httpParams, 60000);
    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    HttpClientParams.setRedirecting(httpParams, true);

    ThreadSafeClientConnManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
    return new DefaultHttpClient(clientConnectionManager, httpParams);
  }

  /**
   * Every branch except a parsed 200 reads or discards the body before returning or throwing, so
   * the pooled connection is freed. A 200 with a null parser returns null. A 400 keeps the body
   * text as the exception detail, and 401 and 404 report the status line. A 500 leaves the switch
   * and gets the generic outage message, and any other code, such as 403 or 503, reports the
   * number.
   */
  public final TypeMarker executeAndParse(HttpRequestBase httpRequestBase, JsonTypeParser jsonResponseParser)
      throws IOException, ServiceException
  {
    HttpResponse response = executeRequest(httpRequestBase);
    int statusCode = response.getStatusLine().getStatusCode();
    switch (statusCode)
    {
    default:
      response.getEntity().consumeContent();
      throw new ServiceException("Error connecting to ExampleTV: " + statusCode + ". Try again later.");

    case HttpStatus.SC_OK:
      if (jsonResponseParser == null) {
          response.getEntity().consumeContent();
          return null;
      } else {
        TypeMarker result;
        // The body stream is closed even when parsing throws.
        InputStream responseBody = response.getEntity().getContent();
        try {
          JsonParser parser = JsonResponseParser.createParser(responseBody);
          result = jsonResponseParser.parse(parser);
        } finally {
          responseBody.close();
        }
        return result;
      }
      
    // EntityUtils.toString reads the whole body as text, which also consumes it.
    case HttpStatus.SC_BAD_REQUEST:
      throw new ServiceException(response.getStatusLine().toString(), EntityUtils.toString(response.getEntity()));

    case HttpStatus.SC_UNAUTHORIZED:
      response.getEntity().consumeContent();
      throw new ServiceException(response.getStatusLine().toString());

    case HttpStatus.SC_NOT_FOUND:
      response.getEntity().consumeContent();
      throw new ServiceException(response.getStatusLine().toString());

    // No statements here, so a 500 falls out of the switch to the shared handling below.
    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
    }
    response.getEntity().consumeContent();
    throw new ServiceException("ExampleTV is down. Try again later.");
  }

  /**
   * Same status handling as the JSON overload; only the parser built from the body differs.
   */
  public final TypeMarker executeAndParse(HttpRequestBase httpRequestBase, XmlTypeParser xmlResponseParser)
      throws IOException, ServiceException {
    HttpResponse response = executeRequest(httpRequestBase);
    int statusCode = response.getStatusLine().getStatusCode();
    switch (statusCode)
    {
    default:
      response.getEntity().consumeContent();
      throw new ServiceException("Error connecting to ExampleTV: " + statusCode + ". Try again later.");

    case HttpStatus.SC_OK:
      if (xmlResponseParser == null) {
        response.getEntity().consumeContent();
        return null;
      } else {
        TypeMarker result;
        InputStream responseBody = response.getEntity().getContent();
        try {
          // The parser detects the encoding itself, since createParser passes no encoding.
          XmlPullParser parser = XmlResponseParser.createParser(responseBody);
          result = xmlResponseParser.parse(parser);
        }
        finally {
          responseBody.close();
        }
        return result;
      }

    case HttpStatus.SC_BAD_REQUEST:
      throw new ServiceException(response.getStatusLine().toString(), EntityUtils.toString(response.getEntity()));

    case HttpStatus.SC_UNAUTHORIZED:
      response.getEntity().consumeContent();
      throw new ServiceException(response.getStatusLine().toString());

    case HttpStatus.SC_NOT_FOUND:
      response.getEntity().consumeContent();
      throw new ServiceException(response.getStatusLine().toString());

    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
    }

    response.getEntity().consumeContent();
    throw new ServiceException("ExampleTV is down. Try again later.");
  }

  @Override
  public final HttpGet createGet(String url, NameValuePair... params) {
    // The encoded query is always appended after a '?', so (q="a b", page=null) gives url?q=a+b,
    // and with no kept params the URL ends in a bare '?'.
    String query = URLEncodedUtils.format(filterNonNull(params), "UTF-8");
    HttpGet get = new HttpGet(url + "?" + query);
    get.addHeader("Access-Token", AppSettings.accessToken);
    get.addHeader("Client-Brand", Build.MANUFACTURER);
    get.addHeader("Client-Device", Build.MODEL);
    get.addHeader("Client-Os", AppSettings.osVersion);
    get.addHeader("Client-Resolution", AppSettings.screenSize);
    get.addHeader("Client-Version", AppSettings.appVersion);
    get.addHeader("Client-Source", AppSettings.siteName);
    // Client-Sim is the only header left out when its value is null.
    if (AppSettings.simOperator != null) {
      get.addHeader("Client-Sim", AppSettings.simOperator);
    }
    get.addHeader("Client-Country", AppSettings.country);
    get.addHeader("Client-Language", AppSettings.language);
    get.addHeader("Client-Uid", AppSettings.deviceUid);
    return get;
  }

  @Override
  public final HttpPost createPost(String url, NameValuePair... params) {
    // Params go in a UTF-8 form-encoded body rather than the URL, with the same headers as
    // createGet.
    HttpPost post = new HttpPost(url);
    post.addHeader("Access-Token", AppSettings.accessToken);
    post.addHeader("Client-Brand", Build.MANUFACTURER);
    post.addHeader("Client-Device", Build.MODEL);
    post.addHeader("Client-Os", AppSettings.osVersion);
    post.addHeader("Client-Resolution", AppSettings.screenSize);
    post.addHeader("Client-Version", AppSettings.appVersion);
    post.addHeader("Client-Source", AppSettings.siteName);
    if (AppSettings.simOperator != null) {
      post.addHeader("Client-Sim", AppSettings.simOperator);
    }
    post.addHeader("Client-Country", AppSettings.country);
    post.addHeader("Client-Language", AppSettings.language);
    post.addHeader("Client-Uid", AppSettings.deviceUid);
    try {
      // The encoding exception becomes an unchecked IllegalArgumentException, so callers need no
      // try block.
      post.setEntity(new UrlEncodedFormEntity(filterNonNull(params), "UTF-8"));
    } catch (UnsupportedEncodingException ex) {
      throw new IllegalArgumentException("Unable to encode http parameters.");
    }
    return post;
  }
}
