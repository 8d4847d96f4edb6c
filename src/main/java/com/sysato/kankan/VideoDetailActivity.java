/*
 * Shows the details of one video: cover, rating, metadata, play-source icons, an episode picker,
 * reviews and related videos, with favorite, rating and share actions. onCreate takes the
 * VideoInfo from the retained instance, or from ContentCache by the intent's video_id, builds
 * every view, and starts background tasks for a partial episode list, missing reviews and missing
 * related videos. Results arrive as broadcasts to VideoDetailReceiver and are handled in
 * handleMessage by numeric what codes, which fill in images, rebuild tabs, open dialogs and show
 * toasts. Images not yet cached wait in pendingImages, keyed by path, until a cache-finished
 * message for that path loads them. Long episode lists are split into tabs of 60 numbered buttons,
 * or 20 variety or text rows, and the package-visible populate methods redraw one page from a
 * start and end index.
 */
package com.sysato.kankan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.sysato.kankan.drawable.PressStateDrawable;
import com.sysato.kankan.service.types.SetScoreResult;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoInfo.DoubanReview;
import com.sysato.kankan.service.types.VideoInfo.Episode;
import com.sysato.kankan.service.types.VideoInfo.PlayAddress;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.kankan.view.LoadingDialog;
import com.sysato.kankan.view.QxRatingBar;
import com.sysato.thirthparty.AuthListener;
import com.sysato.thirthparty.Platform;
import com.sysato.thirthparty.ShareCallback;
import com.sysato.thirthparty.SocialShare;
import com.sysato.yingshi.R;
import com.share.weibo.Oauth2AccessToken;
import com.share.weibo.WeiboClient;

import java.util.HashMap;

/**
 * Keeps the shown VideoInfo in video and hands it back through onRetainNonConfigurationInstance,
 * so a recreated instance reuses it without another cache lookup.
 */
public class VideoDetailActivity extends BaseActivity {

    private static final String TAG = VideoDetailActivity.class.getCanonicalName();

    /**
     * video is assigned in onCreate before any view reads it, and message 2 replaces it with the
     * refreshed cache entry for the same id.
     */
    VideoInfo        video = null, cachedVideo;
    private LinearLayout videoSourceContainer;
    /**
     * Because the flag is static, every instance of this activity shares it. Messages 60 and 61
     * act only while it is true and clear it first, so a second reply is ignored.
     */
    static boolean ratePending = false;
    TextView descriptionText;
    TextView moreText;
    private TextView           favoriteText;
    FrameLayout adContainer;
    private AdView             adView;
    /**
     * Maps an image path or url to the ImageView waiting for it. The raw map needs a cast on read.
     * A second put with the same path replaces the earlier view, so only the last view registered
     * for a path receives the image.
     */
    private HashMap            pendingImages        = new HashMap();
    /**
     * Registered in onCreate for the detail actions and unregistered in onDestroy.
     */
    private BroadcastReceiver  resultReceiver       = new VideoDetailReceiver(this);
    private View               doubanReviewsFrame;
    private View               doubanItemBg;
    private View               alsoLikesFrame;
    LinearLayout               detailDes;
    LinearLayout               detailLayer;
    private LinearLayout       episodeTab;
    /**
     * Index of the selected tab page; every tab build resets it to 0.
     */
    int currentTab;

    /**
     * Buttons per row in the numbered grid. onCreate sets it to 5 in landscape and 3 in portrait;
     * any other orientation keeps the previous value, which, being static, may come from an
     * earlier instance.
     */
    private static int                 episodeColumns = 3;

    /**
     * A new listener is made on each tab build, and the first tab is handed to it as the selected
     * view.
     */
    private EpisodePageClickListener   tabClickListener;

    private View.OnClickListener       reviewClickListener       = new DoubanReviewsClickListener(
                                                                         this);

    private View.OnClickListener       reviewItemClickListener   = new DoubanReviewLinkClickListener(
                                                                         this);
    private View.OnClickListener       alsoLikeClickListener     = new RelatedVideoClickListener(
                                                                         this);

    private DialogInterface.OnCancelListener scoreCancelListener   = new ClearRatePendingOnCancelListener(
                                                                           this);

    private AuthListener               shareListener             = new ShareAuthListener(
                                                                         this);

    /**
     * Attached to the cancelable loading dialog that createDialog builds for id 0.
     */
    DialogInterface.OnCancelListener   loadingCancelListener     = new ClearCurrentVideoOnCancelListener(
                                                                         this);

    private View.OnClickListener       returnClickListener       = new FinishActivityClickListener(
                                                                         this);

    private View.OnClickListener       shareClickListener        = new DetailShareClickListener(
                                                                         this);

    ShareCallback                      shareCallback             = new ShareResultListenerImpl(
                                                                         this);

