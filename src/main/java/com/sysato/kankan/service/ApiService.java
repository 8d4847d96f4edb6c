/*
 * Wraps the app's remote HTTP API. Each public method builds a URL, either from baseUrl or from a
 * fixed address for the settings, user and sync services. It creates a GET or POST through the
 * shared ApiClient, passes it with a matching parser to execute, and casts the parsed object to
 * its own return type. Small integer codes for category and sort order are turned into path
 * segments or query values through lookup tables. Account calls build a JSON body and encrypt it
 * with SecurityUtils, sending the timestamp they used as the s field. Afterwards they record any
 * positive timestamp the server returns in serverTime, so later signed calls follow the server's
 * clock.
 */
package com.sysato.kankan.service;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;

import com.sysato.kankan.service.client.ApiClient;
import com.sysato.kankan.service.client.BaseHttpClient;
import com.sysato.kankan.service.client.BasicAuthClient;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.parser.AdParser;
import com.sysato.kankan.service.parser.AppParser;
import com.sysato.kankan.service.parser.VideoSiteParser;
import com.sysato.kankan.service.parser.CategoriesParser;
import com.sysato.kankan.service.parser.CloudFavouritesParser;
import com.sysato.kankan.service.parser.CollectionListParser;
import com.sysato.kankan.service.parser.CollectionsParser;
import com.sysato.kankan.service.parser.VideoInfoReviewParser;
import com.sysato.kankan.service.parser.FeedbackListParser;
import com.sysato.kankan.service.parser.FilterListParser;
import com.sysato.kankan.service.parser.MessageListParser;
import com.sysato.kankan.service.parser.PostResultParser;
import com.sysato.kankan.service.parser.RecommendationListParser;
import com.sysato.kankan.service.parser.ScoredResultParser;
import com.sysato.kankan.service.parser.ServerSettingParser;
import com.sysato.kankan.service.parser.UploadImageParser;
import com.sysato.kankan.service.parser.UserParser;
import com.sysato.kankan.service.parser.SetScoreResultParser;
import com.sysato.kankan.service.parser.SiteUrlParser;
import com.sysato.kankan.service.parser.UserServiceTypeParser;
import com.sysato.kankan.service.parser.VersionInfoParser;
import com.sysato.kankan.service.parser.VideoInfoParser;
import com.sysato.kankan.service.parser.VideoSearchResultParser;
import com.sysato.kankan.service.types.AdResult;
import com.sysato.kankan.service.types.AppResult;
import com.sysato.kankan.service.types.Categories;
import com.sysato.kankan.service.types.CloudFavouritesType;
import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.service.types.PostResult;
import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.service.types.ScoredResult;
import com.sysato.kankan.service.types.ServerSetting;
import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.SetScoreResult;
import com.sysato.kankan.service.types.UploadImage;
import com.sysato.kankan.service.types.UserServiceType;
import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSearchResult;
import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.SecurityUtils;
import com.sysato.thirthparty.Platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the HTTP client, the request executor, the base URL and the last server timestamp.
 * getInstance shares one lazily created instance, but the public constructor also allows separate
 * instances, each with its own serverTime and baseUrl.
 */
public class ApiService {

    private final static String TAG = ApiService.class.getCanonicalName();

    /**
     * Indexed by the integer type code, from 0 for movie to 4 for sport. listVideos sends the
     * entry as the type parameter, and any index outside 0..4 gives null instead.
     */
    private static final String[] categoryTypes = new String[] { "movie", "tv", "cartoon", "variety", "sport" };
    /**
     * Indexed by the sort code 0..2. In listVideos, order 1 becomes top_rated and any out-of-range
     * code becomes null.
     */
    private static final String[] orderTypes = new String[] { "top_played", "top_rated", "top_updated" };

    /**
     * Created once in the constructor and wrapped by requestExecutor, so every call in this class
     * goes through the same client.
     */
    private final DefaultHttpClient httpClient;
    private ApiClient requestExecutor;

