/*
 * Base screen for a four-tab account area whose tabs are history, favourites, downloads and
 * account. onCreate sets the shared layout, wires the tab buttons, badges and filter button, and
 * registers a channel-update receiver; subclasses then call inflatePage to add their own content
 * and highlightTab to mark their tab. switchTab saves the chosen tab, moves the selection, starts
 * the tab's activity and finishes this one, so each tab change replaces the current activity. The
 * static filterIndex and selectedTab outlive any single instance and carry the filter choice and
 * the selected tab from one tab activity to the next. The filter popup is built lazily and dropped
 * on every tab switch.
 */
package com.sysato.kankan.myqianxun;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.MainActivity;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.view.MenuPopupListener;
import com.sysato.kankan.view.MenuPopupWindow;
import com.sysato.yingshi.R;

public class AccountBaseActivity extends MainActivity {
    private static final String TAG = AccountBaseActivity.class
            .getCanonicalName();

    /**
     * Static, so every tab activity shares one filter choice. onCreate restores it from the saved
     * bundle, onSaveInstanceState writes it back, and showFilterPopup preselects it.
     */
    protected static int filterIndex = 0;
    /**
     * Index into tabButtons of the button currently marked selected. onCreate loads it from
     * AppSettings.getLastChannel, and switchTab reads it to clear the old selection before marking
     * the new tab.
     */
    protected static int selectedTab = 0;
    /**
     * Six filter label resources, starting with the all-categories entry.
     */
    final static int FILTER_LABELS[] = { R.string.filter_all, R.string.movie,
            R.string.tv, R.string.cartoon, R.string.variety, R.string.sport, };

    protected Button filterButton;
    protected MenuPopupWindow filterPopup;
    protected MenuAdapter filterAdapter;
    protected SelectableAdapter filterOptions;
    /**
     * Holds the page that each subclass adds through inflatePage. It is null until onCreate finds
     * it, so inflatePage must run after super.onCreate.
     */
    private FrameLayout pageContainer = null;
    /**
     * Both arrays hold four entries indexed by the tab ids 0 to 3 listed above switchTab. onCreate
     * fills them, and a different id would throw ArrayIndexOutOfBoundsException.
     */
    private Button tabButtons[];
    private TextView tabBadges[];
    private TextView favouriteTip;

    // Builds the filter popup anchored below the given view on first use, then shows it.
    static void showFilterPopup(AccountBaseActivity activity, View view) {
        // The popup is cached, so the anchor is measured only on the first show. switchTab resets
        // filterPopup to null, which makes the next call build a fresh popup.
        if (activity.filterPopup == null) {
            final int[] location = new int[2];
            view.getLocationInWindow(location);
            // The anchor rect uses window coordinates. For example, a view at (10, 100) that is
            // 80x40 gives Rect(10, 100, 90, 140).
            final Rect rect = new Rect(location[0], location[1], location[0]
                    + view.getWidth(), location[1] + view.getHeight());
            activity.filterPopup = new MenuPopupWindow(activity, view, rect);
            activity.filterAdapter = new MenuAdapter(activity);
            activity.filterPopup.setAdapter(activity.filterAdapter);
            // Preselects the shared static index, so the popup shows a filter chosen earlier, even
            // one chosen in another tab activity.
            activity.filterAdapter.setSelectedIndex(filterIndex);
            activity.filterPopup.setOnMenuListener(activity.filterListener);
        }
        activity.filterPopup.showAtAnchor();
    }