    private View.OnClickListener       playClickListener         = new DetailPlayClickListener(
                                                                         this);

    private View.OnClickListener       episodeClickListener      = new EpisodeClickListener(
                                                                         this);
    private View.OnClickListener       descriptionClickListener  = new ExpandDescriptionClickListener(
                                                                         this);

    private View.OnClickListener       scoreClickListener        = new RatingStartClickListener(
                                                                         this);

    private DialogInterface.OnClickListener dialogClickListener       = new ScoreDialogClickListener(
                                                                         this);

    /**
     * Inflates one grid cell. A nonnegative index labels the button with index plus one, so index
     * 0 reads as episode 1, and also becomes the button's view id, which the click listener and
     * the lost-episode lookup rely on. A negative index hides only the button, so the inflated
     * cell still takes a column and keeps the row aligned.
     */
    private View createEpisodeButton(LayoutInflater inflater,
            ViewGroup parent, int episode) {
        View view = inflater.inflate(R.layout.episode_btn, parent, false);
        Button btn = (Button) view.findViewById(R.id.episode_btn);

        if (episode >= 0) {
            btn.setText(getResources()
                    .getString(R.string.play_episode, episode + 1));
            btn.setId(episode);
            btn.setOnClickListener(episodeClickListener);
        } else {
            btn.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Clears the table and refills it with zero-based episode indexes from start up to but not
     * including end, episodeColumns per row. For example, start 0, end 7 and 3 columns give rows
     * [0,1,2], [3,4,5] and [6, hidden, hidden]. It reads episodeColumns, so onCreate must set the
     * column count before the first build.
     */
    final void populateEpisodeTable(int start, int end, int[] lostEpisodes) {
        LayoutInflater inflater = LayoutInflater.from(this);
        TableLayout container = (TableLayout) findViewById(R.id.episode_tv_list);
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.setStretchAllColumns(true);

        TableLayout.LayoutParams paramsLine = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLine.bottomMargin = 10;

        for (int i = start; i < end; i += episodeColumns) {
            // The number of real buttons in this row: a full row unless fewer remain. With i 6,
            // end 7 and 3 columns, 6+3<7 is false, so l is 7-6 = 1.
            int l = (i + episodeColumns < end) ? episodeColumns : end - i;
            TableRow line = new TableRow(this);

            int j = 0;

            while (j < l) {
                View view = createEpisodeButton(inflater, line, j + i);
                line.addView(view);
                j++;
            }

            // fill the rest of the row with hidden placeholders
            while (j < episodeColumns) {
                View view = createEpisodeButton(inflater, line, -1);
                line.addView(view);
                j++;
            }

            container.addView(line, paramsLine);
        }

        // Entries are zero-based indexes compared with the button ids from createEpisodeButton. An
        // index outside the page on screen finds no button and is skipped, so each page marks only
        // its own lost episodes.
        if (lostEpisodes != null) {
            for (int j = 0; j < lostEpisodes.length; j++) {
                Button btn = (Button) container.findViewById(lostEpisodes[j]);
                if (btn != null) {
                    btn.setText(R.string.episode_lost);
                    btn.setTextColor(Color.rgb(254, 244, 225));
                    btn.setEnabled(false);
                }
            }
        }
    }
    
    /**
     * With more than 60 episodes, adds one tab per 60, each labeled with its one-based range; for
     * example, 130 episodes give tabs 1–60, 61–120 and 121–130. With 60 or fewer, episodeTab is
     * null and every episode goes into a single table. Either way, the first page is then drawn.
     */
    private void buildEpisodeTabs(int episodeCount, int[] lostEpisodes) {
        LayoutInflater inflater = LayoutInflater.from(this);

        if (episodeCount > 60) {
            findViewById(R.id.episode_tab_container).setVisibility(View.VISIBLE);

            episodeTab = (LinearLayout) findViewById(R.id.episode_tab);
            currentTab = 0;
            tabClickListener = new EpisodePageClickListener(this);
            // Ceiling division: (130-1)/60+1 = 3, while exactly 60 would give 1.
            int pageCount = (episodeCount - 1) / 60 + 1;

            for (int j = 0; j < pageCount; j++) {
                View view = inflater.inflate(R.layout.episode_filter_item,
                        null, false);
                TextView filter = (TextView) view.findViewById(R.id.filter_item);
                int start = j * 60 + 1;
                // Clamps the last tab's upper label to episodeCount, so 130 episodes end at 130,
                // not 180.
                int end = (j + 1) * 60 < episodeCount ? (j + 1)
                        * 60 : episodeCount;
                filter.setText(getResources().getString(
                        R.string.episode_tab, start, end));

                if (j == currentTab) {
                    filter.setSelected(true);
                    tabClickListener.setSelectedView(filter);
                }

                // The page index becomes the tab's view id, and the listener receives the clicked
                // tab.
                filter.setId(j);
                filter.setOnClickListener(tabClickListener);
                episodeTab.addView(view);
            }
        } else {
            episodeTab = null;
        }

        // First page: indexes 0 up to min(60, episodeCount).
        populateEpisodeTable(0, episodeCount > 60 ? 60
                : episodeCount, lostEpisodes);
    }

    /**
     * Pages a variety show's episode array into tabs of 20 and draws the first page as thumbnail
     * rows. For example, 45 episodes give 3 tabs, 1–20, 21–40 and 41–45. Only an array longer than
     * 20 shows the tab bar.
     */
    private void buildVarietyTabs(Episode[] episodes) {
        LayoutInflater inflater = LayoutInflater.from(this);

        if (episodes.length > 20) {
            findViewById(R.id.episode_tab_container).setVisibility(View.VISIBLE);

            episodeTab = (LinearLayout) findViewById(R.id.episode_tab);
            // A refreshed video rebuilds the tabs, so the old ones go first.
            episodeTab.removeAllViews();
            currentTab = 0;
            tabClickListener = new EpisodePageClickListener(this);
            int pageCount = (episodes.length - 1) / 20 + 1;

            for (int j = 0; j < pageCount; j++) {
                View view = inflater.inflate(R.layout.episode_filter_item,
                        null, false);
                TextView filter = (TextView) view.findViewById(R.id.filter_item);
                int start = j * 20 + 1;
                int end = (j + 1) * 20 < episodes.length ? (j + 1)
                        * 20 : episodes.length;
                filter.setText(getResources().getString(
                        R.string.episode_tab, start, end));

                if (j == currentTab) {
                    filter.setSelected(true);
                    tabClickListener.setSelectedView(filter);
                }

                filter.setId(j);
                filter.setOnClickListener(tabClickListener);
                episodeTab.addView(view);
            }
        } else {
            episodeTab = null;
        }

        populateVarietyList(episodes, 0,
                episodes.length > 20 ? 20
                        : episodes.length);
    }

    /**
     * Replaces the rows in episode_variety_list with episodes[start] to episodes[end-1], each with
     * a thumbnail, title and description. end must not exceed episodes.length, which the tab
     * builders ensure by clamping.
     */
    final void populateVarietyList(Episode[] episodes, int start,
            int end) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout container = (LinearLayout) findViewById(R.id.episode_variety_list);
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams liParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = start; i < end; i++) {
            Episode ep = episodes[i];
            View view = inflater.inflate(R.layout.episode_item, container,
                    false);
            ImageView thumb = (ImageView) view.findViewById(R.id.video_cover);
            // On a cache miss, the thumbnail keeps a null bitmap and is registered in
            // pendingImages, so a later message 1 can fill it in.
            Bitmap bmp = ImageCache.loadBitmap(this, ep.image, false);
            thumb.setImageBitmap(bmp);
            if (bmp == null) {
                pendingImages.put(ep.image, thumb);
            }

            TextView title = (TextView) view.findViewById(R.id.video_title);
            title.setText(ep.title);

            TextView description = (TextView) view.findViewById(R.id.video_description);
            description.setText(ep.description);
            View item = view.findViewById(R.id.episode_item);
            // The click id is the episode's id, not its position in the list.
            item.setId(ep.id);
            item.setOnClickListener(episodeClickListener);
            container.addView(view, liParam);
        }
    }

