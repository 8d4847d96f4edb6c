/*
 * Drives the search screen under Robolectric, reached as a user reaches it: by typing into the
 * square's box, by clicking a category tile, or by opening a result. The helpers read state
 * straight off the activity's fields (the adapter's count and state, the result list, the input
 * box), so each test can wait with Host.waitFor until a background load has landed before it
 * asserts. Each test starts with emptied content caches, so its lists are fetched again. Each ends
 * with the back end marked up, so a test that took it down leaves no outage for the next.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The search screen, opened from the square: keyword and category lists from the back end's
 * stand-in (stubs/backend/catalogue.txt), paged by 5, and what a result opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

  @Before
  public void forgetLists() {
    // Every test then fetches its lists afresh, instead of reading lists that an earlier test left
    // in the cache.
    ContentCache.clearCaches();
  }

  @After
  public void backendUp() {
    // An @After method runs even when the test fails part way, so a back end taken down by one
    // test is never still down for the next.
    BackendServer.setDown(false);
  }

  /** Types the word in the square's box and searches; returns the search screen. */
  static SearchActivity searchFromSquare(String word) {
    SquareActivity square = SquareActivityTest.openSquare();
    square.searchText.setText(word);
    square.searchButton.performClick();
    // AppStart.next follows the activity that the square started and requires it to be a
    // SearchActivity. The button click above must come first, or there is no started intent to
    // follow.
    return AppStart.next(square, SearchActivity.class);
  }

  static List<String> titles(SearchActivity search) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < search.adapter.count; i++) {
      titles.add(((VideoInfo) search.adapter.getItem(i)).title);
    }
    return titles;
  }

  static String countText(SearchActivity search) {
    return ((TextView) search.findViewById(R.id.search_result_text)).getText().toString();
  }

  /** The keywords that the box's drop-down offers. */
  static List<String> recent(SearchActivity search) {
    // The click comes before getAdapter, so the words read are the ones the box offers once it is
    // clicked.
    search.searchInput.performClick();
    ListAdapter adapter = search.searchInput.getAdapter();
    List<String> words = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      words.add((String) adapter.getItem(i));
    }
    return words;
  }

  @Test
  public void keywordListsMatchesPagesAtTheEndAndHeadsTheRecentList() {
    SearchActivity search = searchFromSquare("er");
    // Page 1 holds five of the seven matches. Waiting on the count, rather than a fixed sleep,
    // lets the load finish in its own time.
    Host.waitFor("page 1", () -> search.adapter.count == 5);
    assertEquals("7 results", countText(search));
    assertEquals(List.of("The River Road", "Paper Lanterns", "Laughing Matters", "Night Ferry", "Autumn Letters"),
        titles(search));
    // Letting 300 ms pass and finding the count still at 5 shows that page 2 is not loaded on its
    // own, only on scrolling.
    Host.settle(300);
    assertEquals(5, search.adapter.count);

    // Selecting the last row scrolls the list to its end, which loads page 2: 5 shown plus the
    // remaining 2 gives a count of 7.
    search.resultList.setSelection(search.adapter.getCount() - 1);
    Host.waitFor("page 2", () -> search.adapter.count == 7);
    // Page 2 is appended, so its titles sit at indexes 5 and 6, after page 1's.
    assertEquals(List.of("Panda Bakery", "Derby Night: Reds v Blues"), titles(search).subList(5, 7));

    // a keyword searched here, by the keyboard's action, then heads the recent list
    search.searchInput.setText("lin");
    // This search goes through the keyboard's search action rather than the button, so this path
    // also runs a search and saves its word.
    search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    Host.waitFor("lin", () -> "5 results".equals(countText(search)));
    assertEquals("Detective Lin", titles(search).get(0));
    // Newest first: "lin", searched here, comes ahead of "er", searched from the square, so both
    // ways of searching record the keyword.
    assertEquals(List.of("lin", "er"), recent(search));

    // The settle lets the text-change handling run, which empties the box and then hides the clear
    // button.
    search.clearButton.performClick();
    Host.settle(100);
    assertEquals("", search.searchInput.getText().toString());
    assertEquals(View.GONE, search.clearButton.getVisibility());
  }

  @Test
  public void categoryLinkListsThatCategory() {
    SquareActivity square = SquareActivityTest.openSquare();
    // A category link opens the same search screen, which lists category 1's videos in the order
    // the back end gives them instead of keyword matches.
    SquareActivityTest.clickTile(square, "truecolor-kankan://categories/1");
    SearchActivity search = AppStart.next(square, SearchActivity.class);
    Host.waitFor("category 1", () -> search.adapter.count == 4);
    assertEquals("4 results", countText(search));
    assertEquals(List.of("Autumn Letters", "The River Road", "Courtyard Stories", "Finals Game 7"), titles(search));
  }

  @Test
  public void failedCategoryAndKeywordListsOfferRetry() {
    SquareActivity square = SquareActivityTest.openSquare();
    // The back end goes down before the click, so the screen's first category fetch fails.
    BackendServer.setDown(true);
    SquareActivityTest.clickTile(square, "truecolor-kankan://categories/1");
    SearchActivity search = AppStart.next(square, SearchActivity.class);
    retryAfterFailure(search);
    Host.waitFor("category 1", () -> search.adapter.count == 4);

    // It goes down again for the keyword search, since retryAfterFailure brought it back up.
    BackendServer.setDown(true);
    search.searchInput.setText("er");
    search.searchButton.performClick();
    retryAfterFailure(search);
    Host.waitFor("page 1", () -> search.adapter.count == 5);
    assertEquals("7 results", countText(search));
  }

  /** Waits for the list's error row, brings the back end up and clicks the row's retry. */
  static void retryAfterFailure(SearchActivity search) {
    // The error row shows at state 2. Waiting for it ensures the fetch has failed before the back
    // end comes back.
    Host.waitFor("the error row", () -> search.adapter.state == 2);
    BackendServer.setDown(false);
    // The settle lets the list lay out its error row, so that getChildAt(0) finds the retry button
    // in it.
    Host.settle(100);
    search.resultList.getChildAt(0).findViewById(R.id.loading_error_btn).performClick();
    // This is checked straight after the click, with no settle, so the retry must move the state
    // from 2 to 1 synchronously, before the refetch answers.
    assertEquals(1, search.adapter.state);
  }

  @Test
  public void resultOpensItsDetailItsPlaySignThePlayerAndItsMenuFavourites() {
    SearchActivity search = searchFromSquare("lin");
    Host.waitFor("results", () -> search.adapter.count == 5);
    Host.settle(100);
    // The first row's view is kept, because the row click, its play sign and its long press all
    // act on this same view.
    View first = search.resultList.getChildAt(0);

    // Video 9 is the first "lin" match, so both the detail intent and the player intent must carry
    // video_id 9.
    search.resultList.performItemClick(first, 0, 0);
    Intent detail = AppStart.started(search);
    assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(9, detail.getIntExtra("video_id", -1));

    first.findViewById(R.id.play_indicator).performClick();
    Intent player = AppStart.started(search);
    assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    assertEquals(9, player.getIntExtra("video_id", -1));

    // the long press offers play and the favourite step that fits
    assertEquals(List.of("Play", "Add to favourites"), longPress(first));
    // Item 1 is the favourite step. Its label flips between add and remove according to whether
    // VideoDbHelper already holds video 9 as a favourite.
    pick(1);
    assertTrue(VideoDbHelper.isFavourite(search, 9));
    assertEquals(List.of("Play", "Remove from favourites"), longPress(first));
    pick(1);
    assertFalse(VideoDbHelper.isFavourite(search, 9));
    longPress(first);
    // Item 0, Play, starts the player, as the play sign does.
    pick(0);
    assertEquals(PlayerActivity.class.getName(), AppStart.started(search).getComponent().getClassName());
  }

  /** Long-presses the row; returns the menu's items. */
  static List<String> longPress(View row) {
    assertTrue(row.performLongClick());
    // The menu is read as the latest dialog Robolectric recorded, so this must run straight after
    // the long press, before any other dialog shows.
    ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < items.getAdapter().getCount(); i++) {
      texts.add(String.valueOf(items.getAdapter().getItem(i)));
    }
    return texts;
  }

  static void pick(int item) {
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    // Clicking through the shadow runs the dialog's item listener. The 50 ms settle lets work
    // posted by the listener finish before the favourite is checked.
    shadowOf(menu.getListView()).performItemClick(item);
    Host.settle(50);
  }
}
