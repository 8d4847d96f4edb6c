package com.sysato.kankan.service.parser;

import a.b.a.b_2;
import a.b.a.g;
import a.b.a.h;
import a.b.a.l;

import com.sysato.kankan.service.error.ParseException2;
import com.sysato.kankan.service.error.UnexpectedResponseException;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base for JSON replies. It checks that the top-level value is an object, then turns read and
 * number errors into ParseException2 around parseResult.
 */
public abstract class JsonResponseParser implements JsonResponseParser2 {
  private static final String logTag;
  private static b_2 mapper;

  static
  {
    logTag = JsonResponseParser.class.getCanonicalName();
    mapper = new b_2();
  }

  public static final h createParser(InputStream input) {
    h parser = null;
    try {
      // Both failure kinds become an unchecked IllegalArgumentException with no message.
      parser = mapper.a(input);
    } catch (g ex) {
      throw new IllegalArgumentException();
    } catch (IOException ex) {
      throw new IllegalArgumentException();
    }
    return parser;
  }

  // Skips the object or array that begins at the next token.
  public static void skipValue(h parser)
    throws IOException
  {
    // i is the nesting depth for the opening token's own kind. Only that kind is counted, since
    // any other kind nested inside is balanced. When the first token opens neither kind, only that
    // one token is consumed.
    int i = 1;
    l token = parser.a();
    if (token == l.START_OBJECT) {
      while (i > 0) {
        token = parser.a();
        if (token == l.END_OBJECT)
          i--;
        else if (token == l.START_OBJECT)
          i++;
      }
    } else if (token == l.START_ARRAY) {
      while (i > 0) {
        token = parser.a();
        if (token == l.END_ARRAY)
          i--;
        else if (token == l.START_ARRAY)
          i++;
      }
    }
  }

  @Override
  public final TypeMarker parse(h parser)
    throws UnexpectedResponseException, ParseException2
  {
    try
    {
      parser.a();
      // A reply that is not an object at the top level is reported as UnexpectedResponseException
      // rather than parsed.
      if (parser.c() != l.START_OBJECT)
      {
        throw new UnexpectedResponseException(parser.f());
      }
      TypeMarker result = parseResult(parser);
      parser.close();
      return result;
    }
    catch (g ex)
    {
      throw new ParseException2(ex.getMessage());
    }
    catch (IOException ex)
    {
      throw new ParseException2(ex.getMessage());
    }
    catch (NumberFormatException ex)
    {
      throw new ParseException2(ex.getMessage());
    }
  }

  protected abstract TypeMarker parseResult(h parser)
    throws IOException;
}