    /**
     * Same paging as buildVarietyTabs, 20 per tab, but each page is drawn as one-line numbered
     * text rows.
     */
    private void buildTextTabs(Episode[] episodes) {
        LayoutInflater inflater = LayoutInflater.from(this);

        if (episodes.length > 20) {
            findViewById(R.id.episode_tab_container).setVisibility(View.VISIBLE);

            episodeTab = (LinearLayout) findViewById(R.id.episode_tab);
            // A refreshed video rebuilds the tabs, so the old ones go first.
            episodeTab.removeAllViews();
            currentTab = 0;
            tabClickListener = new EpisodePageClickListener(this);
            int pageCount = (episodes.length - 1) / 20 + 1;

            for (int j = 0; j < pageCount; j++) {
                View view = inflater.inflate(R.layout.episode_filter_item,
                        null, false);
                TextView filter = (TextView) view.findViewById(R.id.filter_item);
                int start = j * 20 + 1;
                int end = (j + 1) * 20 < episodes.length ? (j + 1)
                        * 20 : episodes.length;
                filter.setText(getResources().getString(
                        R.string.episode_tab, start, end));

                if (j == currentTab) {
                    filter.setSelected(true);
                    tabClickListener.setSelectedView(filter);
                }

                filter.setId(j);
                filter.setOnClickListener(tabClickListener);
                episodeTab.addView(view);
            }
        } else {
            episodeTab = null;
        }

        populateTextList(episodes, 0,
                episodes.length > 20 ? 20
                        : episodes.length);
    }

