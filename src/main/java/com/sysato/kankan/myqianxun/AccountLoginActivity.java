package com.sysato.kankan.myqianxun;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.KeyboardUtil;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.thirthparty.Platform;
import com.sysato.thirthparty.SocialShare;
import com.sysato.yingshi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The account page for a user who holds a token. It is always shown as tab 3.
 */
public class AccountLoginActivity extends AccountBaseActivity {

    private static final String TAG = AccountLoginActivity.class
            .getCanonicalName();

    private Animation fadeOutAnimation;
    Animation fadeInAnimation;

    Button editButton;
    private ImageView headImage;
    private TextView usernameView;
    private TextView sysatoNumView;
    private ImageView genderImage;
    private TextView messageBadge;

    ProfileEditAdapter editAdapter;
    AccountSettingsAdapter infoAdapter;
    ListView infoList;

    /**
     * Computed once when the class loads. The cropped head image is written here before it is
     * handed on.
     */
    static final String headTmpPath = VideoUtils.getOrCreateExternalDir()
            + "head_tmp.jpg";
    private String password = null;
    /**
     * One-shot flag: startLoginWithPassword sets it and showRegistDialog clears it just before
     * showing dialog 22.
     */
    public static boolean showRegistTip = false;
    boolean editMode = false;
    String cameraImagePath;

    private BroadcastReceiver accountReceiver = new AccountBroadcastReceiver(this);

    private void refreshUserInfo() {
        Bitmap headBitmap;
        final Context ctx = this;
        final String url = AppSettings.getUserImage(ctx);
        // A null value or this fixed URL falls back to the default head image.
        if (url == null || "http://accounts.examplenull".equals(url)) {
            this.headImage.setImageResource(R.drawable.head_bg_default);
        } else {
            final Bitmap headBase = ImageCache.loadBitmap(ctx, AppSettings.getUserImage(ctx), false);
            if (headBase != null) {
                // The result is always 498x498. Drawing with a null source rect later scales the
                // whole source into it, whatever its size or aspect.
                final int w = 498, h = 498;
                headBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(headBitmap);
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, w, h);
                final RectF rectF = new RectF(rect);
                final float roundPx = 25;
                paint.setAntiAlias(true);
                // The rounded rect is drawn first as a mask. SRC_IN then keeps the picture only
                // where the mask is opaque, which gives 25px corners. Swapping these two steps
                // loses the rounding.
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(headBase, null, rect, paint);
                this.headImage.setImageBitmap(headBitmap);
            } else {
                this.headImage.setImageResource(R.drawable.head_bg_default);
            }
        }
        String sysatoName = AppSettings.getUserNickname(ctx);
        final String sysatoId = AppSettings.getUserId(ctx);
        // When the nickname equals the user id, the name is shown inside the visitor string.
        if (sysatoName != null && sysatoName.equals(sysatoId)) {
            sysatoName = getString(R.string.visitor, sysatoName);
        }
        this.usernameView.setText(sysatoName);
        this.sysatoNumView.setText(getString(R.string.sysato_num, sysatoId));

        final int gender = AppSettings.getUserGender(ctx);
        // INVISIBLE hides the gender icon but keeps its space in the layout.
        if (gender < 0) {
            this.genderImage.setVisibility(View.INVISIBLE);
        } else {
            this.genderImage.setVisibility(View.VISIBLE);
            int resource = 0;
            switch (gender) {
            case 0:
                resource = R.drawable.gender_male;
                break;
            case 1:
                resource = R.drawable.gender_female;
                break;
            }
            this.genderImage.setImageResource(resource);
        }

        if (this.infoAdapter != null) {
            this.infoAdapter.notifyDataSetChanged();
        }
        if (this.editAdapter != null) {
            this.editAdapter.notifyDataSetChanged();
        }

