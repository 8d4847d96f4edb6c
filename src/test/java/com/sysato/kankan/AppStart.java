package com.sysato.kankan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Tests' way in: the app starts at its launcher screen, the welcome screen opens the home screen,
 * and a dock tab opens the screen under test, each with the Intent the previous screen started.
 */
public final class AppStart {

  private AppStart() {}

  /** Starts the back end's stand-in and the app; returns the home screen. */
  public static Activity home() {
    // A startup failure is rethrown as an AssertionError, so callers need no throws clause.
    try {
      BackendServer.ensureStarted();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    // the start checks for a new version, which the first dock screen offers: wait for its answer
    boolean[] answered = { false };
    BroadcastReceiver versionCheck = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        answered[0] = true;
      }
    };
    Context app = RuntimeEnvironment.getApplication();
    // The receiver is registered before the welcome screen is built, so an answer sent during its
    // setup is not missed.
    app.registerReceiver(versionCheck, new IntentFilter("com.sysato.kankan.intent.action.new_version"));
    Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    // 3100 ms of looper and clock time lets the welcome screen get as far as starting the home
    // screen, which started(welcome) then requires.
    Host.settle(3100);
    Host.waitFor("the start's version check", () -> answered[0]);
    app.unregisterReceiver(versionCheck);
    return Robolectric.buildActivity(HomeActivity.class, started(welcome)).setup().get();
  }

  /** Clicks the dock tab with the given id on the home screen; returns the screen it opens. */
  public static <T extends Activity> T tab(int id, Class<T> type) {
    Activity home = home();
    home.findViewById(id).performClick();
    return next(home, type);
  }

  /** Starts the screen that the given one asked for last. */
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = started(from);
    // A wrong target fails with the whole Intent in the message, so the wrong screen is never
    // built.
    if (!intent.getComponent().getClassName().equals(type.getName())) {
      throw new AssertionError("started " + intent);
    }
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** The Intent the activity started last. */
  public static Intent started(Activity from) {
    // getNextStartedActivity removes the Intent it returns, so a second call gets the following
    // Intent or null.
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null) {
      throw new AssertionError(from + " started nothing");
    }
    return intent;
  }
}
