/*
 * Drives the feedback screen from the more tab through its form, checking what one submission does
 * to the list, the toast and the submit button. openForm reaches the form only after the static
 * feedbackList has loaded. bubbles reads the text of every entry in the feedback container, in
 * display order. Both tests share that static list and the BackendServer down switch, so the
 * @Before and @After methods reset them around each test.
 */
package com.sysato.kankan.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.AppStart;
import com.sysato.kankan.Host;
import com.sysato.kankan.MoreActivityTest;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The feedback screen: this client's feedback and the replies from the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackActivityTest {

  /**
   * feedbackList is static and outlives a test, so it is cleared here; otherwise openForm's wait
   * would pass at once on the previous test's list.
   */
  @Before
  public void forgetTheList() {
    MoreFeedbackActivity.feedbackList = null;
  }

  /**
   * A test that takes the back end down would otherwise leave it down for the tests that follow,
   * including after a failed assertion.
   */
  @After
  public void backendUp() {
    BackendServer.setDown(false);
  }

  /** Opens the feedback row of the more tab, waits for the list and opens the form. */
  static MoreFeedbackActivity openForm() {
    MoreFeedbackActivity feedback = AppStart.next(MoreActivityTest.clickRow(2), MoreFeedbackActivity.class);
    // The new-feedback button is clicked only after the screen has stored its list, so the form
    // never opens while the list is still loading.
    Host.waitFor("the list", () -> MoreFeedbackActivity.feedbackList != null);
    feedback.findViewById(R.id.new_feedback_btn).performClick();
    assertEquals(View.VISIBLE, feedback.findViewById(R.id.more_new_feedback).getVisibility());
    return feedback;
  }

  /**
   * Reads the feedback_content text of each child in order. An empty container gives an empty
   * list, which is what the first test expects right after the form opens.
   */
  static List<String> bubbles(MoreFeedbackActivity feedback) {
    ViewGroup container = feedback.findViewById(R.id.feedback_container);
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < container.getChildCount(); i++) {
      texts.add(((TextView) container.getChildAt(i).findViewById(R.id.feedback_content)).getText().toString());
    }
    return texts;
  }

  @Test
  public void postedFeedbackShowsInTheListWithItsReply() {
    MoreFeedbackActivity feedback = openForm();
    assertEquals(List.of(), bubbles(feedback));
    feedback.findViewById(R.id.type_content_requirement).performClick();
    feedback.adviseEdit.setText("Please add Night Ferry");
    feedback.submitButton.performClick();
    // The button is disabled as soon as the post starts and stays so while it is under way.
    assertFalse(feedback.submitButton.isEnabled());

    // Two entries mean both the posted text and the back end's reply are in. The wait avoids
    // asserting on the list before the post completes.
    Host.waitFor("the list", () -> bubbles(feedback).size() == 2);
    assertEquals(feedback.getString(R.string.thank_for_feedback), ShadowToast.getTextOfLatestToast());
    assertEquals(List.of("Please add Night Ferry", "Already in the catalogue: Night Ferry."), bubbles(feedback));
    assertEquals(View.VISIBLE, feedback.findViewById(R.id.more_feedback_content).getVisibility());
    // After a successful post the input is emptied and the button is enabled again, ready for
    // another entry.
    assertEquals("", feedback.adviseEdit.getText().toString());
    assertTrue(feedback.submitButton.isEnabled());
  }

  @Test
  public void formSaysWhatFailedAndSubmitsAgain() {
    MoreFeedbackActivity feedback = openForm();
    feedback.submitButton.performClick();
    // An empty input is refused with the no_feedback toast.
    assertEquals(feedback.getString(R.string.no_feedback), ShadowToast.getTextOfLatestToast());

    // a failed post gives the button back, with the text kept
    feedback.adviseEdit.setText("The player stops");
    // With the back end down the post fails. The wait ends only once the screen enables the button
    // again.
    BackendServer.setDown(true);
    feedback.submitButton.performClick();
    assertFalse(feedback.submitButton.isEnabled());
    Host.waitFor("submit again", () -> feedback.submitButton.isEnabled());
    assertEquals("The player stops", feedback.adviseEdit.getText().toString());
    assertEquals(View.VISIBLE, feedback.findViewById(R.id.more_new_feedback).getVisibility());

    // without a network nothing is sent
    ConnectivityManager connectivity = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Both mobile and wifi are marked disconnected so that neither network type counts as up. The
    // broadcast then reports the change to the app's connectivity listeners.
    for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
      shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
          NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
    }
    feedback.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // The short settle gives the broadcast time to be handled before the click.
    Host.settle(50);
    feedback.submitButton.performClick();
    assertEquals(feedback.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    // The button stays enabled, since the click sent nothing.
    assertTrue(feedback.submitButton.isEnabled());
  }
}
