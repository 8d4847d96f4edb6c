/*
 * Alternates short main-looper runs with real 20 ms sleeps. settle also moves the shadow clock in
 * 50 ms steps, while waitFor only drains ready messages and gives up after 30 s of real time.
 */
package com.sysato.kankan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: the app's tasks run on real threads and post their results to the
 * main looper, which Robolectric holds paused; these let both move on, as on a phone.
 */
public final class Host {

  private Host() {}

  /** Runs the main looper and the clock for the given time, letting background tasks work. */
  public static void settle(long millis) {
    // Steps are 50 ms, rounded up: settle(3100) makes 62 steps, and settle(1) still makes one.
    for (long t = 0; t < millis; t += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      pause();
    }
  }

  /** Runs the main looper (without moving the clock) until the condition holds, or fails. */
  public static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      shadowOf(Looper.getMainLooper()).idle();
      pause();
    }
  }

  private static void pause() {
    try {
      Thread.sleep(20);
    } catch (InterruptedException e) {
      // Keeps the interrupt flag set for the caller instead of dropping it.
      Thread.currentThread().interrupt();
    }
  }
}
