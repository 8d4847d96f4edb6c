/*
 * Exercises the square tab: opening it from the dock, reading its tiles off the AdGroupView inside
 * search_tips, checking their layout, and following each tile's link to a browser, the search
 * screen or the feedback screen. Tiles are identified by the AppInfo that each tile view carries
 * as its tag, so the helpers find and click tiles by link rather than by position.
 * SquareActivity.appResult is a static that outlives a test, so it is cleared before each one, and
 * the back end is brought up after each. The tests also cover the retry after a failed load, the
 * saved copy shown offline, and the search box with its recent-keyword list.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.sysato.kankan.service.types.AppInfo;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.view.AdGroupView;
import com.sysato.kankan.view.AdItemView;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The square tab: the back end's tiles (stubs/backend/catalogue.txt, "tile") and their links. */
@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {

  @Before
  public void forgetTheSquare() {
    // Each test then starts with no tiles held in the class's static, as a new process would.
    SquareActivity.appResult = null;
  }

  @After
  public void backendUp() {
    BackendServer.setDown(false);
  }

  /** Opens the square from the dock and waits for it to load. */
  static SquareActivity openSquare() {
    SquareActivity square = AppStart.tab(R.id.search, SquareActivity.class);
    // The app_roading view goes GONE whether the load succeeds or fails, so the failure test can
    // also open the square with this helper.
    Host.waitFor("the square", () -> square.findViewById(R.id.app_roading).getVisibility() == View.GONE);
    return square;
  }

  /** The tiles shown, by their links. */
  static List<String> tiles(SquareActivity square) {
    List<String> urls = new ArrayList<>();
    ViewGroup tips = square.findViewById(R.id.search_tips);
    // An empty search_tips, as after a failed load, gives an empty list rather than a failed cast.
    if (tips.getChildCount() > 0) {
      AdGroupView group = (AdGroupView) tips.getChildAt(0);
      for (int i = 0; i < group.getChildCount(); i++) {
        // The links come in child order, which is the order of the tiles within the group.
        urls.add(((AppInfo) group.getChildAt(i).getTag()).getUri());
      }
    }
    return urls;
  }

  static List<Integer> bounds(View tile) {
    // Left, top, width and height, in pixels within the group, so that a tile's layout compares as
    // one list.
    return List.of(tile.getLeft(), tile.getTop(), tile.getWidth(), tile.getHeight());
  }

  /** Clicks the tile with the given link. */
  static void clickTile(SquareActivity square, String url) {
    AdGroupView group = (AdGroupView) ((ViewGroup) square.findViewById(R.id.search_tips)).getChildAt(0);
    for (int i = 0; i < group.getChildCount(); i++) {
      AdItemView tile = (AdItemView) group.getChildAt(i);
      if (((AppInfo) tile.getTag()).getUri().equals(url)) {
        // The click goes to the tile's clickArea rather than to the tile view itself.
        tile.clickArea.performClick();
        return;
      }
    }
    // The message names the link, so a missing tile is reported as such and the test never passes
    // silently.
    throw new AssertionError("no tile " + url);
  }

  @Test
  public void tilesShowAndOpenTheirLinks() {
    // Orientation decides which tiles show, so this test and the landscape test list different
    // fourth tiles.
    SquareActivity square = openSquare();
    // in portrait, each tile with a portrait place (tile 4 has none)
    assertEquals(List.of("truecolor-kankan://toplist/0/0", "truecolor-kankan://categories/1",
        "truecolor-kankan://search/Lantern", "http://www.appsite.example/apps/notes"), tiles(square));
    // laid out in cells of two columns, 12:5, at their portrait places, over their spans
    AdGroupView group = (AdGroupView) ((ViewGroup) square.findViewById(R.id.search_tips)).getChildAt(0);
    // Worked: a group 720 px wide gives w = 360 and h = 360 / 12 * 5 = 150. The integer division
    // comes first, and the exact equalities below need the group to round the same way.
    int w = group.getWidth() / 2;
    int h = w / 12 * 5;
    // This guards against a zero-sized layout, where every bound would be 0 and the equalities
    // below would pass with nothing laid out.
    assertTrue(h > 0);
    // Tile 0 spans both columns in row 0, tiles 1 and 2 share row 1, and tile 3 spans both columns
    // in row 2, so three rows of height h make the group 3h tall.
    assertEquals(List.of(0, 0, 2 * w, h), bounds(group.getChildAt(0)));
    assertEquals(List.of(0, h, w, h), bounds(group.getChildAt(1)));
    assertEquals(List.of(w, h, w, h), bounds(group.getChildAt(2)));
    assertEquals(List.of(0, 2 * h, 2 * w, h), bounds(group.getChildAt(3)));
    assertEquals(3 * h, group.getHeight());

    // A web link leaves the app as a VIEW intent that carries the same URL.
    clickTile(square, "http://www.appsite.example/apps/notes");
    Intent browser = AppStart.started(square);
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://www.appsite.example/apps/notes", browser.getDataString());

    // A search link runs a search for the word it carries, and exactly one video matches that
    // word.
    clickTile(square, "truecolor-kankan://search/Lantern");
    SearchActivity search = AppStart.next(square, SearchActivity.class);
    Host.waitFor("the results", () -> search.adapter.count == 1);
    assertEquals("Paper Lanterns", ((com.sysato.kankan.service.types.VideoInfo) search.adapter.getItem(0)).title);
  }

  @Test
  @Config(qualifiers = "land")
  public void landscapeShowsItsOwnTilesAndTheFeedbacksLinkOpensFeedback() {
    SquareActivity square = openSquare();
    assertEquals(List.of("truecolor-kankan://toplist/0/0", "truecolor-kankan://categories/1",
        "truecolor-kankan://search/Lantern", "truecolor-kankan://feedbacks"), tiles(square));

    clickTile(square, "truecolor-kankan://feedbacks");
    // The feedback link goes through MoreActivity, which in turn starts the feedback screen, so
    // both hops must be followed.
    MoreActivity more = AppStart.next(square, MoreActivity.class);
    AppStart.next(more, com.sysato.kankan.more.MoreFeedbackActivity.class);
  }

  @Test
  public void failedLoadOffersRetryAndOfflineShowsTheSavedCopy() {
    // The back end goes down before the square opens, so the first load fails, showing the error
    // view and no tiles.
    BackendServer.setDown(true);
    SquareActivity square = openSquare();
    assertEquals(View.VISIBLE, square.findViewById(R.id.loading_error).getVisibility());
    assertEquals(List.of(), tiles(square));

    // retry, with the back end up: the tiles show, and are saved
    BackendServer.setDown(false);
    // The click hides the error view at once, before any tiles arrive, which is why only the tiles
    // are waited for.
    square.findViewById(R.id.loading_error_btn).performClick();
    assertEquals(View.GONE, square.findViewById(R.id.loading_error).getVisibility());
    Host.waitFor("the tiles", () -> tiles(square).size() == 4);

    // the next start, offline, shows the saved copy
    SquareActivity.appResult = null;
    // With appResult cleared and the back end down, the four tiles can only come from the copy
    // saved after the successful retry.
    BackendServer.setDown(true);
    assertEquals(4, tiles(openSquare()).size());
  }

  @Test
  public void searchBoxSearchesItsTrimmedWordAndClears() {
    SquareActivity square = openSquare();
    square.searchText.setText("   ");
    square.searchButton.performClick();
    // A box holding only blanks trims to an empty word and starts no search.
    assertNull(shadowOf(square).getNextStartedActivity());

    square.searchText.setText(" er ");
    // The clear button appears as soon as the box holds text, before any search runs.
    assertEquals(View.VISIBLE, square.clearSearchButton.getVisibility());
    square.searchButton.performClick();
    // The word is trimmed before it is passed on as search_word.
    assertEquals("er", AppStart.started(square).getStringExtra("search_word"));

    square.clearSearchButton.performClick();
    Host.settle(100);
    assertEquals("", square.searchText.getText().toString());
    assertEquals(View.GONE, square.clearSearchButton.getVisibility());
  }

  @Test
  public void recentListOffersTheTenNewestKeywordsAndAPickSearchesIt() {
    SquareActivity square = openSquare();
    // Twelve keywords are saved with rising times from 1000 to 12000. The list keeps the ten
    // newest, word12 down to word3, so word1 and word2 drop out.
    for (int i = 1; i <= 12; i++) {
      UserDataStore.saveSearchKeyword(square, "word" + i, i * 1000L);
    }
    square.searchText.performClick();
    ListAdapter recent = square.searchText.getAdapter();
    assertEquals(10, recent.getCount());
    assertEquals("word12", recent.getItem(0));
    assertEquals("word3", recent.getItem(9));

    // The settle lets the drop-down open, so that the selection and the completion act on its
    // rows; row 1 is word11, which is then searched at once.
    Host.settle(100);
    square.searchText.setListSelection(1);
    square.searchText.performCompletion();
    assertEquals("word11", AppStart.started(square).getStringExtra("search_word"));
  }
}
