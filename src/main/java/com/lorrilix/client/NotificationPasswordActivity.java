/*
 * Verifies the signed-in user's password against the server before opening the screen for sending
 * notifications. onCreate fills the screen from the stored user data and wires two buttons. The
 * sign-in button starts a worker thread that calls VerifyAdmin with the stored token and the typed
 * password. The worker stores the reply in flag and posts a message code to the handler, which
 * closes the progress dialog and then opens the next screen or shows the reply.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class NotificationPasswordActivity extends BaseActivity
{
    private Button SignButton;
    private EditText password;
    private TextView titleText;
    private UserInforData user;
    private EditText username;
    private ImageView backButton;
    private String strname, strpass, straction;
    private ImageView imageView;
    DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private CustomProgressDialog cProgressDialog;
    /**
     * Message codes passed from the worker thread to the handler in msg.what.
     */
    private final int VERIFY_SUCCESS = 1, VERIFY_ERROR = 0;
    /**
     * Written by the worker thread and read by the handler: null means the password was accepted,
     * and any other value is the text shown in the error dialog.
     */
    private String flag;
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_password_activity);
        user = new UserInforData(this);
        imageView = (ImageView) findViewById(R.id.head_image);
        // The default head image stands in while loading, for an empty URL and on failure; with
        // caching off, the image is fetched again on every visit.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_userhead_image).showImageForEmptyUri(R.drawable.default_userhead_image)
                .showImageOnFail(R.drawable.default_userhead_image).cacheInMemory(false).cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(200)).build();
        imageLoader.displayImage(user.getUserImageUrl(), imageView, options);
        SignButton = (Button) findViewById(R.id.signin_button);
        username = (EditText) findViewById(R.id.user_name);
        // Shown only: the sign-in tap reads just the password field, and the server call
        // identifies the user by the stored token.
        username.setText(user.getUserRealName());
        password = (EditText) findViewById(R.id.pass_edit);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("身份验证");
        backButton = (ImageView) findViewById(R.id.title_bt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {
                finish();
            }
        });
        SignButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A new dialog is built on each tap and is cancelable, so the user can dismiss it
                // while the request is still running.
                cProgressDialog = CustomProgressDialog.createDialog(NotificationPasswordActivity.this);
                cProgressDialog.setMessage(getString(R.string.login_prograss));
                cProgressDialog.setCancelable(true);
                cProgressDialog.show();
                // The password is read here on the UI thread so the worker thread never touches
                // the views.
                strpass = password.getText().toString();
                new Thread()
                {
                    public void run()
                    {
                        AnalyzeNetData net = new AnalyzeNetData(NotificationPasswordActivity.this);
                        // The network call runs off the main thread, and its result is kept in the
                        // shared field for the handler.
                        flag = net.VerifyAdmin(user.getUsertoken(), strpass);
                        if (flag == null)
                            handler.sendEmptyMessage(VERIFY_SUCCESS);
                        else
                            handler.sendEmptyMessage(VERIFY_ERROR);
                    }
                }.start();
            }
        });

    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and can work with dialogs and views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The progress dialog is dismissed first for both outcomes; the null check covers a
            // message arriving before any dialog was created.
            if (cProgressDialog != null && cProgressDialog.isShowing())
                cProgressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(NotificationPasswordActivity.this);
            switch (msg.what)
            {
            case VERIFY_SUCCESS:
                Intent intent = new Intent();
                intent.setClass(NotificationPasswordActivity.this, SendNotificationListActivity.class);
                Toast.makeText(getApplicationContext(), getString(R.string.login_suc), Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(NotificationPasswordActivity.this, "NotificationPasswordActivity", "验证成功跳转至发送通知页面");
                // The next screen is started before this one finishes, so going back from it skips
                // the password step.
                startActivity(intent);
                finish();
                break;
            case VERIFY_ERROR:
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.yes), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                // This is the text that VerifyAdmin returned.
                builder.setMessage(flag);
                // The answer may come after the user has left the screen; no dialog is shown then.
                if (!isFinishing()) builder.show();
                break;
            default:
                break;
            }
        }
    };
}
