/*
 * Turns XML video-detail markup into VideoInfo objects. parseVideo, which VideoSearchResultParser
 * also calls, reads a video element's attributes and then its children. It passes list children to
 * parseTags, parsePersons, parseEpisodes and parseLostEpisodes, and reads play addresses inline.
 * Every helper starts on a START_TAG and leaves the parser on the matching END_TAG, which keeps
 * the enclosing nextTag loops in step. A list with no matching entry becomes null rather than an
 * empty array, and numeric text that fails to parse throws NumberFormatException out of the whole
 * parse.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoInfo.Episode;
import com.sysato.kankan.service.types.VideoInfo.Person;
import com.sysato.kankan.service.types.VideoInfo.PlayAddress;
import com.sysato.kankan.service.types.VideoInfo.Tag;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("nls")
public class VideoInfoParser extends XmlResponseParser {

	private static final String TAG = VideoInfoParser.class.getCanonicalName();

	/**
	 * Builds a Person from the attributes of each child named personTag, e.g. "actor" inside
	 * actors. Nested content of a person is never read. Returns null when no child matches.
	 */
	private static Person[] parsePersons(XmlPullParser p, String personTag)
			throws IOException, XmlPullParserException {

		Person[] result = null;
		p.require(XmlPullParser.START_TAG, null, null);

		ArrayList<Person> persons = new ArrayList<VideoInfo.Person>();
		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if (personTag.equals(tag)) {
				Person person = new Person();
				String attributeName;
				String attributeValue;
				int count = p.getAttributeCount();
				for (int i = 0; i < count; i++) {
					attributeName = p.getAttributeName(i);
					attributeValue = p.getAttributeValue(i);

					if ("id".equals(attributeName)) {
						person.id = Long.parseLong(attributeValue);
					} else if ("name".equals(attributeName)) {
						person.name = attributeValue;
					} else if ("weibo_id".equals(attributeName)) {
						person.weiboId = attributeValue;
					}
				}

				persons.add(person);
			}
			// The attributes have to be read before this call, while the parser is still on the
			// child's START_TAG.
			skipElement(p);
		}

		if (persons.size() != 0)
			result = persons.toArray(new Person[persons.size()]);

		return result;
	}

	/**
	 * Package-private so that VideoSearchResultParser can parse each video of a search result. A
	 * child element can overwrite a value taken from an attribute: an id attribute of 7 followed
	 * by <id>9</id> leaves id at 9. A field whose element is absent keeps whatever value VideoInfo
	 * starts with.
	 */
	static VideoInfo parseVideo(XmlPullParser p) throws IOException,
			XmlPullParserException {

		p.require(XmlPullParser.START_TAG, null, null);
		VideoInfo videoInfo = new VideoInfo();

		String attributeName;
		String attributeValue;

		int count = p.getAttributeCount();
		for (int i = 0; i < count; i++) {
			attributeName = p.getAttributeName(i);
			attributeValue = p.getAttributeValue(i);

			if ("type".equals(attributeName)) {
				videoInfo.typeName = attributeValue;
				// typeName keeps the raw attribute text, and type holds the value
				// VideoInfo.parseType maps it to.
				videoInfo.type = VideoInfo.parseType(attributeValue);
			} else if ("id".equals(attributeName)) {
				videoInfo.id = Integer.parseInt(attributeValue);
			}
		}

		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("id".equals(tag)) {
				videoInfo.id = Integer.parseInt(p.nextText());
			} else if ("title".equals(tag)) {
				videoInfo.title = p.nextText();
			} else if ("image".equals(tag)) {
				videoInfo.image = p.nextText();
			} else if ("douban_comment_url".equals(tag)) {
				videoInfo.doubanCommentUrl = p.nextText();
			} else if ("description".equals(tag)) {
				videoInfo.description = p.nextText();
			} else if ("pubdate".equals(tag)) {
				videoInfo.pubDate = p.nextText();
			} else if ("year".equals(tag)) {
				videoInfo.year = p.nextText();
			} else if ("play_count".equals(tag)) {
				videoInfo.playCount = Integer.parseInt(p.nextText());
			} else if ("avg_score".equals(tag)) {
				videoInfo.avgScore = Float.parseFloat(p.nextText());
			} else if ("score_count".equals(tag)) {
				videoInfo.scoreCount = Integer.parseInt(p.nextText());
			} else if ("duration".equals(tag)) {
				videoInfo.duration = Integer.parseInt(p.nextText());
			} else if ("play_addresses".equals(tag)) {
				// Each address child gives a PlayAddress built from its type, name and url
				// attributes, in document order. Other children are skipped, and null is stored
				// when no address is found.
				p.require(XmlPullParser.START_TAG, null, null);
				ArrayList<PlayAddress> addresses = new ArrayList<VideoInfo.PlayAddress>();
				while (p.nextTag() != XmlPullParser.END_TAG) {
					String tag2 = p.getName();
					if ("address".equals(tag2)) {
						PlayAddress address = new PlayAddress();
						int count2 = p.getAttributeCount();
						for (int i = 0; i < count2; i++) {
							attributeName = p.getAttributeName(i);
							attributeValue = p.getAttributeValue(i);

							if ("type".equals(attributeName)) {
								address.type = attributeValue;
							} else if ("name".equals(attributeName)) {
								address.name = attributeValue;
							} else if ("url".equals(attributeName)) {
								address.url = attributeValue;
							}
						}

						addresses.add(address);
					}
					skipElement(p);
				}

				if (addresses.size() == 0) {
					videoInfo.playAddresses = null;
				} else {
					videoInfo.playAddresses = addresses
							.toArray(new PlayAddress[addresses.size()]);
				}
			} else if ("language".equals(tag)) {
				videoInfo.language = p.nextText();
			} else if ("area".equals(tag)) {
				videoInfo.area = p.nextText();
			} else if ("tags".equals(tag)) {
				videoInfo.tags = parseTags(p);
			} else if ("directors".equals(tag)) {
				videoInfo.directors = parsePersons(p, "director");
			} else if ("actors".equals(tag)) {
				videoInfo.actors = parsePersons(p, "actor");
			} else if ("writers".equals(tag)) {
				videoInfo.writers = parsePersons(p, "writer");
			} else if ("episodes_count".equals(tag)) {
				videoInfo.episodesCount = Integer.parseInt(p.nextText());
			} else if ("lost_episodes".equals(tag)) {
				videoInfo.lostEpisodes = parseLostEpisodes(p);
			} else if ("episodes".equals(tag)) {
				// episodes_count and the count attribute of episodes both write episodesCount, so
				// whichever comes later in the document wins: <episodes_count>20</episodes_count>
				// followed by <episodes count="24"> leaves 24.
				final int count2 = p.getAttributeCount();
				for (int i = 0; i < count2; i++) {
					attributeName = p.getAttributeName(i);
					attributeValue = p.getAttributeValue(i);

					if ("count".equals(attributeName)) {
						videoInfo.episodesCount = Integer.parseInt(attributeValue);
					}
				}

				videoInfo.episodes = parseEpisodes(p);
			} else {
				skipElement(p);
			}
		}

		return videoInfo;
	}

	/**
	 * Builds one Tag per tag child from its id and name attributes, in document order. Any other
	 * child is skipped and adds nothing, and the result is null when there is no tag child.
	 */
	private static Tag[] parseTags(XmlPullParser p) throws IOException,
			XmlPullParserException {

		Tag[] result = null;
		p.require(XmlPullParser.START_TAG, null, null);

		ArrayList<Tag> tags = new ArrayList<VideoInfo.Tag>();
		String attributeName;
		String attributeValue;

		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("tag".equals(tag)) {
				Tag vtag = new Tag();
				int count = p.getAttributeCount();
				for (int i = 0; i < count; i++) {
					attributeName = p.getAttributeName(i);
					attributeValue = p.getAttributeValue(i);
					if ("id".equals(attributeName)) {
						vtag.id = Long.parseLong(attributeValue);
					} else if ("name".equals(attributeName)) {
						vtag.name = attributeValue;
					}
				}
				tags.add(vtag);
			}
			skipElement(p);
		}

		if (tags.size() != 0)
			result = tags.toArray(new Tag[tags.size()]);

		return result;
	}

	/**
	 * Reads each episode child's attributes first and then its own children, so an id child
	 * overrides the id attribute. The result keeps document order and is null when there is no
	 * episode child.
	 */
	private static Episode[] parseEpisodes(XmlPullParser p) throws IOException,
			XmlPullParserException {

		Episode[] result = null;
		p.require(XmlPullParser.START_TAG, null, null);

		ArrayList<Episode> episodes = new ArrayList<VideoInfo.Episode>();
		while (p.nextTag() != XmlPullParser.END_TAG) {
			final String tag = p.getName();
			if ("episode".equals(tag)) {
				Episode episode = new Episode();

				final int count = p.getAttributeCount();
				for (int i = 0; i < count; i++) {
					String attributeName = p.getAttributeName(i);
					String attributeValue = p.getAttributeValue(i);

					if ("id".equals(attributeName)) {
						episode.id = Integer.parseInt(attributeValue);
					}
				}

				// This inner loop ends on the episode's END_TAG, so a matched episode needs no
				// skipElement, unlike the lists that read only attributes.
				while (p.nextTag() != XmlPullParser.END_TAG) {
					final String subTag = p.getName();
					if ("id".equals(subTag)) {
						episode.id = Integer.parseInt(p.nextText());
					} else if ("title".equals(subTag)) {
						episode.title = p.nextText();
					} else if ("image".equals(subTag)) {
						episode.image = p.nextText();
					} else if ("description".equals(subTag)) {
						episode.description = p.nextText();
					} else if ("weight".equals(subTag)) {
						episode.weight = Integer.parseInt(p.nextText());
					} else {
						skipElement(p);
					}
				}

				episodes.add(episode);
			} else {
				skipElement(p);
			}
		}

		if (episodes.size() != 0)
			result = episodes.toArray(new Episode[episodes.size()]);

		return result;
	}

	/**
	 * Collects the id attribute of each episode child into an int array in document order. An
	 * episode without an id adds nothing, and the result is null when no id is found.
	 */
	private static int[] parseLostEpisodes(XmlPullParser p) throws IOException,
			XmlPullParserException {

		int[] result = null;
		p.require(XmlPullParser.START_TAG, null, null);
		ArrayList<Integer> ids = new ArrayList<Integer>();

		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("episode".equals(tag)) {
				final int count = p.getAttributeCount();
				for (int i = 0; i < count; i++) {
					String attributeName = p.getAttributeName(i);
					String attributeValue = p.getAttributeValue(i);

					if ("id".equals(attributeName)) {
						ids.add(Integer.parseInt(attributeValue));
					}
				}

				skipElement(p);
			} else {
				skipElement(p);
			}
		}

		if (ids.size() != 0) {
			result = new int[ids.size()];
			// The loop runs backwards but writes result[i] from ids.get(i), so the order stays the
			// same: ids [3, 5] give {3, 5}.
			for (int i = ids.size() - 1; i >= 0; i--) {
				result[i] = ids.get(i);
			}
		}

		return result;
	}

	@Override
	protected final TypeMarker parseResult(XmlPullParser p)
			throws IOException, XmlPullParserException {

		// Each video child of the root goes to parseVideo. With several, only the last is
		// returned, and with none the result is null.
		VideoInfo result = null;
		p.require(XmlPullParser.START_TAG, null, null);

		while (p.nextTag() != XmlPullParser.END_TAG) {
			String tag = p.getName();
			if ("video".equals(tag)) {
				result = parseVideo(p);
			} else {
				skipElement(p);
			}
		}

		return result;
	}
}