        // This is the same view id as tabBadges[3] in the base class, but here an empty count
        // hides it with INVISIBLE.
        final int messages = UserDataStore.countUnreadMessages(ctx);
        if (messages > 0) {
            this.messageBadge.setVisibility(View.VISIBLE);
            this.messageBadge.setText(String.valueOf(messages));
        } else {
            this.messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the system crop action for a 1:1, 250x250 bitmap returned inline in "data". The result
     * arrives as request code 3.
     */
    private void startCrop(Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        this.startActivityForResult(intent, 3);
    }

    // Maps a gender index to its label string resource.
    static int getGenderLabel(int gender) {
        int label;
        switch (gender) {
        case 0:
            label = R.string.male;
            break;
        case 1:
            label = R.string.female;
            break;
        default:
            label = R.string.unknow;
            break;
        }
        return label;
    }

    // Maps an age group index to its label string resource.
    static int getAgeLabel(int age) {
        int label;
        switch (age) {
        case 1:
            label = R.string.before_80;
            break;
        case 2:
            label = R.string.after_80;
            break;
        case 3:
            label = R.string.after_90;
            break;
        case 4:
            label = R.string.after_00;
            break;
        default:
            label = R.string.unknow;
            break;
        }
        return label;
    }

    View.OnClickListener editClickListener = new EditModeClickListener(this);

    View.OnClickListener saveClickListener = new DoneEditClickListener(this);
    com.sysato.thirthparty.AuthListener thirdPartyLoginCallback = new AccountPageLoginCallback(
            this);

    com.sysato.thirthparty.AuthListener thirdPartyBindCallback = new AccountPageBindCallback(
            this);

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
        // Message codes: 36 reloads the header, 1 and 30 refresh both lists, 32 logs out, and 35
        // starts a platform login with a Platform in obj.
        case 36: // user info updated
            this.refreshUserInfo();
            break;
        case 1: // a profile edit was saved
        case 30:
            if (this.infoAdapter != null) {
                this.infoAdapter.notifyDataSetChanged();
            }
            if (this.editAdapter != null) {
                this.editAdapter.notifyDataSetChanged();
            }
            break;
        case 32: // logout
            // Tokens and cloud records are cleared before the no-login screen starts, so that
            // screen sees the user as logged out.
            UserTaskHelper.clearAllTokens(this);
            VideoDbHelper.clearCloudRecords(this);
            final Intent intent = new Intent();
            intent.setClass(this, AccountNoLoginActivity.class);
            this.startActivity(intent);
            this.overridePendingTransition(0, 0);
            this.finish();
            break;
        case 35: // log in with a third-party platform
            // For code 35, obj must be a Platform or the cast throws.
            final Platform platform = (Platform) msg.obj;
            SocialShare.login(this, platform, thirdPartyBindCallback);
            break;
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Only the password is retained across a configuration change.
        return this.password;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this back to choose the adapter and the button action.
        outState.putBoolean("is_edit_account", this.editMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes: 1 is a camera capture into cameraImagePath, 2 is a gallery pick, and 3 is
        // the crop result.
        switch (requestCode) {
        case 1:
            // If there is no path or no file, for example because the capture was cancelled,
            // nothing happens.
            if (this.cameraImagePath != null) {
                final File file = new File(this.cameraImagePath);
                if (file.exists()) {
                    final Uri uri = Uri.fromFile(file);
                    this.startCrop(uri);
                }
            }
            break;
        case 2:
            if (intent != null) {
                final Uri uri = intent.getData();
                this.startCrop(uri);
            }
            break;
        case 3:
            if (intent != null) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The bitmap comes inline because startCrop asked for return-data.
                    final Bitmap bitmap = extras.getParcelable("data");
                    final File file = new File(AccountLoginActivity.headTmpPath);
                    try {
                        final FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (final IOException ignore) {
                    }
                    // A missing or empty file, for example after a swallowed open failure, is
                    // never passed on.
                    if (file.canRead() && file.length() >= 1) {
                        UserTaskHelper.createApkInstallTask(this, file);
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page must be inflated before the findViewById calls below can find its views.
        this.inflatePage(R.layout.my_sysato_activity_account_login);
        this.highlightTab(3);

        final Intent intent = this.getIntent();
        // This extra is only present when the screen was opened through startLoginWithPassword.
        this.password = intent.getStringExtra("password");

        if (savedInstanceState != null) {
            this.editMode = savedInstanceState.getBoolean("is_edit_account",
                    false);
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
        filter.addAction("com.sysato.game.action.bind_with_thirthparty");
        filter.addAction("com.sysato.action.get_user_profile_finish");
        filter.addAction("com.sysato.game.action.upload_image_finish");
        filter.addAction("com.sysato.game.action.update_user_info");
        filter.addAction("com.sysato.game.action.change_password");

        // The base class also registers a receiver for this action, so both receivers get it.
        filter.addAction("com.sysato.kankan.intent.action.update_channel");
        this.registerReceiver(this.accountReceiver, filter);
        this.fadeOutAnimation = new AlphaAnimation(1, 0);
        this.fadeOutAnimation.setDuration(1000);
        this.fadeInAnimation = new AlphaAnimation(0, 1);
        this.fadeInAnimation.setDuration(1000);

        this.messageBadge = (TextView) this.findViewById(R.id.messageCount);
        this.headImage = (ImageView) this.findViewById(R.id.head_img);
        this.usernameView = (TextView) this.findViewById(R.id.username);
        this.sysatoNumView = (TextView) this.findViewById(R.id.sysato_num);
        this.genderImage = (ImageView) this.findViewById(R.id.gender_img);

        this.editButton = (Button) this.findViewById(R.id.edit_btn);
        this.infoList = (ListView) this.findViewById(R.id.my_sysato_list);
        this.editAdapter = new ProfileEditAdapter(this);
        this.infoAdapter = new AccountSettingsAdapter(this);
        // Edit mode shows the edit list and a finish button. Otherwise the info list and an edit
        // button are shown.
        if (this.editMode) {
            this.editButton.setText(R.string.finish);
            this.infoList.setAdapter(this.editAdapter);
            this.editButton.setOnClickListener(this.saveClickListener);
        } else {
            this.editButton.setText(R.string.edit);
            this.infoList.setAdapter(this.infoAdapter);
            this.editButton.setOnClickListener(this.editClickListener);
        }

        // Stored data is shown at once, then a fresh profile is requested.
        this.refreshUserInfo();
        UserTaskHelper.createGetProfileTask(this);
    }

    /**
     * Dialog 22 shows the new account id, so AccountBroadcastReceiver calls this only once the
     * profile fetch has stored it.
     */
    final void showRegistDialog() {
        if (this.password != null && showRegistTip) {
            // The flag is cleared before the dialog is shown, so the dialog appears only once per
            // registration.
            showRegistTip = false;
            this.showDialog(22);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Caught because unregistering a receiver that is not registered throws
            // IllegalArgumentException. The base class still unregisters its own receiver in
            // super.onDestroy.
            this.unregisterReceiver(this.accountReceiver);
        } catch (final IllegalArgumentException ignore) {
        }
        super.onDestroy();
    }

    View.OnClickListener messageClickListener = new OpenMessageClickListener(
            this);
    View.OnClickListener facebookBindClickListener = new FacebookBindClickListener(this);
    View.OnClickListener renrenBindClickListener = new RenrenBindClickListener(
            this);

    View.OnClickListener sinaBindClickListener = new SinaBindClickListener(this);

    View.OnClickListener qqBindClickListener = new QqBindClickListener(this);

    View.OnClickListener logoutClickListener = new LogoutClickListener(this);

    View.OnClickListener headClickListener = new HeadEditClickListener(this);

    View.OnClickListener genderClickListener = new GenderEditClickListener(this);

    View.OnClickListener ageClickListener = new AgeEditClickListener(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        final Context ctx = this;
        switch (id) {
        case 20: // logout confirmation
            final ConfirmDialog logoutDialog = new ConfirmDialog(this);
            logoutDialog.setTitle(R.string.app_name);
            logoutDialog.showButtons();
            logoutDialog.setMessage(R.string.logout_confirm);
            logoutDialog.setPositiveButton(R.string.dialog_ok, new SendMessageDismissListener(
                    this, logoutDialog));
            logoutDialog.setNegativeButton(R.string.dialog_cancel, new DismissDialogListener(
                    this, logoutDialog));
            return logoutDialog;
        case 19: // change head image
            final ConfirmDialog headDialog = new ConfirmDialog(this);
            headDialog.setItems(R.array.head_dialog_item, new ImagePickListener(
                    this, headDialog));
            headDialog.setTitle(R.string.edit_head);
            return headDialog;
        case 18: // change age
            final ConfirmDialog ageDialog = new ConfirmDialog(this);
            final int age = AppSettings.getUserAge(ctx);
            // A stored age of 0 gives -1 as the checked row.
            ageDialog.setSingleChoiceItems(R.array.ages, age - 1, new ItemSelectListener(this, ageDialog));
            ageDialog.setTitle(R.string.edit_age);
            return ageDialog;
        case 17: // change gender
            final ConfirmDialog genderDialog = new ConfirmDialog(this);
            final int genderIndex = AppSettings.getUserGender(ctx);
            // The stored gender is used directly as the row index.
            genderDialog.setSingleChoiceItems(R.array.genders, genderIndex,
                    new GenderPickClickListener(this, genderDialog));
            genderDialog.setTitle(R.string.edit_gender);
            return genderDialog;
        case 26: // change nickname
            final ConfirmDialog nicknameDialog = new ConfirmDialog(this);
            nicknameDialog.showButtons();
            nicknameDialog.setTitle(R.string.change_nickname);
            nicknameDialog.editText.setOnEditorActionListener(new NicknameEditorActionListener(
                    this, nicknameDialog));
            KeyboardUtil.showKeyboard(nicknameDialog.editText);
            nicknameDialog.setPositiveButton(R.string.change_nickname, new NicknameSaveListener(this, nicknameDialog));
            nicknameDialog.setNegativeButton(R.string.dialog_cancel, new UsernameDialogClickListener(this, nicknameDialog));
            nicknameDialog.showEditText();
            nicknameDialog.setEditHint(getString(R.string.change_nickname));
            return nicknameDialog;
        case 22: // registration succeeded, shows the new account and password
            final ConfirmDialog registDialog = new ConfirmDialog(this);
            final String text = getString(R.string.regist_tip,
                    AppSettings.getUserId(ctx), this.password);
            registDialog.setMessage(text);
            registDialog.showSingleButton();
            // The dialog cannot be cancelled, so it only closes through its single button.
            registDialog.setCancelable(false);
            registDialog.setSingleButtonListener(new CancelDialogListener(this, registDialog));
            return registDialog;
        case 24: // change password
            final ConfirmDialog passwordDialog = new ConfirmDialog(this);
            passwordDialog.showButtons();
            passwordDialog.setTitle(R.string.change_password);
            passwordDialog.editText.setOnEditorActionListener(new PasswordEditorActionListener(
                    this, passwordDialog));
            KeyboardUtil.showKeyboard(passwordDialog.editText);
            // The title string is reused as the input hint.
            final String hint = getResources().getString(R.string.change_password);
            passwordDialog.setPositiveButton(R.string.change_password, new NewPasswordClickListener(this, passwordDialog));
            passwordDialog.setNegativeButton(R.string.dialog_cancel, new DialogDismissClickListener(this, passwordDialog));
            passwordDialog.showEditText();
            passwordDialog.setEditHint(hint);
            return passwordDialog;
        default:
            return super.onCreateDialog(id);
        }
    }
}