    /**
     * The field is static, so setHost on any instance changes the value seen by all of them. Each
     * instance's baseUrl, however, is rebuilt only by its own setHost.
     */
    public static String host = "videos.example";
    /**
     * Ends with a slash, so endpoint names such as categories are appended directly with no
     * separator.
     */
    private String baseUrl = String.format("http://%s%s", host, "/video_kankan_tags/v2/api/");

    /**
     * Timestamp last returned by the server, used to sign requests
     */
    private long serverTime;

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static ApiService instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    /**
     * Builds a fresh HTTP client and wraps it in BasicAuthClient. All request creation and
     * execution below go through that executor.
     */
    public ApiService() {
        httpClient = BaseHttpClient.createHttpClient();
        requestExecutor = new BasicAuthClient(httpClient);
    }

    /**
     * Rebuilds baseUrl with the same path suffix, so later relative calls go to the new host.
     * Methods that use a hardcoded full address are not affected.
     */
    public final void setHost(final String host) {
        ApiService.host = host;
        baseUrl = String.format("http://%s%s", host, "/video_kankan_tags/v2/api/");
    }

    /**
     * Only a positive timestamp replaces serverTime. A null result, or a response whose timestamp
     * is 0, keeps the previous value instead of resetting it.
     */
    private void updateServerTime(final JsonType jsonType) {
        if (jsonType != null && jsonType.timestamp > 0) {
            this.serverTime = jsonType.timestamp;
        }
    }

    /**
     * Writes the profile as a UTF-8 JSON object. Nickname and image_url are left out when null,
     * while gender and age are always written: nickname null, gender 1 and age 20 give
     * {"gender":1,"age":20}. Returns null if the generator throws IOException.
     */
    private static String buildProfileJson(final String nickname, final int gender,
            final int age, final String imageUrl) {
        final JsonFactory jsonFactory = new JsonFactory();
        String json = null;
        try {
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            final JsonGenerator jsonGen = jsonFactory.createJsonGenerator(outputStream, JsonEncoding.UTF8);
            jsonGen.writeStartObject();
            if (nickname != null) {
                jsonGen.writeStringField("nickname", nickname);
            }
            jsonGen.writeNumberField("gender", gender);
            jsonGen.writeNumberField("age", age);
            if (imageUrl != null) {
                jsonGen.writeStringField("image_url", imageUrl);
            }
            jsonGen.writeEndObject();
            // Closing flushes the generator's buffered output into the stream. Reading the stream
            // before this step could return incomplete JSON.
            jsonGen.close();
            json = outputStream.toString();
        } catch (IOException e) {
        }
        return json;
    }

    /**
     * Chooses the JSON key for the user id from the platform; any platform not listed leaves the
     * key as the empty string. It then writes id, nickname and image_url as string fields, and
     * returns null on IOException.
     */
    private static String buildPlatformJson(final Platform platform, final String id,
            final String nickname, final String imageUrl) {
        String platformIdKey = "";
        if (platform == Platform.SINA) {
            platformIdKey = "weibo_id";
        } else if (platform == Platform.RENREN) {
            platformIdKey = "renren_id";
        } else if (platform == Platform.FACEBOOK) {
            platformIdKey = "facebook_id";
        } else if (platform == Platform.QQ) {
            platformIdKey = "qq";
        }
        final JsonFactory jsonFactory = new JsonFactory();
        String json = null;
        try {
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            final JsonGenerator jsonGen = jsonFactory.createJsonGenerator(outputStream, JsonEncoding.UTF8);
            jsonGen.writeStartObject();
            jsonGen.writeStringField(platformIdKey, id);
            jsonGen.writeStringField("nickname", nickname);
            jsonGen.writeStringField("image_url", imageUrl);
            jsonGen.close();
            json = outputStream.toString();
        } catch (IOException e) {
        }
        return json;
    }

