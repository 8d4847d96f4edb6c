/*
 * Runs the account tab end to end against BackendServer: quick registration, logout and login,
 * failures with no network or a down back end, third-party login and binding, and profile edits.
 * Most tests begin with register. It reads the new account number and the four-digit password out
 * of the registration dialog, then waits until both profile fetches have been broadcast so that
 * later edits are not met by a late fetch. profile reads what the back end holds through
 * ApiService. The row and dialog helpers reach views by their position in the page's list or in
 * the dialog on screen.
 */
package com.sysato.kankan.myqianxun;

import static com.sysato.kankan.myqianxun.Screens.accountTab;
import static com.sysato.kankan.myqianxun.Screens.awaitNext;
import static com.sysato.kankan.myqianxun.Screens.dialog;
import static com.sysato.kankan.myqianxun.Screens.tapInDialog;
import static com.sysato.kankan.myqianxun.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.Host;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.User;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.yingshi.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The account tab against the back end's stand-in: registration, login and logout, third-party
 * login and binding, and the profile edits.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, since every test here depends on it.
        BackendServer.ensureStarted();
    }

    @After
    public void backendUp() {
        // aProfileFetchThatFailsKeepsTheLogin takes the back end down. Resetting it here keeps a
        // failed assertion from leaving it down for later tests.
        BackendServer.setDown(false);
    }

    /**
     * Registers from the login page of the account tab; answers the account page, and the number
     * and password that its dialog shows (then closed) in the given array.
     */
    private static AccountLoginActivity register(String[] numberAndPassword) {
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        login.findViewById(R.id.register_btn).performClick();
        AccountLoginActivity page = (AccountLoginActivity) awaitNext(login);
        // (Each screen on a mobile network first shows the network notice.)
        Host.waitFor("the registration dialog", () -> text(dialog().findViewById(R.id.dialog_message)).contains("number"));
        String tip = text(dialog().findViewById(R.id.dialog_message));
        // The number may have any number of digits, while the password must be exactly four. For
        // example, a tip ending "number is 10234 and your password is 5821" gives "10234" and
        // "5821".
        Matcher m = Pattern.compile("number is (\\d+) and your password is (\\d{4})").matcher(tip);
        // The tip is passed as the failure message, so a change in wording shows up in the report.
        assertTrue(tip, m.find());
        numberAndPassword[0] = m.group(1);
        numberAndPassword[1] = m.group(2);
        tapInDialog(R.id.dialog_single);
        // Both profile fetches (the login page's and the account page's) are in before any edit.
        Host.waitFor("the profile fetches", () -> shadowOf(page.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.sysato.action.get_user_profile_finish".equals(i.getAction())).count() >= 2);
        Host.settle(100);
        return page;
    }

    /** The account page's row at the given position (0 messages ... 6 logout; in edit mode 0-3). */
    private static View row(AccountLoginActivity page, int position) {
        // Delegates to Screens.row with the page's my_sysato_list.
        return Screens.row((ListView) page.findViewById(R.id.my_sysato_list), position);
    }

    /** Taps the given row of the list of the dialog on screen. */
    private static void tapDialogRow(int position) {
        // Positions count from 0 in the dialog_list of the dialog that is currently on screen.
        Screens.row((ListView) dialog().findViewById(R.id.dialog_list), position).performClick();
    }

    private static void typeInDialog(String text) {
        ((EditText) dialog().findViewById(R.id.dialog_input)).setText(text);
    }

    private static AccountNoLoginActivity logout(AccountLoginActivity page) {
        // Row 6 is logout. Confirming with the positive button returns the account tab to the
        // login screen, which awaitNext returns.
        row(page, 6).performClick();
        tapInDialog(R.id.dialog_positive);
        return (AccountNoLoginActivity) awaitNext(page);
    }

    private static void login(AccountNoLoginActivity page, String account, String password) {
        ((EditText) page.findViewById(R.id.email_edit)).setText(account);
        ((EditText) page.findViewById(R.id.password_edit)).setText(password);
        page.findViewById(R.id.login_btn).performClick();
    }

    /** The profile that the back end keeps for the signed-in account. */
    private static User profile() {
        // Wraps ServiceException in AssertionError, so profile can be called inside waitFor
        // lambdas, which cannot throw checked exceptions.
        try {
            return ApiService.getInstance().getProfile().user;
        } catch (ServiceException e) {
            throw new AssertionError(e);
        }
    }

    /** The packages that the app's broadcasts of the action were limited to (null: to any app). */
    private static List<String> packagesOf(Activity page, String action) {
        // Maps each broadcast of the action to getPackage. A null entry in the result means that
        // broadcast was not limited to one app.
        return shadowOf(page.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).map(Intent::getPackage).collect(Collectors.toList());
    }

    private static void awaitNumber(AccountLoginActivity page, String number) {
        // The page prefixes the number with "Account number: ". The wait covers the profile fetch
        // that fills the field in.
        Host.waitFor("the number", () -> text(page.findViewById(R.id.sysato_num)).equals("Account number: " + number));
    }

    @Test
    public void quickRegistrationShowsTheNewNumber() {
        String[] account = new String[2];
        AccountLoginActivity page = register(account);
        // Numbers handed out by the back end are greater than 10000.
        assertTrue(Integer.parseInt(account[0]) > 10000);
        awaitNumber(page, account[0]);
        // its password and token reach this app alone
        assertEquals(List.of(page.getPackageName()), packagesOf(page, "com.sysato.game.action.register"));
    }

    @Test
    public void aProfileFetchThatFailsKeepsTheLogin() {
        String[] account = new String[2];
        register(account);
        // With the back end down, reopening the tab still gives the logged-in page. The third
        // get_user_profile_finish broadcast is that page's failed fetch.
        BackendServer.setDown(true);
        AccountLoginActivity page = (AccountLoginActivity) accountTab(3);
        Host.waitFor("the failed profile fetch", () -> shadowOf(page.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.sysato.action.get_user_profile_finish".equals(i.getAction())).count() >= 3);
        BackendServer.setDown(false);
        // Once the back end is up again, a fresh tab shows the same number, so the failed fetch
        // did not log the account out.
        awaitNumber((AccountLoginActivity) accountTab(3), account[0]);
    }

    @Test
    public void logoutThenLoginWithTheNumberAndPassword() {
        String[] account = new String[2];
        AccountNoLoginActivity login = logout(register(account));
        // After logout no token is stored any more.
        assertNull(UserTaskHelper.getSysatoToken(login));

        // The account number serves as the login name, together with the four-digit password.
        login(login, account[0], account[1]);
        awaitNumber((AccountLoginActivity) awaitNext(login), account[0]);
    }

    @Test
    public void wrongPasswordShowsTheBackEndsMessage() {
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        ((EditText) login.findViewById(R.id.email_edit)).setText("demo@users.example");
        EditText password = (EditText) login.findViewById(R.id.password_edit);
        password.setText("1357");
        // Done on the keyboard, in place of the login button
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The toast must carry exactly the back end's error text.
        Host.waitFor("the message", () -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started and no token stored, so the failed login leaves the user logged
        // out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserTaskHelper.getSysatoToken(login));
    }

    @Test
    public void withoutANetworkTheLoginPageOnlySaysSo() {
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            connectivity.setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, false,
                    NetworkInfo.State.DISCONNECTED));
        }
        // The active network is also set to null, so both the per-type checks and the
        // active-network check find nothing.
        connectivity.setActiveNetworkInfo(null);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The clicks below only test the offline case once AppSettings.isNetworkConnected has
        // turned false.
        Host.waitFor("the network's loss", () -> !AppSettings.isNetworkConnected);
        ((EditText) login.findViewById(R.id.email_edit)).setText("demo@users.example");
        ((EditText) login.findViewById(R.id.password_edit)).setText("2468");

        for (int button : new int[] { R.id.login_btn, R.id.register_btn, R.id.btn_login_weibo }) {
            // Clearing the last toast first ensures each button is checked for a toast of its own,
            // not the previous button's.
            ShadowToast.reset();
            login.findViewById(button).performClick();
            assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        }
        // The half-second settle gives any background request time to start a screen or store a
        // token, which the null checks below would then catch.
        Host.settle(500);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserTaskHelper.getSysatoToken(login));
    }

    @Test
    public void thirdPartyLoginReachesTheAccountPage() {
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        login.findViewById(R.id.btn_login_qq).performClick();
        AccountLoginActivity page = (AccountLoginActivity) awaitNext(login);
        // The QQ button logs in with the local QQ account and opens the account page.
        Host.waitFor("the QQ account", () -> text(page.findViewById(R.id.username)).equals("Local QQ user"));
        assertEquals("local_qq", profile().qq);
        // Row 3 is the QQ row and row 2 the Weibo row. Only the provider used to log in shows as
        // Bound.
        Host.waitFor("the QQ row", () -> text(row(page, 3).findViewById(R.id.qq_state)).equals("Bound"));
        assertEquals("Not bound", text(row(page, 2).findViewById(R.id.sina_state)));
    }

    @Test
    public void userAgreementShowsAndCloses() {
        AccountNoLoginActivity login = (AccountNoLoginActivity) accountTab(3);
        login.findViewById(R.id.user_agreement).performClick();
        assertEquals(login.getString(R.string.user_agreement_message), text(dialog().findViewById(R.id.dialog_message)));
        tapInDialog(R.id.dialog_single);
        // The single button closes the agreement dialog.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void bindingWeiboMarksTheRowBound() {
        AccountLoginActivity page = register(new String[2]);
        assertEquals("Not bound", text(row(page, 2).findViewById(R.id.sina_state)));
        // A tap on the unbound row binds it. Once bound, the row is disabled.
        row(page, 2).performClick();
        Host.waitFor("the bound row", () -> text(row(page, 2).findViewById(R.id.sina_state)).equals("Bound"));
        assertFalse(row(page, 2).isEnabled());
        assertEquals("local_sina", profile().weiboId);
        // the bind's token reaches this app alone
        assertEquals(List.of(page.getPackageName()), packagesOf(page, "com.sysato.game.action.bind_with_thirthparty"));
        // Binding Weibo leaves the QQ row unbound.
        assertEquals("Not bound", text(row(page, 3).findViewById(R.id.qq_state)));
    }

    @Test
    public void passwordChangeThenLoginWithTheNewOne() {
        String[] account = new String[2];
        AccountLoginActivity page = register(account);
        // Outside edit mode, row 1 is the password row. Its dialog takes the new password and then
        // asks for confirmation.
        row(page, 1).performClick();
        typeInDialog("8642");
        tapInDialog(R.id.dialog_positive);
        // then the confirmation
        tapInDialog(R.id.dialog_positive);
        Host.waitFor("the change", () -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));

        AccountNoLoginActivity login = logout(page);
        // Logging in with the new password shows the back end stored it.
        login(login, account[0], "8642");
        awaitNumber((AccountLoginActivity) awaitNext(login), account[0]);
    }

    @Test
    public void nicknameEditReachesTheProfile() {
        AccountLoginActivity page = register(new String[2]);
        // edit_btn switches the list to edit mode, where rows 0 to 3 are avatar, nickname, gender
        // and age.
        page.findViewById(R.id.edit_btn).performClick();
        row(page, 1).performClick();
        typeInDialog("Ming");
        tapInDialog(R.id.dialog_positive);
        // The nickname is checked in the back end first, then on the page.
        Host.waitFor("the new nickname", () -> "Ming".equals(profile().nickname));
        Host.waitFor("the page", () -> text(page.findViewById(R.id.username)).equals("Ming"));
    }

    @Test
    public void nicknameDoneOnTheKeyboardAlsoReachesTheProfile() {
        AccountLoginActivity page = register(new String[2]);
        page.findViewById(R.id.edit_btn).performClick();
        // Same edit as the previous test, but it is finished with the keyboard's Done action
        // instead of the positive button.
        row(page, 1).performClick();
        typeInDialog("Hua");
        ((EditText) dialog().findViewById(R.id.dialog_input)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Else the next profile fetch would bring the old name back.
        Host.waitFor("the new nickname", () -> "Hua".equals(profile().nickname));
    }

    @Test
    public void genderAndAgeEditsReachTheProfile() {
        AccountLoginActivity page = register(new String[2]);
        page.findViewById(R.id.edit_btn).performClick();
        row(page, 2).performClick();
        // Gender dialog row 1 is stored as gender 1 and shown as Female.
        tapDialogRow(1);
        Host.waitFor("the gender", () -> profile().gender == 1);
        row(page, 3).performClick();
        // Age dialog row 2 is stored as age 3 and shown as the after_90 label.
        tapDialogRow(2);
        Host.waitFor("the age", () -> profile().age == 3);
        // The gender is read again after the age edit, showing that the second edit did not reset
        // the first.
        assertEquals(1, profile().gender);
        Host.waitFor("the rows", () -> text(row(page, 2).findViewById(R.id.gender_text)).equals("Female")
                && text(row(page, 3).findViewById(R.id.age_text)).equals(page.getString(R.string.after_90)));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndShown() {
        AccountLoginActivity page = register(new String[2]);
        page.findViewById(R.id.edit_btn).performClick();
        row(page, 0).performClick();
        // Dialog row 1 picks the avatar from the gallery, which starts an ACTION_PICK for a
        // result.
        tapDialogRow(1);

        // The gallery and the crop screen are other apps: their answers are handed back here.
        IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the gallery's answer as if the other app had returned it. The
        // page then starts the crop request on the picked URI.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        // The phone's card keeps the app's folder; the host makes a new card for each test.
        new File(AccountLoginActivity.headTmpPath).getParentFile().mkdirs();
        // The crop's answer carries a 250 by 250 bitmap in its "data" extra.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload has finished once the back end's imageUrl points under /uploads/. The same
        // URL must then be stored in AppSettings.
        Host.waitFor("the uploaded image", () -> profile().imageUrl.contains("/uploads/"));
        assertEquals(profile().imageUrl, AppSettings.getUserImage(page));
        // The uploaded image, drawn rounded at 498 pixels in place of the default head.
        ImageView head = (ImageView) page.findViewById(R.id.head_img);
        Host.waitFor("the new head", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 498);
    }
}
