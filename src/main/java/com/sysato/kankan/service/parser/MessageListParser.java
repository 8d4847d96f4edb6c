/*
 * Reads an XML message list into a MessageList: each message child of the root becomes a Message
 * with id and type from its attributes and typeName, title, url and createdAt from its child
 * elements.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.service.types.MessageList.Message;
import com.sysato.kankan.service.types.TypeMarker;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageListParser extends XmlResponseParser {
	
	private static final String TAG = MessageListParser.class.getCanonicalName(); 

	@Override
	protected final TypeMarker parseResult(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);

		final MessageList messageList = new MessageList();

		final ArrayList<Message> messages = new ArrayList<Message>();

		while (parser.nextTag() != XmlPullParser.END_TAG) {
			final String name = parser.getName();

			if ("message".equals(name)) {

				final MessageList.Message message = new MessageList.Message();

				// The Message is added before it is filled; the list holds the same object, so the
				// later field assignments still show in the result.
				messages.add(message);

				final int count = parser.getAttributeCount();
				// Attributes are read while the parser is still on the message start tag, before
				// the child loop moves off it; a non-numeric id or type throws
				// NumberFormatException.
				for (int i = 0; i < count; i++) {

					if ("id".equals(parser.getAttributeName(i))) {
						message.id = Integer.parseInt(parser.getAttributeValue(i));
					} else if ("type".equals(parser.getAttributeName(i))) {
						message.type = Integer.parseInt(parser.getAttributeValue(i));
					}
				}

				while (parser.nextTag() != XmlPullParser.END_TAG) {
					final String fieldName = parser.getName();

					if ("type_name".equals(fieldName)) {
						message.typeName = parser.nextText();

					} else if ("title".equals(fieldName)) {
						message.title = parser.nextText();

					} else if ("url".equals(fieldName)) {
						message.url = parser.nextText();

					}else if ("created_at".equals(fieldName)) {
						message.createdAt = parser.nextText();

					} else {
						skipElement(parser);
					}
				}

			} else {
				skipElement(parser);
			}
		}

		// No message elements leaves messages null rather than a zero-length array.
		if (!messages.isEmpty()) {
			messageList.messages = new MessageList.Message[messages.size()];
			messages.toArray(messageList.messages);
		}

		return messageList;
	}
}
