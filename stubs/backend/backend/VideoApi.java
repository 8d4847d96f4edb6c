/*
 * Stands in for the app's back end (see BackendServer): the XML video API under
 * /video_kankan_tags/v2/api/ and the client files under /mediacenter/, in the shapes that the
 * app's parsers (com.sysato.kankan.service.parser) read.
 */
package backend;

import static backend.BackendServer.esc;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Catalogue.Record;
import backend.Catalogue.Video;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class VideoApi {

    static final int PAGE_SIZE = 5;
    static final int ALSO_LIKES = 6;
    private static final Pattern ACTIONS = Pattern.compile("\\d+-\\d+(-\\d+){0,2}(;\\d+-\\d+(-\\d+){0,2})*");
    private static final String[] FEEDBACK_TYPES = { "", "issue", "suggestion", "content request", "question" };

    private final Catalogue catalogue;
    private final Random random = new Random();
    /** video id -> client uid -> score (1-5) that the client gave. */
    private final Map<Integer, Map<String, Integer>> scores = new HashMap<>();
    /** client uid -> feedbacks: type, content, email, qq, time. */
    private final Map<String, List<String[]>> feedbacks = new HashMap<>();
    /** The usage records that clients uploaded: client uid, type, params. */
    final List<String[]> clientActions = new ArrayList<>();

    VideoApi(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    Reply handle(Call call, String path) {
        String[] p = path.split("/");
        switch (p[0]) {
            case "categories":
                return p.length == 1 ? categories() : categoryVideos(Integer.parseInt(p[1]));
            case "videos":
                return p.length == 1 ? list(call) : videos(call, p);
            case "homePageVideoCollections":
                return p.length == 1 ? collections() : collection(Integer.parseInt(p[1]));
            case "ads":
                return ads(call, p);
            case "squares":
                return squares();
            case "feedbacks":
                return p.length == 1 ? feedbackList(call) : createFeedback(call);
            case "messages":
                return messages(call.intParam("min_id", 0));
            case "clientActions":
                return createClientActions(call);
            default:
                int type = Arrays.asList(Catalogue.TYPE_PATHS).indexOf(p[0]);
                if (type >= 0 && p.length == 2) {
                    return filters(type, p[1]);
                } else if (type >= 0 && p.length == 3 && "mp4".equals(p[1])) {
                    return sites(call, type, Integer.parseInt(p[2]));
                }
        }
        return Reply.status(404, "Not found");
    }

    private Reply videos(Call call, String[] p) {
        switch (p[1]) {
            case "search":
                return search(call.param("word"), call.intParam("page", 0));
            case "updates":
                return byIds(p[2]);
            case "alsoLikes":
                return alsoLikes(video(p[2]));
            case "doubanReviews":
                return reviews(video(p[2]));
            case "score":
                return call.isPost() ? score(video(p[2]), call.header("Client-Uid"), call.intParam("score", 0))
                        : Reply.status(405, "POST only");
            case "scored":
                return scored(video(p[2]), call.header("Client-Uid"));
            default:
                if (p[1].contains(",")) {
                    return byIds(p[1]);
                }
                StringBuilder b = new StringBuilder("<response>");
                appendVideo(b, video(p[1]));
                return Reply.xml(b.append("</response>"));
        }
    }

    private Video video(String id) {
        Video video = catalogue.videos.get(Integer.parseInt(id));
        if (video == null) {
            throw new IndexOutOfBoundsException("no video " + id);
        }
        return video;
    }

    // ---- listings ----

    /** videos?type,tag_id,area,year,order,page: filters, orders, then cuts out the page. */
    private Reply list(Call call) {
        String type = call.param("type");
        int tag = call.intParam("tag_id", -1);
        String area = call.param("area");
        String year = call.param("year");
        List<Video> found = new ArrayList<>();
        for (Video v : catalogue.videos.values()) {
            if ((type == null || type.equals(Catalogue.TYPES[v.type]))
                    && (tag < 0 || Arrays.stream(v.tags).anyMatch(t -> t == tag))
                    && (area == null || area.equals(catalogue.areaName(v.record.num("area", 0))))
                    && (year == null || year.equals(v.record.get("year")))) {
                found.add(v);
            }
        }
        Comparator<Video> order = Comparator.comparingInt(v -> v.id);
        String orderName = call.param("order");
        if ("top_played".equals(orderName)) {
            order = Comparator.<Video>comparingInt(v -> -v.playCount()).thenComparing(order);
        } else if ("top_rated".equals(orderName)) {
            order = Comparator.<Video>comparingDouble(v -> -v.score).thenComparingInt(v -> -v.scoreCount).thenComparing(order);
        } else if ("top_updated".equals(orderName)) {
            order = Comparator.<Video, String>comparing(v -> v.record.get("pubdate")).reversed().thenComparing(order);
        }
        found.sort(order);
        return page(found, call.intParam("page", 0));
    }

    /** videos/search?word,page: titles first, then people's names, case-insensitively. */
    private Reply search(String word, int page) {
        List<Video> byTitle = new ArrayList<>();
        List<Video> byPerson = new ArrayList<>();
        String w = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        for (Video v : catalogue.videos.values()) {
            if (w.isEmpty()) {
                break;
            } else if (v.title.toLowerCase(Locale.ROOT).contains(w)) {
                byTitle.add(v);
            } else if (people(v).stream().anyMatch(name -> name.toLowerCase(Locale.ROOT).contains(w))) {
                byPerson.add(v);
            }
        }
        byTitle.addAll(byPerson);
        return page(byTitle, page);
    }

    private List<String> people(Video v) {
        List<String> names = new ArrayList<>();
        for (String role : new String[] { "directors", "actors", "writers" }) {
            for (int id : v.record.ids(role)) {
                names.add(catalogue.person(id)[0]);
            }
        }
        return names;
    }

    private Reply page(List<Video> found, int page) {
        int from = Math.max(0, page) * PAGE_SIZE;
        return videoList(found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size())),
                found.size());
    }

    private Reply byIds(String ids) {
        List<Video> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            Video v = catalogue.videos.get(Integer.parseInt(id.trim()));
            if (v != null) {
                found.add(v);
            }
        }
        return videoList(found, found.size());
    }

    /** Videos of the same type or with a shared tag, the most shared tags and best rated first. */
    private Reply alsoLikes(Video video) {
        List<Video> found = new ArrayList<>();
        for (Video v : catalogue.videos.values()) {
            if (v != video && (v.type == video.type || shared(v, video) > 0)) {
                found.add(v);
            }
        }
        found.sort(Comparator.<Video>comparingInt(v -> -shared(v, video)).thenComparingDouble(v -> -v.score));
        List<Video> top = found.subList(0, Math.min(ALSO_LIKES, found.size()));
        return videoList(top, top.size());
    }

    private static int shared(Video a, Video b) {
        return (int) Arrays.stream(a.tags).filter(t -> Arrays.stream(b.tags).anyMatch(u -> u == t)).count();
    }

    private Reply categories() {
        List<Record> all = catalogue.all("category");
        StringBuilder b = new StringBuilder("<response><total_count>").append(all.size()).append("</total_count><categories>");
        for (Record r : all) {
            b.append("<category><id>").append(r.id).append("</id><name>").append(esc(r.get("name")))
                    .append("</name><image_path>").append(esc(Catalogue.image("category", r.id)))
                    .append("</image_path></category>");
        }
        return Reply.xml(b.append("</categories></response>"));
    }

    private Reply categoryVideos(int id) {
        Record category = catalogue.one("category", id);
        if (category == null) {
            return Reply.status(404, "No category " + id);
        }
        List<Video> found = Arrays.stream(category.ids("videos")).mapToObj(catalogue.videos::get).collect(Collectors.toList());
        return videoList(found, found.size());
    }

    private Reply videoList(List<Video> videos, int total) {
        StringBuilder b = new StringBuilder("<response><total_count>").append(total).append("</total_count><videos>");
        for (Video v : videos) {
            appendVideo(b, v);
        }
        return Reply.xml(b.append("</videos></response>"));
    }

    /** One video element with every child that VideoInfoParser reads. */
    private void appendVideo(StringBuilder b, Video v) {
        Record r = v.record;
        b.append("<video type=\"").append(Catalogue.TYPES[v.type]).append("\" id=\"").append(v.id).append("\">");
        el(b, "title", v.title);
        el(b, "image", Catalogue.image("cover", v.id));
        if (!reviewsOf(v).isEmpty()) {
            el(b, "douban_comment_url", "http://videos.example" + BackendServer.API + "doubanClick/" + v.id);
        }
        el(b, "description", r.get("description"));
        el(b, "pubdate", r.get("pubdate"));
        el(b, "year", r.get("year"));
        el(b, "language", r.get("language"));
        el(b, "area", catalogue.areaName(r.num("area", 0)));
        el(b, "play_count", v.playCount());
        el(b, "avg_score", String.format(Locale.ROOT, "%.1f", v.score));
        el(b, "score_count", v.scoreCount);
        el(b, "duration", r.get("duration"));
        b.append("<play_addresses>");
        for (String site : v.sites) {
            b.append("<address type=\"mp4\" name=\"").append(esc(catalogue.site(site)[0])).append("\" url=\"")
                    .append(esc(Catalogue.image("logo", site))).append("\"/>");
        }
        b.append("</play_addresses><tags>");
        for (int tag : v.tags) {
            b.append("<tag id=\"").append(tag).append("\" name=\"").append(esc(catalogue.tagName(tag))).append("\"/>");
        }
        b.append("</tags>");
        for (String role : new String[] { "director", "actor", "writer" }) {
            b.append('<').append(role).append("s>");
            for (int id : r.ids(role + "s")) {
                String[] person = catalogue.person(id);
                b.append('<').append(role).append(" id=\"").append(id).append("\" name=\"").append(esc(person[0])).append('"');
                if (person[1] != null) {
                    b.append(" weibo_id=\"").append(esc(person[1])).append('"');
                }
                b.append("/>");
            }
            b.append("</").append(role).append("s>");
        }
        if (v.episodeTitles.length > 0) {
            b.append("<episodes count=\"").append(v.episodes).append("\">");
            for (int i = 0; i < v.episodeTitles.length; i++) {
                b.append("<episode id=\"").append(i).append("\">");
                el(b, "title", v.episodeTitles[i]);
                el(b, "image", Catalogue.image("episode", v.id + "-" + i));
                el(b, "description", v.title + ", episode " + (i + 1) + ": " + v.episodeTitles[i]);
                el(b, "weight", i + 1);
                b.append("</episode>");
            }
            b.append("</episodes>");
        } else if (v.isSerial()) {
            el(b, "episodes_count", v.episodes);
            b.append("<lost_episodes>");
            for (int lost : v.lost) {
                b.append("<episode id=\"").append(lost).append("\"/>");
            }
            b.append("</lost_episodes>");
        }
        b.append("</video>");
    }

    private static void el(StringBuilder b, String name, Object text) {
        if (text != null) {
            b.append('<').append(name).append('>').append(esc(text)).append("</").append(name).append('>');
        }
    }

    // ---- reviews and scores ----

    private List<Record> reviewsOf(Video v) {
        return catalogue.all("review").stream().filter(r -> r.num("video", 0) == v.id).collect(Collectors.toList());
    }

    private Reply reviews(Video v) {
        StringBuilder b = new StringBuilder("<response>");
        for (Record r : reviewsOf(v)) {
            b.append("<review>");
            el(b, "id", r.id);
            el(b, "author_icon", Catalogue.image("author", r.id));
            el(b, "author_name", r.get("author"));
            el(b, "update_at", r.get("date"));
            el(b, "rating", r.get("rating"));
            el(b, "title", r.get("title"));
            el(b, "summary", r.get("summary"));
            b.append("</review>");
        }
        return Reply.xml(b.append("</response>"));
    }

    /**
     * Adds the client's score (1-5 stars, 2-10 points on the app's 10-point scale) to the average;
     * a client that scores again replaces its earlier score.
     */
    private Reply score(Video v, String uid, int stars) {
        if (stars < 1 || stars > 5) {
            return Reply.xml("<error>A score is 1 to 5</error>");
        }
        Integer earlier = scores.computeIfAbsent(v.id, k -> new HashMap<>()).put(uid, stars);
        double total = (double) v.score * v.scoreCount + stars * 2;
        if (earlier != null) {
            total -= earlier * 2;
        } else {
            v.scoreCount++;
        }
        v.score = (float) (total / v.scoreCount);
        return Reply.xml("<response><video id=\"" + v.id + "\" avg_score=\"" + String.format(Locale.ROOT, "%.2f", v.score)
                + "\" score_count=\"" + v.scoreCount + "\"/></response>");
    }

    private Reply scored(Video v, String uid) {
        boolean scored = scores.getOrDefault(v.id, new HashMap<>()).containsKey(uid);
        return Reply.xml("<response><scored>" + scored + "</scored></response>");
    }

    // ---- play sources ----

    /**
     * <types>/mp4/<id>?episode_id&operation: the video's sites, each with the URLs of its segment
     * files for that episode; with operation=download only the sites that allow downloads. A lost or
     * unknown episode has no sites.
     */
    private Reply sites(Call call, int type, int id) {
        Video v = catalogue.videos.get(id);
        if (v == null || v.type != type) {
            return Reply.status(404, "No such video");
        }
        int episode = v.isSerial() ? call.intParam("episode_id", -1) : 0;
        boolean download = "download".equals(call.param("operation"));
        StringBuilder b = new StringBuilder("<response>");
        for (String name : v.hasEpisode(episode) ? v.sites : new String[0]) {
            String[] site = catalogue.site(name);
            if (download && "0".equals(site[1])) {
                continue;
            }
            b.append("<mp4 type=\"mp4\" name=\"").append(name).append("\" logo=\"").append(esc(Catalogue.image("logo", name)))
                    .append("\" definition=\"").append(site[3]).append("\" downloadable=\"").append(site[1])
                    .append("\" pausable=\"").append(site[2]).append("\">");
            for (int i = 0, n = catalogue.segments(v, name); i < n; i++) {
                el(b, "url", Media.segmentUrl(v.id, episode, name, i));
            }
            b.append("</mp4>");
        }
        return Reply.xml(b.append("</response>"));
    }

    // ---- filters and home page ----

    /** all_tags, all_areas, all_years of a type: the values that its videos have. */
    private Reply filters(int type, String which) {
        Map<Integer, String> items = "all_years".equals(which) ? new TreeMap<>(Comparator.reverseOrder()) : new TreeMap<>();
        String element = which.startsWith("all_") ? which.substring(4, which.length() - 1) : "";
        if (!Arrays.asList("tag", "area", "year").contains(element)) {
            return Reply.status(404, "Not found");
        }
        for (Video v : catalogue.videos.values()) {
            if (v.type != type) {
                continue;
            }
            if ("tag".equals(element)) {
                for (int tag : v.tags) {
                    items.put(tag, catalogue.tagName(tag));
                }
            } else if ("area".equals(element)) {
                items.put(v.record.num("area", 0), catalogue.areaName(v.record.num("area", 0)));
            } else {
                items.put(v.record.num("year", 0), v.record.get("year"));
            }
        }
        StringBuilder b = new StringBuilder("<response>");
        items.forEach((id, label) -> b.append('<').append(element).append(" id=\"").append(id).append("\">")
                .append(esc(label)).append("</").append(element).append('>'));
        return Reply.xml(b.append("</response>"));
    }

    private Reply collections() {
        StringBuilder b = new StringBuilder("<response><collections>");
        for (Record r : catalogue.all("collection")) {
            b.append("<collection id=\"").append(r.id).append("\"><name>").append(esc(r.get("name"))).append("</name><images>");
            for (int id : r.ids("videos")) {
                b.append("<image url=\"").append(esc(Catalogue.image("banner", id))).append("\" click_url=\"truecolor-kankan://videos/")
                        .append(id).append("\"/>");
            }
            b.append("</images></collection>");
        }
        return Reply.xml(b.append("</collections></response>"));
    }

    /** A collection's items: line1 is the rating (type 1), line2 the play count (type 0). */
    private Reply collection(int id) {
        Record r = catalogue.one("collection", id);
        if (r == null) {
            return Reply.status(404, "No collection " + id);
        }
        StringBuilder b = new StringBuilder("<response><collection><items>");
        for (int videoId : r.ids("videos")) {
            Video v = catalogue.videos.get(videoId);
            int first = 0;
            while (v.isSerial() && !v.hasEpisode(first)) {
                first++;
            }
            b.append("<item>");
            el(b, "title", v.title);
            el(b, "image", Catalogue.image("cover", v.id));
            el(b, "detail_url", "truecolor-kankan://videos/" + v.id);
            el(b, "play_url", "truecolor-kankan://videos/" + v.id + "/x" + (v.isSerial() ? "/" + first : ""));
            b.append("<line1 type=\"1\">").append(String.format(Locale.ROOT, "%.1f", v.score)).append("</line1>");
            b.append("<line2 type=\"0\">").append(v.playCount()).append("</line2>");
            b.append("</item>");
        }
        return Reply.xml(b.append("</items></collection></response>"));
    }

    // ---- ads, square, messages ----

    /** ads?type (all of a type), ads/random?type (one of them, at random), ads/<id>. */
    private Reply ads(Call call, String[] p) {
        List<Record> found = new ArrayList<>();
        if (p.length > 1 && !"random".equals(p[1])) {
            Record ad = catalogue.one("ad", Integer.parseInt(p[1]));
            if (ad != null) {
                found.add(ad);
            }
        } else {
            int type = call.intParam("type", 0);
            for (Record ad : catalogue.all("ad")) {
                if (ad.num("type", 0) == type) {
                    found.add(ad);
                }
            }
            if (p.length > 1 && !found.isEmpty()) {
                found = List.of(found.get(random.nextInt(found.size())));
            }
        }
        StringBuilder b = new StringBuilder("<response>");
        for (Record ad : found) {
            b.append("<ad id=\"").append(ad.id).append("\">");
            el(b, "file_path", Catalogue.image("ad", ad.id));
            el(b, "click_url", ad.get("click_url"));
            b.append("</ad>");
        }
        return Reply.xml(b.append("</response>"));
    }

    private Reply squares() {
        StringBuilder b = new StringBuilder("<response>");
        for (Record tile : catalogue.all("tile")) {
            String[] size = tile.get("size").split("x");
            String[] portrait = tile.list("portrait", ",");
            String[] landscape = tile.list("landscape", ",");
            b.append("<item>");
            el(b, "image", Catalogue.image("tile", tile.id + "-" + tile.get("size")));
            el(b, "url", tile.get("url"));
            el(b, "width", size[0]);
            el(b, "height", size[1]);
            el(b, "x_portrait", portrait[0]);
            el(b, "y_portrait", portrait[1]);
            el(b, "x_landscape", landscape[0]);
            el(b, "y_landscape", landscape[1]);
            b.append("</item>");
        }
        return Reply.xml(b.append("</response>"));
    }

    private Reply messages(int minId) {
        StringBuilder b = new StringBuilder("<response>");
        for (Record m : catalogue.all("message")) {
            if (m.id > minId) {
                b.append("<message id=\"").append(m.id).append("\" type=\"").append(m.num("type", 0)).append("\">");
                el(b, "type_name", m.get("type_name"));
                el(b, "title", m.get("title"));
                el(b, "url", m.get("url"));
                el(b, "created_at", m.get("date"));
                b.append("</message>");
            }
        }
        return Reply.xml(b.append("</response>"));
    }

    // ---- what clients post ----

    private Reply createFeedback(Call call) {
        String content = call.param("content");
        if (!call.isPost() || content == null || content.trim().isEmpty()) {
            return Reply.xml("<result status=\"failure\"/>");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
        feedbacks.computeIfAbsent(call.header("Client-Uid"), k -> new ArrayList<>()).add(new String[] {
                Integer.toString(call.intParam("type", 100)), content.trim(), call.param("email"), call.param("qq"), time });
        return Reply.xml("<result status=\"success\"/>");
    }

    /** This client's feedbacks, oldest first, each followed by the staff reply (type -1) to it. */
    private Reply feedbackList(Call call) {
        StringBuilder b = new StringBuilder("<response><feedbacks>");
        List<String[]> mine = feedbacks.getOrDefault(call.header("Client-Uid"), new ArrayList<>());
        for (int i = 0; i < mine.size(); i++) {
            String[] f = mine.get(i);
            b.append("<feedback type=\"").append(esc(f[0])).append("\"><reply>false</reply>");
            el(b, "created_at", f[4]);
            el(b, "message", f[1]);
            b.append("</feedback><feedback type=\"-1\"><reply>true</reply>");
            el(b, "created_at", f[4]);
            el(b, "message", replyTo(f, i + 1));
            b.append("</feedback>");
        }
        return Reply.xml(b.append("</feedbacks></response>"));
    }

    /** A content request is answered from the catalogue; other kinds get their number and a contact. */
    private String replyTo(String[] feedback, int number) {
        int type = Integer.parseInt(feedback[0]);
        if (type == 3) {
            List<Video> found = new ArrayList<>();
            String content = feedback[1].toLowerCase(Locale.ROOT);
            for (Video v : catalogue.videos.values()) {
                if (content.contains(v.title.toLowerCase(Locale.ROOT))) {
                    found.add(v);
                }
            }
            return found.isEmpty() ? "We have added your request to the list for our editors."
                    : "Already in the catalogue: " + found.stream().map(v -> v.title).collect(Collectors.joining(", ")) + ".";
        }
        String kind = type > 0 && type < FEEDBACK_TYPES.length ? FEEDBACK_TYPES[type] : "message";
        String contact = feedback[2] != null ? feedback[2] : feedback[3] != null ? "QQ " + feedback[3] : null;
        return "Thank you for your " + kind + " (number " + number + ")."
                + (contact != null ? " We will write to " + contact + "." : "");
    }

    /** clientActions/create: data = "type-p0[-p1][-p2];...", stored per client. */
    private Reply createClientActions(Call call) {
        String data = call.param("data");
        if (!call.isPost() || data == null || !ACTIONS.matcher(data).matches()) {
            return Reply.xml("<result status=\"failure\"/>");
        }
        for (String action : data.split(";")) {
            String[] parts = action.split("-", 2);
            clientActions.add(new String[] { call.header("Client-Uid"), parts[0], parts[1] });
        }
        return Reply.xml("<result status=\"success\"/>");
    }

    // ---- downloads.example/mediacenter ----

    Reply mediacenter(String file, Media media) {
        switch (file) {
            case "client_setting.xml":
                return clientSetting();
            case "new_client.xml": {
                Record c = catalogue.table("client");
                return Reply.xml("<response><versioncode>" + c.num("versioncode", 0) + "</versioncode><version>"
                        + esc(c.get("version")) + "</version><downurl>" + esc(Media.DOWNLOADS + c.get("file"))
                        + "</downurl><whatisnew>" + esc(c.get("whatisnew")) + "</whatisnew><forceupdate>"
                        + Boolean.parseBoolean(c.get("forceupdate")) + "</forceupdate></response>");
            }
            case "recommendation.xml": {
                StringBuilder b = new StringBuilder("<response>");
                el(b, "Title", catalogue.table("recommendation").get("title"));
                for (Record app : catalogue.all("app")) {
                    b.append("<Application>");
                    el(b, "name", app.get("name"));
                    el(b, "description", app.get("description"));
                    el(b, "image", Catalogue.image("icon", app.id));
                    el(b, "intent", app.get("intent"));
                    el(b, "url", Media.DOWNLOADS + app.get("file"));
                    b.append("</Application>");
                }
                return Reply.xml(b.append("</response>"));
            }
            default:
                return media.apk(file);
        }
    }

    private Reply clientSetting() {
        Record s = catalogue.table("settings");
        StringBuilder b = new StringBuilder("<response>");
        for (String flag : new String[] { "hasAd", "hasImageAd", "hasExternalPlayer", "fromMarket", "showLogo" }) {
            el(b, flag, Boolean.parseBoolean(s.get(flag)));
        }
        b.append("<NoAdDevices>");
        for (String device : s.list("NoAdDevices", ",")) {
            el(b, "device", device);
        }
        b.append("</NoAdDevices><Priorities>");
        for (String priority : s.list("Priorities", ";")) {
            b.append("<Priority>");
            for (String source : priority.split(",")) {
                el(b, "source", source.trim());
            }
            b.append("</Priority>");
        }
        return Reply.xml(b.append("</Priorities></response>"));
    }
}