    /**
     * Uses the same episode_variety_list container as populateVarietyList and clears it first, so
     * either list style replaces whatever was there.
     */
    final void populateTextList(Episode[] episodes, int start, int end) {
        LayoutInflater inflater = LayoutInflater.from(this);

        LinearLayout container = (LinearLayout) findViewById(R.id.episode_variety_list);
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams liParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = start; i < end; i++) {
            Episode ep = episodes[i];
            View view = inflater.inflate(R.layout.episode_text_item, container,
                    false);
            TextView title = (TextView) view.findViewById(R.id.video_title);
            // The number is the position in the whole array, so numbering continues across pages.
            // "% 3d" pads to three characters: 1 shows as "  1." and 21 as " 21.".
            title.setText(String.format("% 3d.  %s", i + 1, ep.title));
            View item = view.findViewById(R.id.episode_item);
            // The click id is the episode's own id, as in the variety list, not its index.
            item.setId(ep.id);
            item.setOnClickListener(episodeClickListener);
            container.addView(view, liParam);
        }
    }

    /**
     * Reads the favorite state for video.id from VideoDbHelper. A video that is already a favorite
     * shows the unfavorite icon and label, and any other shows the favorite pair.
     * setCompoundDrawables draws with the drawable's own bounds, so without the setBounds call the
     * icon would have zero size.
     */
    final void updateFavoriteButton() {
        if (VideoDbHelper.isFavourite(this, video.id)) {
            Drawable icon = getResources().getDrawable(
                    R.drawable.icon_unfavorite);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());
            favoriteText.setCompoundDrawables(icon, null, null, null);
            favoriteText.setText(R.string.unfavorite);
        } else {
            Drawable icon = getResources().getDrawable(R.drawable.icon_favorite);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());
            favoriteText.setCompoundDrawables(icon, null, null, null);
            favoriteText.setText(R.string.favorite);
        }
    }

    /**
     * Returns without touching any view when there are no reviews. Otherwise it shows the frame
     * and the count, makes the frame, count and more link open the reviews, and adds one avatar
     * per review. doubanItemBg and doubanReviewsFrame must already be looked up, so onCreate finds
     * them before the first call.
     */
    private void showDoubanReviews() {
        DoubanReview[] reviews = video.reviews;

        if (reviews == null || reviews.length == 0) {
            return;
        }

        doubanItemBg.setVisibility(View.VISIBLE);
        doubanReviewsFrame.setVisibility(View.VISIBLE);
        doubanReviewsFrame.setOnClickListener(reviewClickListener);

        TextView text = (TextView) findViewById(R.id.douban_reviews_num);
        text.setText(getString(R.string.douban_reviews_num, reviews.length));
        text.setOnClickListener(reviewClickListener);

        findViewById(R.id.douban_reviews_more).setOnClickListener(reviewClickListener);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout container = (LinearLayout) findViewById(R.id.douban_reviews_container);
        // Cleared first so that a later call, such as message 68 after the task, does not
        // duplicate avatars.
        container.removeAllViews();

        for (int i = 0; i < reviews.length; i++) {
            ImageView img = (ImageView) inflater.inflate(
                    R.layout.detail_douban_reviews_item, container, false);
            img.setVisibility(View.VISIBLE);
            // The tag carries the review object, so the item listener knows which review was
            // tapped.
            img.setTag(reviews[i]);
            img.setOnClickListener(reviewItemClickListener);
            container.addView(img);
            Bitmap bmp = ImageCache.loadBitmap(this, reviews[i].authorIcon, false);
            img.setImageBitmap(bmp);

            if (bmp == null) {
                pendingImages.put(reviews[i].authorIcon, img);
            }
        }
    }

    /**
     * Returns when there are no related videos. Otherwise it shows the frame and adds one
     * cover-and-title item per related video. alsoLikesFrame must be looked up before the first
     * call.
     */
    private void showAlsoLikes() {
        VideoInfo[] alsoLikes = video.alsoLikes;

        if (alsoLikes == null || alsoLikes.length == 0) {
            return;
        }

        alsoLikesFrame.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout container = (LinearLayout) findViewById(R.id.also_likes_container);
        container.removeAllViews();

        for (int i = 0; i < alsoLikes.length; i++) {
            View item = inflater.inflate(R.layout.detail_also_likes_item,
                    container, false);
            ImageView cover = (ImageView) item.findViewById(R.id.item_cover);
            Bitmap bmp = ImageCache.loadBitmap(this, alsoLikes[i].image, false);
            cover.setImageBitmap(bmp);

            if (bmp == null) {
                pendingImages.put(alsoLikes[i].image, cover);
            }

            TextView title = (TextView) item.findViewById(R.id.item_title);
            title.setText(alsoLikes[i].title);
            View clickLayer = item.findViewById(R.id.click_layer);
            // The tag on the click layer is the related VideoInfo, so the listener can tell which
            // video was chosen.
            clickLayer.setTag(alsoLikes[i]);
            clickLayer.setOnClickListener(alsoLikeClickListener);
            container.addView(item);
        }
    }

    /**
     * Dispatches on msg.what. Case 1 carries a cached image path in obj, and the view is looked up
     * in pendingImages. The entry is removed only after the bitmap loads, so a path that still
     * fails to load stays pending for a later message.
     */
    @Override
    protected final void handleMessage(Message msg) {
        String path;
        switch (msg.what) {
        case 1:
            path = (String) msg.obj;

            if (path != null && pendingImages.containsKey(path)) {
                ImageView image = (ImageView) pendingImages.get(path);
                Bitmap bmp = ImageCache.loadBitmap(this, path, false);

                if (bmp != null) {
                    image.setImageBitmap(bmp);
                    pendingImages.remove(path);
                }
            }

            break;

        case 2:
            // The video is reloaded from ContentCache by its id, and the result is used
            // without a null check. Tabs are rebuilt only if the refreshed info now carries an
            // episode list.
            video = ContentCache.getVideoInfo(video.id);

            if (video.episodesCount > 0 && video.episodes != null) {
                if (video.type == 3) {
                    buildVarietyTabs(video.episodes);
                } else {
                    buildTextTabs(video.episodes);
                }
            }

            break;

        // obj is the Platform to log in to, and shareListener receives the login result.
        case 4:
            SocialShare.login(this, (Platform) msg.obj, shareListener);
            break;
        // Reply to the has-scored check; it acts only while a rating request is pending. An arg2
        // of 1 closes the progress dialog, shows the have_rate toast and stops. Any other value
        // opens a choice dialog from R.array.rate with item 0 preselected, and ScoreClickListener
        // handles the choice.
        case 60:
            if (ratePending) {
                ratePending = false;
                closeCurrentDialog();

                if (msg.arg2 == 1) {
                    Toast.makeText(this, R.string.have_rate, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setChoiceItems(
                        R.array.rate,
                        0,
                        new ScoreClickListener(this,
                                dialog));
                dialog.show();
            }

            break;

        // The other reply from the rating flow only clears the flag and closes the progress
        // dialog.
        case 61:
            if (ratePending) {
                ratePending = false;
                closeCurrentDialog();
            }

            break;

        // obj is a SetScoreResult; after rating, the shown bar and text change to its average.
        case 62:
            SetScoreResult result = (SetScoreResult) msg.obj;
            TextView rating = (TextView) findViewById(R.id.video_rate_text);
            // result.avgScore is the rating value written into the bar and its text.
            VideoUtils.setRatingValue(
                    (QxRatingBar) findViewById(R.id.video_ratingBar),
                    rating, result.avgScore);
            Toast.makeText(this, R.string.finish_rate, Toast.LENGTH_SHORT)
                    .show();
            break;

        // Share finished: toast, then close the dialog opened for the share.
        case 64:
            Toast.makeText(this, R.string.share_to_weibo_complete,
                    Toast.LENGTH_LONG).show();
            closeCurrentDialog();
            break;

        // Share failed: same steps as case 64, with the failure text.
        case 65:
            Toast.makeText(this, R.string.share_to_weibo_failed,
                    Toast.LENGTH_LONG).show();
            closeCurrentDialog();
            break;

        // obj is the Platform, and its display name is put into the toast. This toast uses the
        // application context instead of the activity.
        case 66:
            String info = getString(R.string.share_success,
                    SocialShare.getPlatformName(this, (Platform) msg.obj));
            Toast.makeText(getApplication(), info, Toast.LENGTH_SHORT).show();
            break;

        case 67:
            Toast.makeText(
                    this,
                    getString(R.string.share_fail,
                            SocialShare.getPlatformName(this, (Platform) msg.obj)),
                    Toast.LENGTH_SHORT).show();
            break;

        case 68:
            showDoubanReviews();
            break;

        case 70:
            showAlsoLikes();
            break;

        // Sent only from onCreate, and only after adView has been created.
        case 72:
            AdRequest request = new AdRequest();
            adView.loadAd(request);
            break;

        default:
            break;
        }
    }

    /**
     * Id 0 gives the cancelable loading dialog, id 1 the share dialog from showShareDialog, and id
     * 2 a score-info progress dialog whose cancel clears ratePending. Any other id goes to the
     * base class.
     */
    @Override
    protected final Dialog createDialog(int id) {
        Dialog dialog;

        switch (id) {
        case 0:
            // The loading dialog can be cancelled, and loadingCancelListener runs when it is.
            dialog = new LoadingDialog(this, (byte) 0);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(loadingCancelListener);
            break;

        case 1:
            dialog = showShareDialog();
            break;

        case 2:
            dialog = prepareDialog(R.string.get_score_info, true, scoreCancelListener);

            break;

        default:
            dialog = super.createDialog(id);
            break;
        }

        return dialog;
    }
    
    /**
     * A back-key press finishes at once and consumes the event, so the default back handling does
     * not also run. Key releases and other keys pass through to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads the stored token for four platforms and starts a share with the title, desc, imgUrl
     * and shareCallback on each one that has a token. The Weibo client gets the Sina token before
     * any check. For Sina and Renren the image must already be in the local cache; if it is not, a
     * toast shows and the method returns, so the platforms after it are not shared either.
     */
    protected final void shareVideo(String desc, String imgUrl) {
        String sinaToken = UserTaskHelper.getThirdPartyToken(this, Platform.SINA);
        Oauth2AccessToken token = new Oauth2AccessToken(sinaToken, "YOUR_WEIBO_APP_SECRET");
        WeiboClient.getInstance().setAccessToken(token);
        
        String renrenToken = UserTaskHelper.getThirdPartyToken(this, Platform.RENREN);
        String facebookToken = UserTaskHelper.getThirdPartyToken(this, Platform.FACEBOOK);
        String qqToken = UserTaskHelper.getThirdPartyToken(this, Platform.QQ);

        if (sinaToken != null) {
            if (!ImageCache.fileExists(ImageCache.getCachePath(imgUrl))) {
                Toast.makeText(this, R.string.share_to_weibo_failed, Toast.LENGTH_SHORT).show();;
                return;
            }

            SocialShare.startShare(this, Platform.SINA, sinaToken, video.title, desc, imgUrl, shareCallback);
        }

        if (renrenToken != null) {
            if (!ImageCache.fileExists(ImageCache.getCachePath(imgUrl))) {
                Toast.makeText(this, R.string.share_to_weibo_failed, Toast.LENGTH_SHORT).show();;
                return;
            }

            SocialShare.startShare(this, Platform.RENREN, renrenToken, video.title, desc, imgUrl, shareCallback);
        }

        if (facebookToken != null) {
            SocialShare.startShare(this, Platform.FACEBOOK, facebookToken, video.title, desc, imgUrl, shareCallback);
        }
        
        if (qqToken != null) {
            SocialShare.startShare(this, Platform.QQ, qqToken, video.title, desc, imgUrl, shareCallback);
        }
    }

    /**
     * Builds a titled share dialog with a text editor and hint. The share button goes to
     * WeiboShareClickListener and the cancel button to DismissShareDialogClickListener, each given
     * the same dialog.
     */
    protected final void showShareEditorDialog() {

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showTitle();
        dialog.setTitle(R.string.share);

        dialog.setPositiveButton(R.string.share,
                new WeiboShareClickListener(
                        this, dialog));
        dialog.setNegativeButton(R.string.dialog_cancel,

                new DismissShareDialogClickListener(this, dialog));
        dialog.showEditor();
        dialog.setEditHint(getResources().getString(R.string.share_edit_hint));
        dialog.show();
    }

    /**
     * Lists the platforms from R.array.share_title, and SharePlatformClickListener receives the
     * chosen item together with the dialog.
     */
    protected final void showShareTypeDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setListItems(R.array.share_title, new SharePlatformClickListener(this, dialog));
        dialog.show();
    }

    /**
     * The receiver is registered first, so it stays registered even when the activity finishes
     * early for lack of a video; onDestroy then unregisters it. Views are set up only after video
     * is known, and the tasks for missing data start last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
        filter.addAction("com.sysato.kankan.intent.action.set_score_finish");
        filter.addAction("com.sysato.kankan.intent.action.check_scored_finish");
        filter.addAction("com.sysato.kankan.intent.action.get_video_info");
        filter.addAction("com.sysato.kankan.intent.action.weibo_share_video");
        filter.addAction("com.sysato.kankan.intent.action.weibo_bind_user");
        filter.addAction("com.sysato.game.action.login_by_thirthparty");
        filter.addAction("com.sysato.kankan.intent.action.get_douban_reviews_finish");
        filter.addAction("com.sysato.kankan.intent.action.get_also_likes_finish");
        registerReceiver(resultReceiver, filter);

        // After a configuration change, the retained VideoInfo is used as it is. Otherwise the
        // video is looked up by the video_id extra, and the activity finishes when neither source
        // yields one.
        VideoInfo info = (VideoInfo) getLastNonConfigurationInstance();
        if (info == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                info = ContentCache.getVideoInfo(bundle.getInt("video_id"));
            }
            if (info == null) {
                finish();
                return;
            }
        }
        // video must be set before updateFavoriteButton runs below, because it reads video.id.
        video = info;

        setContentView(R.layout.activity_detail);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        // adView is created only when the settings allow ads; otherwise it stays null and message
        // 72 is never sent.
        if (AppSettings.hasAdvertise(this)) {
            adView = new AdView(this, AdSize.b,
                    "YOUR_ADMOB_PUBLISHER_ID");

            adView.a(new VideoAdListener(this));
            adContainer.addView(adView);
        }

        Button btn = (Button) findViewById(R.id.btn_return);
        btn.setOnClickListener(returnClickListener);
        detailDes = (LinearLayout) findViewById(R.id.detail_des);
        detailLayer = (LinearLayout) findViewById(R.id.detail_layer);
        moreText = (TextView) findViewById(R.id.more_text);
        favoriteText = (TextView) findViewById(R.id.favorite_text);
        updateFavoriteButton();
        findViewById(R.id.favorite).setOnClickListener(
                new FavoriteToggleClickListener(
                        this));
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(info.title);
        ImageView image = (ImageView) findViewById(R.id.video_cover);
        // A cached cover is shown at once; otherwise the view waits in pendingImages for message
        // 1.
        Bitmap bmp = ImageCache.loadBitmap(this, info.image, false);

        if (bmp != null) {
            image.setImageBitmap(bmp);
        } else {
            this.pendingImages.put(info.image, image);
        }

        TextView rateTextView = (TextView) findViewById(R.id.video_rate_text);
        QxRatingBar bar = (QxRatingBar) findViewById(R.id.video_ratingBar);
        VideoUtils.setRatingValue(bar, rateTextView, info.avgScore);
        findViewById(R.id.score).setOnClickListener(scoreClickListener);

        TextView year = (TextView) findViewById(R.id.video_year);
        // When type is 3, the year is hidden and directors are shown with the host label. When
        // type is 4, only actors are shown, with the athlete label.
        if (info.type == 3) {
            year.setVisibility(View.GONE);
        } else {
            String yearStr = VideoUtils.formatYear(this, info);
            year.setText(yearStr);
        }

        TextView area = (TextView) findViewById(R.id.video_area);
        area.setText(getResources().getString(R.string.area, info.area));
        TextView duration = (TextView) findViewById(R.id.video_duration);
        duration.setText(VideoUtils.formatEpisodeCount(this, info));
        TextView tags = (TextView) findViewById(R.id.video_tags);
        tags.setText(VideoUtils.formatTags(this, info.tags));
        TextView viewTimes = (TextView) findViewById(R.id.video_play_time);
        viewTimes.setText(getResources().getString(R.string.play_time, info.playCount));
        videoSourceContainer = (LinearLayout) findViewById(R.id.video_source_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        // A null playAddresses adds no source icons. Each icon is loaded from source.url and waits
        // in pendingImages on a miss.
        int len = info.playAddresses == null ? 0 : info.playAddresses.length;

        for (int i = 0; i < len; i++) {
            PlayAddress source = info.playAddresses[i];
            ImageView img = (ImageView) inflater.inflate(
                    R.layout.detail_source_item, videoSourceContainer, false);
            bmp = ImageCache.loadBitmap(this, source.url, false);

            if (bmp == null) {
                pendingImages.put(source.url, img);
            } else {
                img.setImageBitmap(bmp);
            }

            videoSourceContainer.addView(img);
        }

        if (info.type == 3) {
            TextView director = (TextView) findViewById(R.id.video_director);
            director.setText(VideoUtils.buildPersonsText(this,
                    R.string.host, info.directors));
            director.setMovementMethod(LinkMovementMethod.getInstance());
            TextView actor = (TextView) findViewById(R.id.video_actor);
            actor.setVisibility(View.GONE);
        } else if (info.type == 4) {
            TextView director = (TextView) findViewById(R.id.video_director);
            director.setVisibility(View.GONE);
            TextView actor = (TextView) findViewById(R.id.video_actor);
            actor.setText(VideoUtils.buildPersonsText(this,
                    R.string.athlete, info.actors));
            actor.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            TextView director = (TextView) findViewById(R.id.video_director);
            director.setText(VideoUtils.buildPersonsText(this, R.string.director,
                    info.directors));
            director.setMovementMethod(LinkMovementMethod.getInstance());
            TextView actor = (TextView) findViewById(R.id.video_actor);
            actor.setText(VideoUtils.buildPersonsText(this, R.string.actor, info.actors));
            actor.setMovementMethod(LinkMovementMethod.getInstance());
        }

        descriptionText = (TextView) findViewById(R.id.video_description);
        descriptionText.setText(info.description);
        detailLayer.setOnClickListener(descriptionClickListener);
        ImageView startPlayImg = (ImageView) findViewById(R.id.play_indicator);

        Resources resources = this.getResources();
        Bitmap playBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_detail_btn);
        PressStateDrawable drawable = new PressStateDrawable(resources, playBitmap);
        startPlayImg.setImageDrawable(drawable);
        startPlayImg.setOnClickListener(playClickListener);
        findViewById(R.id.share).setOnClickListener(shareClickListener);
        // Must run before the episode grid is built below, because populateEpisodeTable reads
        // episodeColumns.
        int nOrientation = this.getResources().getConfiguration().orientation;
        if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            episodeColumns = 5;
        }
        if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {
            episodeColumns = 3;
        }
        // The episode section appears only when episodesCount is positive; zero leaves it hidden
        // and builds no tabs.
        if (info.episodesCount > 0) {
            findViewById(R.id.episode_container).setVisibility(View.VISIBLE);

            if (info.episodes != null) {
                // The episode list holds fewer entries than the count, so a record task is started.
                // Its result comes back through message 2, which rebuilds the tabs from the cache.
                if (info.episodesCount > info.episodes.length) {
                    TaskFactory.createVideoInfoTask(this, info.id);
                }

                if (info.type == 3) {
                    buildVarietyTabs(info.episodes);
                } else {
                    buildTextTabs(info.episodes);
                }
            } else {
                // With no episode list, plain numbered buttons are built from the count, and
                // lostEpisodes marks the lost indexes.
                buildEpisodeTabs(info.episodesCount, info.lostEpisodes);
            }
        }

        // Looked up before showDoubanReviews can run, because it makes these views visible.
        doubanReviewsFrame = findViewById(R.id.douban_reviews_frame);
        doubanItemBg = findViewById(R.id.douban_item_bg);

        // Reviews are only considered when doubanCommentUrl is non-empty. Cached reviews are shown
        // at once.
        // Otherwise the detail task fetches them, and the result arrives as message 68.
        if (info.doubanCommentUrl != null && info.doubanCommentUrl.length() > 0) {
            if (info.reviews != null) {
                showDoubanReviews();
            } else {
                TaskFactory.createDoubanReviewsTask(this, info);
            }
        }

        // Found before showAlsoLikes, which shows this frame.
        alsoLikesFrame = findViewById(R.id.also_likes_frame);

        // Related videos are fetched whenever alsoLikes is null. The result arrives as message 70.
        if (info.alsoLikes != null) {
            showAlsoLikes();
        } else {
            TaskFactory.createAlsoLikesTask(this, info);
        }

        // The ad is loaded by handleMessage case 72 through eventHelper instead of here in
        // onCreate.
        if (adView != null) {
            eventHelper.sendEmptyMessage(72);
        }
    }

    /**
     * Builds the numbered dialogs. Id 15 is a share editor whose OK button goes to
     * VideoDetailPositiveListener. Id 16 asks whether to bind an account, with
     * NoopDialogClickListener on yes and DismissBindingDialogListener on no. Any other id goes to
     * the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;

        switch (id) {
        case 15:

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.weibo_share_dialog, null);
            EditText editText = (EditText) view.findViewById(R.id.edit_weibo);
            // The message is prefilled with the video title.
            editText.setText(getResources().getString(R.string.weibo_message,
                    video.title));

            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle(R.string.share_to_weibo);
            builder.setIcon(R.drawable.weibo_icon);
            builder.setView(view);
            builder.setPositiveButton(getText(R.string.dialog_ok),
                    new VideoDetailPositiveListener(this));
            builder.setNegativeButton(getText(R.string.dialog_cancel),
                    new DismissDialogListener(
                            this));

            dialog = builder.create();
            break;

        case 16:
            AlertDialog.Builder bindingBuilder = new AlertDialog.Builder(this);
            bindingBuilder.setTitle(R.string.binding_to_weibo);
            bindingBuilder.setIcon(R.drawable.weibo_icon);
            bindingBuilder.setMessage(R.string.ask_for_binding_to_weibo);
            bindingBuilder.setPositiveButton(getText(R.string.yes),
                    new NoopDialogClickListener(this));
            bindingBuilder.setNegativeButton(getText(R.string.no),
                    new DismissBindingDialogListener(this));
            dialog = bindingBuilder.create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; it
     * is caught so that super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
        }

        super.onDestroy();
    }

    /**
     * The returned video is what onCreate gets from getLastNonConfigurationInstance after
     * recreation.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return video;
    }

}
