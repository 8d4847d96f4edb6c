package com.sysato.kankan.service.parser;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.sysato.kankan.service.error.ResponseParseException;
import com.sysato.kankan.service.error.UnexpectedResponseException;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base for JSON replies. It checks that the top-level value is an object, then turns read and
 * number errors into ResponseParseException around parseResult.
 */
public abstract class JsonResponseParser implements JsonTypeParser {
  private static final String logTag;
  private static JsonFactory factory;

  static
  {
    logTag = JsonResponseParser.class.getCanonicalName();
    factory = new JsonFactory();
  }

  public static final JsonParser createParser(InputStream input) {
    JsonParser parser = null;
    try {
      // Both failure kinds become an unchecked IllegalArgumentException with no message.
      parser = factory.createJsonParser(input);
    } catch (JsonParseException ex) {
      throw new IllegalArgumentException();
    } catch (IOException ex) {
      throw new IllegalArgumentException();
    }
    return parser;
  }

  // Skips the object or array that begins at the next token.
  public static void skipValue(JsonParser parser)
    throws IOException
  {
    // depth is the nesting depth for the opening token's own kind. Only that kind is counted, since
    // any other kind nested inside is balanced. When the first token opens neither kind, only that
    // one token is consumed.
    int depth = 1;
    JsonToken token = parser.nextToken();
    if (token == JsonToken.START_OBJECT) {
      while (depth > 0) {
        token = parser.nextToken();
        if (token == JsonToken.END_OBJECT)
          depth--;
        else if (token == JsonToken.START_OBJECT)
          depth++;
      }
    } else if (token == JsonToken.START_ARRAY) {
      while (depth > 0) {
        token = parser.nextToken();
        if (token == JsonToken.END_ARRAY)
          depth--;
        else if (token == JsonToken.START_ARRAY)
          depth++;
      }
    }
  }

  @Override
  public final TypeMarker parse(JsonParser parser)
    throws UnexpectedResponseException, ResponseParseException
  {
    try
    {
      parser.nextToken();
      // A reply that is not an object at the top level is reported as UnexpectedResponseException
      // rather than parsed.
      if (parser.getCurrentToken() != JsonToken.START_OBJECT)
      {
        throw new UnexpectedResponseException(parser.getText());
      }
      TypeMarker result = parseResult(parser);
      parser.close();
      return result;
    }
    catch (JsonParseException ex)
    {
      throw new ResponseParseException(ex.getMessage());
    }
    catch (IOException ex)
    {
      throw new ResponseParseException(ex.getMessage());
    }
    catch (NumberFormatException ex)
    {
      throw new ResponseParseException(ex.getMessage());
    }
  }

  protected abstract TypeMarker parseResult(JsonParser parser)
    throws IOException;
}