    /**
     * Produces the single password field using Jackson's own string escaping. changePassword uses
     * this, while fastRegister formats its JSON by hand with escapeJson.
     */
    private static String buildPasswordJson(final String password) {
        final JsonFactory jsonFactory = new JsonFactory();
        String json = null;
        try {
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            final JsonGenerator jsonGen = jsonFactory.createJsonGenerator(outputStream, JsonEncoding.UTF8);
            jsonGen.writeStartObject();
            jsonGen.writeStringField("password", password);
            jsonGen.writeEndObject();
            jsonGen.close();
            json = outputStream.toString();
        } catch (IOException e) {
        }
        return json;
    }

    // Escapes quotes and backslashes so the value can be placed inside a JSON string
    private static String escapeJson(final String value) {
        // Backslashes are replaced before quotes; in the reverse order the backslash just added
        // before each quote would be doubled again. For example, a"b\ becomes a\"b\\.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Prefers the last server-reported time so signed requests match the server's clock. Until a
     * response has supplied one, serverTime is still 0 and the device clock in milliseconds is
     * used instead.
     */
    private long getTimestamp() {
        return serverTime > 0 ? serverTime : System.currentTimeMillis();
    }

    // build url

    private static final String[] categoryPaths = new String[] { "movies", "tvs", "cartoons",
            "varieties", "sports"
    };

    /**
     * Maps type codes 0..4 to plural path segments, so 0 gives movies and 3 gives varieties. Any
     * other code returns null, and callers treat that as a reason to send no request.
     */
    private static String getTypePath(final int type) {
        return type >= 0 && type < categoryPaths.length ? categoryPaths[type] : null;
    }

    /**
     * A negative number means not set and becomes null, so page -1 gives a null parameter value
     * while 0 gives "0".
     */
    private static String toNullableString(final int value) {
        return value < 0 ? null : Integer.toString(value);
    }

    /**
     * Every endpoint method follows one pattern: format the URL, create the request, run it with a
     * new parser instance, and cast the returned object to the expected type.
     */
    public final Categories getCategories() throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "categories");
        final HttpGet get = requestExecutor.createGet(url);
        return (Categories) requestExecutor.execute(get, new CategoriesParser());
    }

    public final VideoSearchResult getCategoryVideos(final int categoryId) throws ServiceException {
        // The category id goes into the path, so id 12 is requested as categories/12.
        final String url = String.format("%s%s/%d", baseUrl, "categories", categoryId);
        final HttpGet get = requestExecutor.createGet(url);
        return (VideoSearchResult) requestExecutor.execute(get, new VideoSearchResultParser());
    }

    /**
     * Fetches one home page collection by its id. getHomeCollections below lists all of them from
     * the same endpoint without an id.
     */
    public final CollectionList getCollection(final int id) throws ServiceException {
        final String url = String.format("%s%s/%d", baseUrl, "homePageVideoCollections", id);
        final HttpGet get = requestExecutor.createGet(url);
        return (CollectionList) requestExecutor.execute(get, new CollectionListParser());
    }

    public final Collections getHomeCollections() throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "homePageVideoCollections");
        final HttpGet get = requestExecutor.createGet(url);
        return (Collections) requestExecutor.execute(get, new CollectionsParser());
    }

    /**
     * Fetches reviews for an existing VideoInfo, whose id forms the path, and hands that same
     * object to the parser. A null input returns null without any request.
     */
    public final VideoInfo getDoubanReviews(final VideoInfo videoInfo) throws ServiceException {
        VideoInfo result = null;
        if (videoInfo != null) {
            // No slash is added before the id because the endpoint literal already ends with one,
            // so id 42 is appended directly as the final segment.
            final String url = String.format("%s%s%d", baseUrl, "videos/doubanReviews/",
                    videoInfo.id);
            final HttpGet get = requestExecutor.createGet(url);
            result = (VideoInfo) requestExecutor.execute(get, new VideoInfoReviewParser(videoInfo));
        }
        return result;
    }

    public final VideoInfo getVideo(final int videoId) throws ServiceException {
        final String url = String.format("%s%s/%d", baseUrl, "videos", videoId);
        final HttpGet get = requestExecutor.createGet(url);
        return (VideoInfo) requestExecutor.execute(get, new VideoInfoParser());
    }

    /**
     * Asks for updates on several videos in one request by joining their ids with commas in the
     * path. A null or empty list returns null without contacting the server.
     */
    public final VideoSearchResult getVideoUpdates(final ArrayList<VideoInfo> videos) throws ServiceException {
        VideoSearchResult videoList = null;
        if (videos != null && !videos.isEmpty()) {
            int size = videos.size();
            final StringBuilder urlBuilder = new StringBuilder();
            // The first id is written with no separator and the loop adds a comma before each
            // later one, so ids 3, 7 and 9 give updates/3,7,9.
            urlBuilder.append(baseUrl).append("videos/updates/").append(videos.get(0).id);
            for (int i = 1; i < size; i++) {
                urlBuilder.append(',').append(videos.get(i).id);
            }
            final HttpGet get = requestExecutor.createGet(urlBuilder.toString());
            videoList = (VideoSearchResult) requestExecutor.execute(get, new VideoSearchResultParser());
        }
        return videoList;
    }

    public final VideoSearchResult getVideosByIds(final int[] videoIds) throws ServiceException {
        VideoSearchResult videoList = null;
        if (videoIds != null && videoIds.length > 1) {
            // Builds the same comma-joined id path as getVideoUpdates, here from plain int ids.
            final StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(baseUrl).append("videos/").append(videoIds[0]);
            for (int i = 1, size = videoIds.length; i < size; i++) {
                urlBuilder.append(',').append(videoIds[i]);
            }
            final HttpGet get = requestExecutor.createGet(urlBuilder.toString());
            videoList = (VideoSearchResult) requestExecutor.execute(get, new VideoSearchResultParser());
        }
        return videoList;
    }

    public final VideoSearchResult getAlsoLikes(final int videoId) throws ServiceException {
        final String url = String.format("%s%s%d", baseUrl, "videos/alsoLikes/", videoId);
        final HttpGet get = requestExecutor.createGet(url);
        return (VideoSearchResult) requestExecutor.execute(get, new VideoSearchResultParser());
    }

    /**
     * Builds a filtered, paged video listing. The type and order codes go through categoryTypes
     * and orderTypes, tagId and page become null when negative, and area and year are passed
     * through as given. For example, type 1, order 0 and page 2 send type=tv, order=top_played and
     * page=2.
     */
    public final VideoSearchResult listVideos(final int type, final int order, final int tagId,
            final String area, final String year, final int page) throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "videos");
        final HttpGet get = requestExecutor.createGet(url,
                new BasicNameValuePair("type", type >= 0 && type < categoryTypes.length ? categoryTypes[type]
                        : null),
                new BasicNameValuePair("tag_id", toNullableString(tagId)),
                new BasicNameValuePair("area_id", toNullableString(-1)),
                new BasicNameValuePair("area", area),
                new BasicNameValuePair("year", year),
                new BasicNameValuePair("page", toNullableString(page)),
                new BasicNameValuePair("order", order >= 0 && order < orderTypes.length ? orderTypes[order]
                        : null));
        return (VideoSearchResult) requestExecutor.execute(get, new VideoSearchResultParser());
    }

    /**
     * Sends keywords as the word parameter; a negative page becomes null.
     */
    public final VideoSearchResult searchVideos(final String keywords, final int page) throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "videos/search");
        final HttpGet get = requestExecutor.createGet(url,
                new BasicNameValuePair("word", keywords),
                new BasicNameValuePair("page", toNullableString(page)));
        return (VideoSearchResult) requestExecutor.execute(get, new VideoSearchResultParser());
    }

    /**
     * getAds and getRandomAds send the same type parameter and both use AdParser; only the
     * endpoint differs.
     */
    public final AdResult getAds(final int type) throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "ads");
        final HttpGet get = requestExecutor.createGet(url,
                new BasicNameValuePair("type", toNullableString(type)));
        return (AdResult) requestExecutor.execute(get, new AdParser());
    }

    public final AdResult getRandomAds(final int type) throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "ads/random");
        final HttpGet get = requestExecutor.createGet(url,
                new BasicNameValuePair("type", toNullableString(type)));
        return (AdResult) requestExecutor.execute(get, new AdParser());
    }

    public final AdResult getAd(final int id) throws ServiceException {
        final String url = String.format("%s%s%d", baseUrl, "ads/", id);
        final HttpGet get = requestExecutor.createGet(url);
        return (AdResult) requestExecutor.execute(get, new AdParser());
    }

    /**
     * Resolves an mp4 address for a video, with videoType choosing the path segment: type 0 with
     * id 5 requests movies/mp4/5. An unknown type returns null without a request. A negative
     * episodeId sends a null episode_id, and operation is set to download only when local is true.
     */
    public final VideoSite getMp4Site(final int videoType, final int videoId, final int episodeId,
            final boolean local) throws ServiceException {
        VideoSite mp4Site = null;
        final String type = getTypePath(videoType);
        if (type != null) {
            final String url = String.format("%s%s/mp4/%d", baseUrl, type, videoId);
            final HttpGet get = requestExecutor.createGet(url,
                    new BasicNameValuePair("episode_id", episodeId < 0 ? null
                            : Integer.toString(episodeId)),
                    new BasicNameValuePair("operation", local ? "download" : null));
            // The parser is told which kind of site entry to read, here mp4.
            mp4Site = (VideoSite) requestExecutor.execute(get, new VideoSiteParser("mp4"));
        }
        return mp4Site;
    }

    /**
     * Posts to a full URL supplied by the caller rather than to baseUrl, sending data and
     * subtitles as the form fields data and extra_data.
     */
    public final VideoSite.Site submitVideoSite(final String siteUrl, final String data,
            final String subtitles) throws ServiceException {
        final HttpPost post = requestExecutor.createPost(siteUrl,
                new BasicNameValuePair("data", data),
                new BasicNameValuePair("extra_data", subtitles));
        return (VideoSite.Site) requestExecutor.execute(post, new SiteUrlParser());
    }

    /**
     * The tag, area and year lookups share one shape. The type code selects the category path, an
     * unknown code returns null, and FilterListParser is told which kind of filter to read.
     */
    public final FilterList getTagFilters(final int type) throws ServiceException {
        FilterList result = null;
        final String s = getTypePath(type);
        if (s != null) {
            final String url = String.format("%s%s/all_tags", baseUrl, s);
            final HttpGet get = requestExecutor.createGet(url);
            result = (FilterList) requestExecutor.execute(get, new FilterListParser("tag"));
        }
        return result;
    }

    public final FilterList getAreaFilters(final int type) throws ServiceException {
        FilterList result = null;
        final String s = getTypePath(type);
        if (s != null) {
            final String url = String.format("%s%s/all_areas", baseUrl, s);
            final HttpGet get = requestExecutor.createGet(url);
            result = (FilterList) requestExecutor.execute(get, new FilterListParser("area"));
        }
        return result;
    }

    /**
     * Behaves like the tag and area lookups, but returns early instead of filling a result
     * variable.
     */
    public final FilterList getYearFilters(final int type) throws ServiceException {
        FilterList result = null;
        final String s = getTypePath(type);
        if (s == null)
            return result;
        final String url = String.format("%s%s/all_years", baseUrl, s);
        final HttpGet get = requestExecutor.createGet(url);
        return (FilterList) requestExecutor.execute(get, new FilterListParser("year"));
    }

    /**
     * Reads client settings from a fixed .xml resource on a separate download host, so setHost has
     * no effect on it.
     */
    public final ServerSetting getServerSetting() throws ServiceException {
        final String serverSettingUrl = "http://downloads.example/mediacenter/client_setting.xml";
        final HttpGet get = requestExecutor.createGet(serverSettingUrl);
        return (ServerSetting) requestExecutor.execute(get, new ServerSettingParser());
    }

    /**
     * Fetches version details from the same fixed download host, parsed by VersionInfoParser.
     */
    public final VersionInfo getVersionInfo() throws ServiceException {
        final String versionInfoUrl = "http://downloads.example/mediacenter/new_client.xml";
        final HttpGet get = requestExecutor.createGet(versionInfoUrl);
        return (VersionInfo) requestExecutor.execute(get, new VersionInfoParser());
    }

    /**
     * Fetches recommendations from the same fixed download host.
     */
    public final RecommendationList getRecommendations() throws ServiceException {
        final String recommendationUrl = "http://downloads.example/mediacenter/recommendation.xml";
        final HttpGet get = requestExecutor.createGet(recommendationUrl);
        return (RecommendationList) requestExecutor.execute(get, new RecommendationListParser());
    }

    /**
     * Uses a fixed full address rather than baseUrl, so setHost does not redirect this call.
     */
    public final AppResult getSquares() throws ServiceException {
        final String squareUrl = "http://videos.example/video_kankan_tags/v2/api/squares";
        final HttpGet get = requestExecutor.createGet(squareUrl);
        return (AppResult) requestExecutor.execute(get, new AppParser());
    }

    public final FeedbackList getFeedbacks() throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "feedbacks");
        final HttpGet get = requestExecutor.createGet(url);
        return (FeedbackList) requestExecutor.execute(get, new FeedbackListParser());
    }

    /**
     * Returns true only when a ScoredResult is parsed and its success flag is set; a null result
     * counts as not scored.
     */
    public final boolean isVideoScored(final int videoId) throws ServiceException {
        final String url = String.format("%s%s/%d", baseUrl, "videos/scored", videoId);
        final HttpGet get = requestExecutor.createGet(url);
        final ScoredResult result = (ScoredResult) requestExecutor.execute(get, new ScoredResultParser());
        return result != null && result.success;
    }

    /**
     * min_id is always sent, even when negative, unlike the page parameters that go through
     * toNullableString.
     */
    public final MessageList getMessages(final int minId) throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "messages");
        final HttpGet get = requestExecutor.createGet(url,
                new BasicNameValuePair("min_id", Integer.toString(minId)));
        return (MessageList) requestExecutor.execute(get, new MessageListParser());
    }

    /**
     * Submit content feedback
     */
    public final PostResult createFeedback(int type, final String content, final String email, final String qq) throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "feedbacks/create");
        // Type is always sent as a number; content, email and qq are passed through as given.
        final HttpPost post = requestExecutor.createPost(url,
                new BasicNameValuePair("type", Integer.toString(type)),
                new BasicNameValuePair("content", content),
                new BasicNameValuePair("email", email),
                new BasicNameValuePair("qq", qq));
        return (PostResult) requestExecutor.execute(post, new PostResultParser());
    }

    /**
     * The video id goes in the path and the score is sent as a form field.
     */
    public final SetScoreResult scoreVideo(final int videoId, int score) throws ServiceException {
        final String url = String.format("%s%s/%d", baseUrl, "videos/score", videoId);
        final HttpPost post = requestExecutor.createPost(url,
                new BasicNameValuePair("score", Integer.toString(score)));
        return (SetScoreResult) requestExecutor.execute(post, new SetScoreResultParser());
    }

    /**
     * The clientActions string is sent unchanged in the data field.
     */
    public final PostResult createClientAction(final String clientActions) throws ServiceException {
        final String url = String.format("%s%s", baseUrl, "clientActions/create");
        final HttpPost post = requestExecutor.createPost(url, new BasicNameValuePair("data", clientActions));
        return (PostResult) requestExecutor.execute(post, new PostResultParser());
    }

    /**
     * Uses getTimestamp, so s carries the server time once one is known and the device clock
     * before that. The favourites string is posted without encryption, and this response does not
     * update serverTime.
     */
    public final CloudFavouritesType mergeFavourites(final String favourites) throws ServiceException {
        final long timestamp = getTimestamp();
        final String cloudUrl = "http://sync.example/api/favorites/merge";
        final HttpPost post = requestExecutor.createPost(cloudUrl,
                new BasicNameValuePair("s", Long.toString(timestamp)),
                new BasicNameValuePair("favorites", favourites));
        return (CloudFavouritesType) requestExecutor.execute(post, new CloudFavouritesParser());
    }

    /**
     * Builds the JSON by hand with escapeJson and uses serverTime directly rather than
     * getTimestamp. Both encryption and the s field therefore use whatever server time is stored,
     * which is 0 if none has been received. The response's timestamp then updates serverTime for
     * later calls.
     */
    public final UserServiceType fastRegister(final String password) throws ServiceException {
        final String json = String.format("{\"password\" :  \"%s\"}", escapeJson(password));
        // The timestamp passed to encrypt is the same value sent as s.
        final String data = SecurityUtils.encrypt(json, serverTime);
        final String fastRegister = "http://users.example/api/fast_register";
        final HttpPost post = requestExecutor.createPost(fastRegister,
                new BasicNameValuePair("s", Long.toString(serverTime)),
                new BasicNameValuePair("data", data));
        final UserServiceType result = (UserServiceType) requestExecutor.execute(post, new UserServiceTypeParser());
        updateServerTime(result);
        return result;
    }

    /**
     * Follows the same flow as fastRegister with email and password fields. Both values are
     * escaped, so a quote inside a password does not end the JSON string early.
     */
    public final UserServiceType loginWithEmail(final String email, final String password) throws ServiceException {
        final String json = String.format("{\"email\" : \"%s\",\"password\" : \"%s\"}", escapeJson(email),
                escapeJson(password));
        final String data = SecurityUtils.encrypt(json, serverTime);
        final String loginWithEmail = "http://users.example/api/login";
        final HttpPost post = requestExecutor.createPost(loginWithEmail,
                new BasicNameValuePair("s", Long.toString(serverTime)),
                new BasicNameValuePair("data", data));
        final UserServiceType result = (UserServiceType) requestExecutor.execute(post, new UserServiceTypeParser());
        updateServerTime(result);
        return result;
    }

    /**
     * The platform chooses both the login endpoint and, inside buildPlatformJson, the key for the
     * id. A platform not listed here leaves the URL as the empty string.
     */
    public final UserServiceType loginWithPlatform(final Platform platform, final String id,
            final String nickname, final String imageUrl) throws ServiceException {
        String loginWithPlatform = "";
        if (platform == Platform.SINA) {
            loginWithPlatform = "http://users.example/api/login_with_weibo";
        } else if (platform == Platform.QQ) {
            loginWithPlatform = "http://users.example/api/login_with_qq";
        } else if (platform == Platform.RENREN) {
            loginWithPlatform = "http://users.example/api/login_with_renren";
        } else if (platform == Platform.FACEBOOK) {
            loginWithPlatform = "http://users.example/api/login_with_facebook";
        }
        final String json = buildPlatformJson(platform, id, nickname, imageUrl);
        final String data = SecurityUtils.encrypt(json, serverTime);
        final HttpPost post = requestExecutor.createPost(loginWithPlatform,
                new BasicNameValuePair("s", Long.toString(serverTime)),
                new BasicNameValuePair("data", data));
        final UserServiceType result = (UserServiceType) requestExecutor
                .execute(post, new UserServiceTypeParser());
        updateServerTime(result);
        return result;
    }

    /**
     * Update user profile
     * @return user info
     */
    public final ServiceResult updateProfile(final String nickname, final int gender, final int age,
            final String imageUrl) throws ServiceException {
        // Unlike the login calls, this uses getTimestamp, so it falls back to the device clock
        // when no server time is stored. The same value goes to encrypt and to the s field.
        final long timestamp = getTimestamp();
        final String json = buildProfileJson(nickname, gender, age, imageUrl);
        final String data = SecurityUtils.encrypt(json, timestamp);
        final String updateProfile = "http://users.example/api/update";
        final HttpPost post = requestExecutor.createPost(updateProfile,
                new BasicNameValuePair("s", Long.toString(timestamp)),
                new BasicNameValuePair("data", data));
        // UserParser produces the result. Passing it to updateServerTime relies on ServiceResult
        // being usable as a JsonType.
        final ServiceResult result = (ServiceResult) requestExecutor.execute(post, new UserParser());
        updateServerTime(result);
        return result;
    }

    /**
     * A plain GET with no body or signature. Unlike the other user calls, it leaves serverTime
     * unchanged.
     */
    public final ServiceResult getProfile() throws ServiceException {
        final String getProfile = "http://users.example/api/profile";
        final HttpGet get = requestExecutor.createGet(getProfile);
        return (ServiceResult) requestExecutor.execute(get, new UserParser());
    }

    /**
     * Uses the same encrypted, timestamped flow as updateProfile, with the body built by
     * buildPasswordJson.
     */
    public final ServiceResult changePassword(final String password) throws ServiceException {
        final long timestamp = getTimestamp();
        final String json = buildPasswordJson(password);
        final String data = SecurityUtils.encrypt(json, timestamp);
        final String changePassword = "http://users.example/api/change_password";
        final HttpPost post = requestExecutor.createPost(changePassword,
                new BasicNameValuePair("s", Long.toString(timestamp)),
                new BasicNameValuePair("data", data));
        final ServiceResult result = (ServiceResult) requestExecutor.execute(post, new UserParser());
        updateServerTime(result);
        return result;
    }

    /**
     * Mirrors loginWithPlatform but targets the bind endpoints; the JSON body, encryption and
     * serverTime update are the same.
     */
    public final UserServiceType bindPlatform(final Platform platform, final String id,
            final String nickname, final String imageUrl) throws ServiceException {
        String bindPlatform = "";
        if (platform == Platform.SINA) {
            bindPlatform = "http://users.example/api/bind_with_weibo";
        } else if (platform == Platform.QQ) {
            bindPlatform = "http://users.example/api/bind_with_qq";
        } else if (platform == Platform.RENREN) {
            bindPlatform = "http://users.example/api/bind_with_renren";
        } else if (platform == Platform.FACEBOOK) {
            bindPlatform = "http://users.example/api/bind_with_facebook";
        }
        final String json = buildPlatformJson(platform, id, nickname, imageUrl);
        final String data = SecurityUtils.encrypt(json, serverTime);
        final HttpPost post = requestExecutor.createPost(bindPlatform,
                new BasicNameValuePair("s", Long.toString(serverTime)),
                new BasicNameValuePair("data", data));
        final UserServiceType result = (UserServiceType) requestExecutor.execute(post, new UserServiceTypeParser());
        updateServerTime(result);
        return result;
    }

    public final UploadImage uploadImage(final File file) throws ServiceException {
        final String uploadImage = "http://users.example/api/upload_image";
        // The POST is created without form fields because its body is replaced below by the
        // multipart entity.
        final HttpPost post = requestExecutor.createPost(uploadImage);
        final FileBody contentFile = new FileBody(file);
        final MultipartEntity mpEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        // The file is sent as a part named image in browser-compatible multipart mode. The entity
        // must be set before execute so the executor sends it.
        mpEntity.addPart("image", contentFile);
        post.setEntity(mpEntity);
        final UploadImage result = (UploadImage) requestExecutor.execute(post, new UploadImageParser());
        // As with the other account calls, a positive timestamp in the upload reply updates
        // serverTime.
        updateServerTime(result);
        return result;
    }

}
