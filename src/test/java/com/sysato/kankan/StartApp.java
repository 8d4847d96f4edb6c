/*
 * Runs the whole app inside Robolectric as a hand-run check rather than an asserting test. It
 * starts the back end and resolves either the launcher intent or a browsable VIEW intent built
 * from the "link" system property, then builds each activity that the app starts, in turn. After
 * each screen is set up, time advances in 50 ms steps until the app starts another activity or
 * REST_MILLIS has passed. The screen reached last has its visible texts and those of its showing
 * dialogs printed, and is drawn with those dialogs centred over it into a PNG, using native
 * graphics at a fixed 360x640 dp xhdpi size.
 */
package com.sysato.kankan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The app's start (README): runs the app the way a phone would, with Robolectric as the host.
 * It starts the back end's stand-in, launches the launcher activity (or, given
 * -Dlink=truecolor-kankan://..., the VIEW intent for the link), follows each activity that the
 * app starts while the main looper and the background tasks run, then prints the visible texts
 * of the screen that it rests on and saves a picture of it as target/screen.png.
 * Not a test: surefire's default includes don't match its name; run it with
 * mvn -q test -Dtest=StartApp [-Dlink=truecolor-kankan://videos/8]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Clock time after which a screen that starts no other screen is the one the app rests on. */
    private static final long REST_MILLIS = 5000;

    @Test
    public void start() throws Exception {
        BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("link", "");
        // An empty property means a plain launch. Otherwise the intent is the browsable VIEW
        // intent that a browser would send for the link.
        Intent intent = link.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);

        ActivityController<? extends Activity> shown = null;
        while (intent != null) {
            // Resolving through the package manager finds the app's activity even for an implicit
            // intent. Null means nothing in the app handles the intent, so the run rests on the
            // last screen built.
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("Started outside the app: " + intent);
                break;
            }
            System.out.println("Starting " + target.activityInfo.name);
            // The resolved class name is loaded by reflection, so that any of the app's activities
            // can be built from it.
            Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> previous = shown;
            // The steps follow the platform's order: the old screen pauses, the new one is
            // created, started and resumed, then the old one stops, and it is destroyed only if it
            // finished itself.
            if (previous != null) {
                previous.pause();
            }
            shown = Robolectric.buildActivity(type, intent).setup();
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            // Cleared, so the wait below ends early only when the new screen starts something.
            intent = null;
            // This waits at most 100 steps of 50 ms. Each step runs the looper and the background
            // tasks, then checks for a started activity.
            for (long t = 0; t < REST_MILLIS && intent == null; t += 50) {
                Host.settle(50);
                // Reading the application's shadow catches intents started from any context, not
                // just from the current activity.
                intent = shadowOf(app).getNextStartedActivity();
            }
        }

        Activity screen = shown.get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // the screen's dialogs float in its middle, over it
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing and owned by this screen are drawn. Others in the list
            // belong to screens already passed.
            if (dialog.isShowing() && ownerOf(dialog) == screen) {
                System.out.println("Dialog:");
                View window = dialog.getWindow().getDecorView();
                printTexts(window);
                // save and restore undo the translation after each dialog, so one dialog's offset
                // never shifts the next.
                canvas.save();
                // Worked: a 720x1280 screen and a 600x400 dialog translate by ((720 - 600) / 2,
                // (1280 - 400) / 2) = (60, 440).
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f,
                        (decor.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File png = new File("target", "screen.png");
        // mkdirs creates the target directory if it does not exist yet.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        // Dialogs may hold wrappers around the activity. Unwrapping base contexts reaches the
        // activity, or else stops at the first context that is neither an activity nor a wrapper.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** Prints the texts of the views under the view that show on the screen. */
    private static void printTexts(View view) {
        // A hidden view, or one with no part on screen (getGlobalVisibleRect returns false), is
        // skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Each line of a multi-line text is indented, so the whole text stays under its
            // heading in the output.
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", "\n  "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
