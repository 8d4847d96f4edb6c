/*
 * Stands in for the app's back end (see BackendServer): the catalogue that the stand-in serves,
 * read from its data file. A paragraph is one record; its first line names the kind and id, the
 * other lines are "key: value".
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    static final String[] TYPES = { "movie", "tv", "cartoon", "variety", "sport" };
    static final String[] TYPE_PATHS = { "movies", "tvs", "cartoons", "varieties", "sports" };
    static final String IMAGES = "http://videos.example/images/";

    static final class Record {
        final String kind;
        final int id;
        final Map<String, String> fields = new LinkedHashMap<>();

        Record(String kind, int id) {
            this.kind = kind;
            this.id = id;
        }

        String get(String key) {
            return fields.get(key);
        }

        int num(String key, int fallback) {
            String value = fields.get(key);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** A list value split on the separator, empty when the key is missing or blank. */
        String[] list(String key, String separator) {
            String value = fields.get(key);
            if (value == null || value.trim().isEmpty()) {
                return new String[0];
            }
            String[] items = value.split(separator);
            for (int i = 0; i < items.length; i++) {
                items[i] = items[i].trim();
            }
            return items;
        }

        int[] ids(String key) {
            return Arrays.stream(list(key, ",")).mapToInt(Integer::parseInt).toArray();
        }
    }

    /** A video of the catalogue. The score and its count change when clients rate it. */
    static final class Video {
        final Record record;
        final int id;
        final int type;
        final String title;
        final int[] tags;
        final String[] sites;
        final String[] episodeTitles;
        final int episodes;
        final int[] lost;
        float score;
        int scoreCount;

        Video(Record r) {
            record = r;
            id = r.id;
            type = Arrays.asList(TYPES).indexOf(r.get("type"));
            title = r.get("title");
            tags = r.ids("tags");
            sites = r.list("sites", ",");
            episodeTitles = r.list("episode_titles", ",");
            episodes = episodeTitles.length > 0 ? episodeTitles.length : r.num("episodes", 0);
            lost = r.ids("lost");
            score = Float.parseFloat(r.get("score"));
            scoreCount = r.num("score_count", 0);
        }

        boolean isSerial() {
            return episodes > 0;
        }

        /** Whether the episode id names an episode that can be played (any id for a single video). */
        boolean hasEpisode(int episode) {
            return !isSerial() || episode >= 0 && episode < episodes
                    && Arrays.stream(lost).noneMatch(l -> l == episode);
        }

        int playCount() {
            return record.num("play_count", 0);
        }
    }

    final Map<String, List<Record>> records = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();

    static Catalogue load(Path file) throws IOException {
        Catalogue catalogue = new Catalogue();
        Record current = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) {
                continue;
            }
            if (line.trim().isEmpty()) {
                current = null;
            } else if (current == null) {
                String[] head = line.trim().split("\\s+");
                current = new Record(head[0], head.length > 1 ? Integer.parseInt(head[1]) : 0);
                catalogue.records.computeIfAbsent(head[0], k -> new ArrayList<>()).add(current);
            } else {
                int colon = line.indexOf(':');
                current.fields.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        for (Record r : catalogue.all("video")) {
            catalogue.videos.put(r.id, new Video(r));
        }
        return catalogue;
    }

    List<Record> all(String kind) {
        return records.getOrDefault(kind, new ArrayList<>());
    }

    Record one(String kind, int id) {
        for (Record r : all(kind)) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** The single record of a kind without id (tags, areas, people, sites, settings ...). */
    Record table(String kind) {
        List<Record> list = all(kind);
        return list.isEmpty() ? new Record(kind, 0) : list.get(0);
    }

    String tagName(int id) {
        return table("tags").get(Integer.toString(id));
    }

    String areaName(int id) {
        return table("areas").get(Integer.toString(id));
    }

    /** name, weibo id (or null) of a person. */
    String[] person(int id) {
        String[] parts = table("people").get(Integer.toString(id)).split("\\|");
        return new String[] { parts[0].trim(), parts.length > 1 ? parts[1].trim() : null };
    }

    /** display name, downloadable, pausable, definition, minutes a segment of a site. */
    String[] site(String name) {
        String value = table("sites").get(name);
        if (value == null) {
            return null;
        }
        String[] parts = value.split("\\|");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /** How many segment files a site splits one episode (or the whole video) of a video into. */
    int segments(Video video, String site) {
        int minutes = Integer.parseInt(site(site)[4]);
        int duration = video.record.num("duration", 0);
        return minutes <= 0 ? 1 : Math.max(1, (duration + minutes - 1) / minutes);
    }

    static String image(String kind, Object key) {
        return IMAGES + kind + "/" + key + ".png";
    }
}
