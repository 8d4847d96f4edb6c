/*
 * Shared base for XML reply parsers. It builds pull parsers from one static factory, checks
 * whether the reply root is an error element and passes the parser, positioned on the root start
 * tag, to each subclass's parseResult. I/O, XML and number format failures from the subclass are
 * all rethrown as ResponseParseException.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.error.ResponseParseException;
import com.sysato.kankan.service.error.UnexpectedResponseException;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base for XML replies.
 */
public abstract class XmlResponseParser implements XmlTypeParser {
  private static final String logTag = XmlResponseParser.class
      .getCanonicalName();
  private static XmlPullParserFactory factory;

  static
  {
    // A failure here fails class initialization, so no parser can be made at all.
    try {
      factory = XmlPullParserFactory.newInstance();
    } catch (XmlPullParserException ex) {
      throw new IllegalStateException("Could not create a factory");
    }
  }

  public static final XmlPullParser createParser(InputStream input) {
    XmlPullParser parser = null;
    try {
      parser = factory.newPullParser();
      // A null encoding lets the parser detect it from the XML declaration or the stream.
      parser.setInput(input, null);
    } catch (XmlPullParserException ex) {
      throw new IllegalArgumentException();
    }
    return parser;
  }

  // Skips the current start tag together with everything up to its matching end tag.
  public static void skipElement(XmlPullParser parser) throws IOException,
      XmlPullParserException {
    // Example: on <a><b/>x</a>, the b start tag raises depth to 2 and its end tag lowers it to 1.
    // The text leaves depth alone, and the a end tag reaches 0, leaving the parser there.
    parser.require(XmlPullParser.START_TAG, null, null);
    int depth = 1;
    while (true) {
      if (depth <= 0) {
        return;
      }
      int eventType = parser.next();
      if (eventType == XmlPullParser.END_TAG)
        depth--;
      else if (eventType == XmlPullParser.START_TAG)
        depth++;
    }
  }

  @Override
  public final TypeMarker parse(XmlPullParser parser)
      throws UnexpectedResponseException, ResponseParseException {
    try {
      int parserType = parser.getEventType();
      // Only a fresh parser is checked; one already past the document start is passed to
      // parseResult unchanged.
      if (parserType == XmlPullParser.START_DOCUMENT) {
        parser.nextTag();
        if (parser.getName().equals("error")) {
          throw new UnexpectedResponseException(parser.nextText());
        }
      }
      return parseResult(parser);
    } catch (IOException ex) {
      throw new ResponseParseException(ex.getMessage());
    } catch (XmlPullParserException ex) {
      throw new ResponseParseException(ex.getMessage());
    } catch (NumberFormatException ex) {
      throw new ResponseParseException(ex.getMessage());
    }
  }

  protected abstract TypeMarker parseResult(XmlPullParser parser)
      throws IOException, XmlPullParserException;
}