    /**
     * Replaces this activity with the login screen, with no transition animation. The argument
     * only supplies the context for the intent's target class, and this activity itself starts the
     * login screen and then finishes.
     */
    protected final void startLogin(Activity activity) {
        final Intent intent = new Intent();
        intent.setClass(activity, AccountLoginActivity.class);
        this.startActivity(intent);
        this.overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * The static flag must be set before the login activity's profile fetch ends. That activity
     * shows the registration dialog only when this flag is set and the "password" extra is
     * non-null.
     */
    protected final void startLoginWithPassword(Activity activity,
            String password) {
        AccountLoginActivity.showRegistTip = true;
        final Intent intent = new Intent();
        // Carries the password to the login screen so the registration dialog can show it beside
        // the new account id.
        intent.putExtra("password", password);
        intent.setClass(activity, AccountLoginActivity.class);
        this.startActivity(intent);
        this.overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * Only marks the button selected. It neither updates selectedTab nor deselects other tabs, and
     * for tab 3 it also hides the filter button, as switchTab does.
     */
    protected final void highlightTab(int tabId) {
        this.tabButtons[tabId].setSelected(true);
        if (tabId == 3) {
            filterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with no parent, so the root's layout params are not resolved against the container,
     * then appends the result to pageContainer. Every call adds another child.
     */
    protected final void inflatePage(int layoutId) {
        final LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(layoutId, null);
        pageContainer.addView(view);
    }

    /**
     * Refreshes three badges: unread messages on tab 3, updated favourites on tab 1 and running
     * downloads on tab 2; this method leaves tabBadges[0] alone. Each badge shows its count when
     * above zero and is set to GONE otherwise, so 0 running downloads hides tabBadges[2].
     */
    protected final void updateBadges() {
        final int messages = UserDataStore.countUnreadMessages(this);
        if (messages > 0) {
            tabBadges[3].setVisibility(View.VISIBLE);
            tabBadges[3].setText(String.valueOf(messages));
        } else {
            tabBadges[3].setVisibility(View.GONE);
        }

        final int favourites = VideoDbHelper.countUpdatedFavourites(this);
        if (favourites > 0) {
            tabBadges[1].setVisibility(View.VISIBLE);
            tabBadges[1].setText(String.valueOf(favourites));
        } else {
            tabBadges[1].setVisibility(View.GONE);
        }

        final int running = DownloadManager.countRunning();
        if (running > 0) {
            tabBadges[2].setVisibility(View.VISIBLE);
            tabBadges[2].setText(String.valueOf(running));
        } else {
            tabBadges[2].setVisibility(View.GONE);
        }
    }

    // Tabs: 0 history, 1 favorite, 2 download, 3 account.
    public final void switchTab(int tabId) {
        final Context ctx = this;
        // The tab is saved before anything else, even an id outside 0 to 3, which the second
        // switch then ignores by returning without navigating. The next onCreate reads the saved
        // value back into selectedTab.
        AppSettings.setLastChannel(ctx, tabId);
        // Clears the old button through the static selectedTab and marks the new one. The filter
        // button is shown on tabs 0 to 2 and hidden on tab 3, and the cached popup is discarded so
        // it is rebuilt for the next activity.
        switch (tabId) {
        case 0:
            filterButton.setVisibility(View.VISIBLE);
            this.tabButtons[AccountBaseActivity.selectedTab].setSelected(false);
            this.tabButtons[0].setSelected(true);
            this.filterPopup = null;
            break;
        case 1:
            filterButton.setVisibility(View.VISIBLE);
            this.tabButtons[AccountBaseActivity.selectedTab].setSelected(false);
            AccountBaseActivity.selectedTab = 1;
            this.tabButtons[1].setSelected(true);
            this.filterPopup = null;
            break;
        case 2:
            filterButton.setVisibility(View.VISIBLE);
            this.tabButtons[AccountBaseActivity.selectedTab].setSelected(false);
            AccountBaseActivity.selectedTab = 2;
            this.tabButtons[2].setSelected(true);
            this.filterPopup = null;
            break;
        case 3:
            filterButton.setVisibility(View.GONE);
            this.tabButtons[AccountBaseActivity.selectedTab].setSelected(false);
            AccountBaseActivity.selectedTab = 3;
            this.tabButtons[3].setSelected(true);
            this.filterPopup = null;
            break;
        }
        final Intent intent = new Intent();
        switch (tabId) {
        case 0:
            intent.setClass(ctx, HistoryActivity.class);
            break;
        case 1:
            intent.setClass(ctx, FavoriteActivity.class);
            break;
        case 2:
            intent.setClass(ctx, DownloadActivity.class);
            break;
        case 3:
            // With no stored token the account tab opens the logged-out screen, and otherwise the
            // logged-in account page.
            if (UserTaskHelper.getSysatoToken(ctx) == null) {
                intent.setClass(ctx, AccountNoLoginActivity.class);
            } else {
                intent.setClass(ctx, AccountLoginActivity.class);
            }
            break;
        default:
            return;
        }

        // CLEAR_TOP brings back an existing instance of the target in the task and drops the
        // activities above it. This activity then finishes with animations disabled, so the switch
        // looks instant.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.setResult(RESULT_OK);

        this.overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * With a token the tip is hidden. Without one it is shown with its text, and a new click
     * listener is attached on each call.
     */
    protected final void updateFavouriteTip() {
        final Context ctx = this;
        if (UserTaskHelper.getSysatoToken(ctx) != null) {
            favouriteTip.setVisibility(View.GONE);
        } else {
            favouriteTip.setVisibility(View.VISIBLE);
            favouriteTip.setText(R.string.favourate_tip_text);
            favouriteTip.setOnClickListener(new AccountBaseClickListener(this));
        }
    }

    /**
     * Refreshes only the favourite badge, with the same rule as updateBadges: it shows when the
     * count is above zero and is GONE at zero.
     */
    protected final void updateFavoriteBadge() {
        final int favourites = VideoDbHelper.countUpdatedFavourites(this);
        if (favourites > 0) {
            tabBadges[1].setVisibility(View.VISIBLE);
            tabBadges[1].setText(Integer.toString(favourites));
        } else {
            tabBadges[1].setVisibility(View.GONE);
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so these listeners already exist
     * when onCreate attaches them.
     */
    private View.OnClickListener tabClickListener = new AccountTabClick(this);
    MenuPopupListener filterListener = new AccountMenuListener(this);
    private View.OnClickListener filterButtonListener = new FilterButtonClickListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each instance registers its own receiver here and unregisters it in onDestroy.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.update_channel");
        registerReceiver(updateReceiver, filter);

        // Restores the filter after recreation. On a fresh start, the static value left by earlier
        // instances stays.
        if (savedInstanceState != null) {
            filterIndex = savedInstanceState.getInt("filter_index");
        }

        this.setContentView(R.layout.my_sysato_activity_base);

        pageContainer = (FrameLayout) findViewById(R.id.page_container);
        favouriteTip = (TextView) findViewById(R.id.favourate_tip_text);

        filterButton = (Button) findViewById(R.id.filter_btn);
        filterButton.setOnClickListener(filterButtonListener);

        // Only an index is read here, so it can come before tabButtons is built. switchTab needs
        // it to know which button to deselect.
        selectedTab = AppSettings.getLastChannel(this);

        // The array order must match the tab ids used by switchTab: history, favourite, download
        // and then the message button for the account tab.
        tabButtons = new Button[4];
        tabBadges = new TextView[4];
        tabButtons[0] = (Button) findViewById(R.id.history);
        tabButtons[0].setOnClickListener(tabClickListener);
        tabBadges[0] = (TextView) findViewById(R.id.historyCount);
        tabButtons[1] = (Button) findViewById(R.id.favorite);
        tabButtons[1].setOnClickListener(tabClickListener);
        tabBadges[1] = (TextView) findViewById(R.id.favoriteCount);
        tabButtons[2] = (Button) findViewById(R.id.download);
        tabButtons[2].setOnClickListener(tabClickListener);
        tabBadges[2] = (TextView) findViewById(R.id.downloadCount);
        tabButtons[3] = (Button) findViewById(R.id.message);
        tabButtons[3].setOnClickListener(tabClickListener);
        tabBadges[3] = (TextView) findViewById(R.id.messageCount);

        this.setupDock(2);
        // Badges are filled once here, and later count changes need another call to updateBadges
        // or updateFavoriteBadge.
        this.updateBadges();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bundle keeps the filter choice even when the static field is lost, and onCreate
        // reads it back under the same key.
        outState.putInt("filter_index", filterIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Although it is declared last, this initializer runs at construction, so the receiver exists
     * when onCreate registers it.
     */
    private BroadcastReceiver updateReceiver = new ChannelUpdateReceiver(this);

}
