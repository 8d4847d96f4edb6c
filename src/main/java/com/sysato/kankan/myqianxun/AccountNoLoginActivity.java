/*
 * Login screen shown when no user is signed in. It offers email and password login, registration,
 * four third-party login buttons and a user-agreement dialog. onCreate inflates the page,
 * highlights tab 3, registers loginReceiver for login, third-party login and registration results,
 * and then wires every view. Email login starts a task through UserTaskHelper and shows loading
 * dialog 5, and the result comes back through loginReceiver. Message codes 34 and 35 start a
 * SocialShare login for the Platform carried in msg.obj, using either the login callback or the
 * bind callback.
 */
package com.sysato.kankan.myqianxun;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.kankan.view.LoadingDialog;
import com.sysato.thirthparty.AuthListener;
import com.sysato.thirthparty.Platform;
import com.sysato.thirthparty.SocialShare;
import com.sysato.yingshi.R;

public class AccountNoLoginActivity extends AccountBaseActivity {
    private static final String TAG = AccountNoLoginActivity.class.getCanonicalName();
    // UI
    View loginContainer;
    View loginFrame;
    EditText emailEdit;
    EditText passwordEdit;
    private Button loginButton;
    private Button registerButton;
    private RelativeLayout weiboButton;
    private RelativeLayout renrenButton;
    private RelativeLayout facebookButton;
    private RelativeLayout qqButton;

    ScrollView scrollView;

    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;

    int addedHeight;

    /**
     * Registered in onCreate and unregistered in onDestroy, where a failed unregister is ignored.
     */
    private BroadcastReceiver loginReceiver = new LoginResultReceiver(this);

    /**
     * These two callbacks separate a plain third-party login from binding a third-party account.
     * handleMessage chooses between them by message code.
     */
    AuthListener thirdPartyLoginCallback = new ThirdPartyLoginCallback(this);
    AuthListener thirdPartyBindCallback = new ThirdPartyBindCallback(this);

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 34: {
                SocialShare.login(this, (Platform) msg.obj, thirdPartyLoginCallback);
                break;
            }
            case 35: {
                SocialShare.login(this, (Platform) msg.obj, thirdPartyBindCallback);
                break;
            }
        }
    }

    private TextView userAgreementView;
    private View.OnClickListener userAgreementListener = new UserAgreementClickListener(this);

    @Override
    protected final Dialog createDialog(int id) {
        final LoadingDialog dialog = new LoadingDialog(this);
        switch (id) {
           case 5: {
               dialog.setMessage(R.string.login_message);
               dialog.setCancelable(true);
               break;
           }
           case 6: {
               dialog.setMessage(R.string.login_message);
               dialog.setCancelable(true);
               break;
           }
           default:
               return null;
        }
        return dialog;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // User agreement: a single-button dialog with a title bar. Its confirm listener is
            // given the dialog itself so that it can act on it.
            case 27: {
                ConfirmDialog dialog = new ConfirmDialog(this);
                String content = getString(R.string.user_agreement_message);
                dialog.showTitleBar();
                dialog.setTitle(R.string.user_agreement);
                dialog.setMessage(content);
                dialog.setSingleButton();
                dialog.setCancelable(true);
                dialog.setOnConfirmListener(new DialogCancelListener(this, dialog));
                return dialog;
            }
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflatePage(R.layout.my_sysato_activity_account_no_login);

        highlightTab(3);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.game.action.login");
        filter.addAction("com.sysato.game.action.login_by_thirthparty");
        filter.addAction("com.sysato.game.action.register");
        this.registerReceiver(loginReceiver, filter);

        scrollView = (ScrollView) findViewById(R.id.elasticScrollView);
        // layoutListener and the click listeners below are assigned by field initializers, which
        // run when the activity is constructed, before onCreate. That is why they are already set
        // here even though they are declared further down.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        loginContainer = findViewById(R.id.login_container);
        loginFrame = findViewById(R.id.login_frame);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        // An editor action on the password field, such as the keyboard's done key, goes to
        // LoginSubmitListener.
        passwordEdit.setOnEditorActionListener(new LoginSubmitListener(this));
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(loginClickListener);
        registerButton = (Button) findViewById(R.id.register_btn);
        registerButton.setOnClickListener(registerClickListener);

        weiboButton = (RelativeLayout) findViewById(R.id.btn_login_weibo);
        renrenButton = (RelativeLayout) findViewById(R.id.btn_login_renren);
        facebookButton = (RelativeLayout) findViewById(R.id.btn_login_facebook);
        qqButton = (RelativeLayout) findViewById(R.id.btn_login_qq);

        weiboButton.setOnClickListener(weiboClickListener);
        renrenButton.setOnClickListener(renrenClickListener);
        facebookButton.setOnClickListener(facebookClickListener);
        qqButton.setOnClickListener(qqClickListener);

        userAgreementView = (TextView) findViewById(R.id.user_agreement);
        userAgreementView.setOnClickListener(userAgreementListener);

        // Both fades last one second: one goes from fully opaque to transparent, the other the
        // reverse.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0);
        fadeOutAnimation.setDuration(1000);

        fadeInAnimation = new AlphaAnimation(0, 1.0f);
        fadeInAnimation.setDuration(1000);
    }

    private View.OnClickListener loginClickListener = new EmailLoginClickListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);
    private View.OnClickListener registerClickListener = new RegisterClickListener(this);
    private View.OnClickListener weiboClickListener = new SinaLoginClickListener(this);
    private View.OnClickListener renrenClickListener = new RenrenLoginClickListener(this);
    private View.OnClickListener facebookClickListener = new FacebookLoginClickListener(this);
    private View.OnClickListener qqClickListener = new QqLoginClickListener(this);

    /**
     * The email and password text is passed to the login task as typed, with no checks here. The
     * loading dialog is shown only after the task is created.
     */
    void loginByEmail() {
        // Reads a static flag from AppSettings rather than querying the network. When offline,
        // only a toast is shown and no task is started.
        if (AppSettings.isNetworkConnected) {
            UserTaskHelper.createLoginTask(this, emailEdit.getText().toString(), passwordEdit.getText().toString());
            showDialogById(5);
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // IllegalArgumentException means the receiver was never registered. It is ignored so
            // that super.onDestroy always runs.
            unregisterReceiver(loginReceiver);
        }
        catch (IllegalArgumentException e) {
            ;
        }
        super.onDestroy();
    }
}
