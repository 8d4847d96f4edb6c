/*
 * Feeds hand-written XML and JSON replies from in-memory streams through the parsers and checks
 * the objects they build. Each reply mixes known elements or keys with unknown ones that must be
 * skipped without losing the values beside them. The checks also cover values that are converted
 * on the way: a type name that becomes a number, a numeric id that becomes a string, and a number
 * too big for an int.
 */
package com.sysato.kankan.service.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.UserServiceType;
import com.sysato.kankan.service.types.VideoInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Replies go through the parsers as BaseHttpClient hands them on: a stream, createParser, parse.
 */
public class ResponseParserTest {

    /**
     * Encodes as UTF-8 to match the encoding the XML declaration names.
     */
    private static ByteArrayInputStream body(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void videoReplyGivesDetailsPeopleAndEpisodes() throws Exception {
        // The unknown element with a nested child sits between known ones, so avoidance has to
        // skip a whole subtree and go on reading the siblings after it.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n"
                + " <video type=\"tv\" id=\"5\">\n"
                + "  <title>Show</title><avg_score>7.5</avg_score><unknown><x>1</x></unknown>\n"
                + "  <directors><director id=\"11\" name=\"Dee\" weibo_id=\"w11\"/></directors>\n"
                + "  <actors><actor id=\"21\" name=\"Ann\"/><actor id=\"22\" name=\"Bob\"/></actors>\n"
                + "  <lost_episodes><episode id=\"3\"/><episode id=\"7\"/></lost_episodes>\n"
                + "  <episodes count=\"12\">\n"
                + "   <episode id=\"1\"><title>One</title><weight>2</weight></episode>\n"
                + "   <episode id=\"2\"><id>9</id><image>http://img/2</image></episode>\n"
                + "  </episodes>\n"
                + " </video>\n</response>";

        // The XML parser is made by createParser from the stream, and VideoInfoParser reads the
        // reply from that parser.
        VideoInfo video = (VideoInfo) new VideoInfoParser().parse(
                XmlResponseParser.createParser(body(xml)));

        assertEquals(5, video.id);
        assertEquals("tv", video.typeName);
        // The name "tv" becomes type 1, while typeName keeps the text.
        assertEquals(1, video.type);
        assertEquals("Show", video.title);
        // A delta of 0 works because 7.5 can be held exactly in a float.
        assertEquals(7.5f, video.avgScore, 0f);
        assertEquals(12, video.episodesCount);
        assertEquals("w11", video.directors[0].weiboId);
        assertEquals(2, video.actors.length);
        // Actor ids are read as longs.
        assertEquals(22L, video.actors[1].id);
        assertEquals("Bob", video.actors[1].name);
        // Without a writers element the field stays null rather than becoming an empty array.
        assertNull(video.writers);
        assertArrayEquals(new int[] { 3, 7 }, video.lostEpisodes);
        assertEquals(2, video.episodes.length);
        assertEquals("One", video.episodes[0].title);
        assertEquals(2, video.episodes[0].weight);
        // Episode 2's child id 9 replaces the attribute id 2, so the child element is read after
        // the attribute.
        assertEquals(9, video.episodes[1].id);
        assertEquals("http://img/2", video.episodes[1].image);
    }

    @Test
    public void collectionsReplySkipsOtherChildrenOfImages() throws Exception {
        // A caption sits between the two images of the first collection, and the second collection
        // has no images at all.
        String xml = "<response><collections>"
                + "<collection id=\"1\"><name>Featured</name><images>"
                + "<image url=\"http://img/1\" click_url=\"truecolor-kankan://videos/1\"/>"
                + "<caption>Picks</caption>"
                + "<image url=\"http://img/2\" click_url=\"truecolor-kankan://videos/2\"/>"
                + "</images></collection>"
                + "<collection id=\"2\"><name>New</name></collection>"
                + "</collections></response>";

        Collections result = (Collections) new CollectionsParser().parse(
                XmlResponseParser.createParser(body(xml)));

        assertEquals(2, result.collections.length);
        // Both images are kept in order; the caption between them adds nothing to either array.
        assertArrayEquals(new String[] { "http://img/1", "http://img/2" }, result.collections[0].imageUrls);
        assertArrayEquals(new String[] { "truecolor-kankan://videos/1", "truecolor-kankan://videos/2" },
                result.collections[0].clickUrls);
        assertEquals("New", result.collections[1].title);
    }

    @Test
    public void loginReplyGivesTokenAndUser() throws Exception {
        // Includes a null data field, an unknown object holding nested arrays and objects, and an
        // unknown array inside user; all of them must be skipped.
        String json = "{\"status\":\"success\",\"message\":\"ok\",\"timestamp\":1700000000,"
                + "\"data\":null,\"extra\":{\"a\":[1,{\"b\":2}]},"
                + "\"user\":{\"id\":42,\"nickname\":\"nick\",\"level\":3,\"experience\":12345678901,"
                + "\"tags\":[\"x\"]},"
                + "\"access_token\":\"tok\"}";

        UserServiceType result = (UserServiceType) new UserServiceTypeParser().parse(
                JsonResponseParser.createParser(body(json)));

        assertTrue(result.isSuccess());
        assertEquals("ok", result.message);
        assertEquals(1700000000L, result.timestamp);
        assertEquals("tok", result.accessToken);
        // The numeric id 42 in the JSON becomes the string "42".
        assertEquals("42", result.user.id);
        assertEquals("nick", result.user.nickname);
        assertEquals(3, result.user.level);
        // 12345678901 is larger than the int maximum of 2147483647, so experience has to be read
        // as a long.
        assertEquals(12345678901L, result.user.experience);
    }
}
