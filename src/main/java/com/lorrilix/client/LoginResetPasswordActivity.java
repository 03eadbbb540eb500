/*
 * Runs a password-reset screen where the user enters a login name, email or phone number, requests
 * a verification code, then submits that code with a new password typed twice. Button taps copy
 * field text into the shared fields user, verify and password, and the background tasks ResetPass
 * and GetVerifyCodeThread send these through AnalyzeNetData. A 60-second TimeCount blocks repeated
 * code requests. A text watcher recolours the request button by whether a user name is present.
 * Both tasks treat the string "ok" as success and show any other returned string in a dialog.
 */
package com.lorrilix.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;

public class LoginResetPasswordActivity extends Activity {

    private EditText           UserEdt, verifyCodeEdt, passwordEdt, passOnceMoreEdt;
    private TextView           commitBtn, verifyBtn;
    private CustomProgressDialog cProgressDialog;
    /**
     * Snapshots of field text taken on button taps. The background tasks read these instead of the
     * views, so user must be set by the code-request tap, and verify and password by the commit
     * tap, before the matching task runs.
     */
    private String             user, verify, password, passOnce;
    /**
     * Created once and restarted on each accepted code request, so a single countdown object
     * governs the request button's state.
     */
    private TimeCount          time;
    private ProgressTask       progressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.login_resetpass_layout);
        commitBtn = (TextView) findViewById(R.id.commitButton);
        verifyBtn = (TextView) findViewById(R.id.verify_code);
        // 60000 ms in total with a 1000 ms tick gives a countdown of about sixty steps on the
        // request button.
        time = new TimeCount(60000, 1000);
        // Starts grey because the user field is empty at creation; the text watcher below switches
        // it to blue once text appears.
        verifyBtn.setBackgroundResource(R.drawable.roundbutton_grey);

        View view = findViewById(R.id.username);
        TextView Setting_item_name = (TextView) view.findViewById(R.id.name);
        Setting_item_name.setText("手机号");
        Setting_item_name.setVisibility(View.GONE);
        UserEdt = (EditText) view.findViewById(R.id.value);
        UserEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        UserEdt.setHint("请输入登录名、邮箱或者手机号码");
        view = findViewById(R.id.verification_code);
        Setting_item_name = (TextView) view.findViewById(R.id.name);
        Setting_item_name.setText("验证码");
        Setting_item_name.setVisibility(View.GONE);
        verifyCodeEdt = (EditText) view.findViewById(R.id.value);
        verifyCodeEdt.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        verifyCodeEdt.setHint("请输入验证码");
        view = findViewById(R.id.password);
        Setting_item_name = (TextView) view.findViewById(R.id.name);
        Setting_item_name.setText("密码");
        Setting_item_name.setVisibility(View.GONE);
        passwordEdt = (EditText) view.findViewById(R.id.value);
        passwordEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdt.setHint("请输入密码");
        view = findViewById(R.id.password_confirm);
        Setting_item_name = (TextView) view.findViewById(R.id.name);
        Setting_item_name.setText("密码确认");
        Setting_item_name.setVisibility(View.GONE);
        passOnceMoreEdt = (EditText) view.findViewById(R.id.value);
        passOnceMoreEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passOnceMoreEdt.setHint("请再次输入密码");

        verifyBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                user = UserEdt.getText().toString();
                // An empty name does nothing: no countdown and no request. Otherwise the countdown
                // starts before the network task, so the button stays locked for the full minute
                // whatever the request returns.
                if (!user.equals("")) {
                    time.start();
                    new GetVerifyCodeThread().execute();
                }
            }
        });

        commitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                verify = verifyCodeEdt.getText().toString();
                password = passwordEdt.getText().toString();
                passOnce = passOnceMoreEdt.getText().toString();
                // The checks run in sequence and each failing one overwrites judge, so the last
                // failing check sets the message. For example, an empty code with a matching
                // four-character password reports the length rule, not the missing code.
                String judge = "ok";
                if (verify.equals(""))
                    judge = "请输入验证码";
                if (password.equals("") || passOnce.equals(""))
                    judge = "请输入新密码";
                if (!password.equals(passOnce))
                    judge = "两次密码输入不一致";
                if (password.length() < 6) {
                    judge = "请输入至少6位长度的密码";
                }
                // Only when every check passed is a progress dialog shown and the reset request
                // started; ResetPass dismisses that dialog when it finishes.
                if (judge.equals("ok")) {
                	cProgressDialog = CustomProgressDialog.createDialog(LoginResetPasswordActivity.this);
                    cProgressDialog.setMessage(getString(R.string.progress));
                    cProgressDialog.show();
                    new ResetPass().execute();
                } else {
                    Toast.makeText(getApplicationContext(), judge, Toast.LENGTH_SHORT).show();
                }
            }
        });

        UserEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from the field's current text on every change, so clearing the field
                // turns the request button grey again; this changes only its colour, not whether
                // it can be clicked.
                if (UserEdt.getText().toString().equals("")) {
                    verifyBtn.setBackgroundResource(R.drawable.roundbutton_grey);
                } else {
                    verifyBtn.setBackgroundResource(R.drawable.roundbutton_blue);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView titlename = (TextView) findViewById(R.id.title_text);
        titlename.setText("找回密码");
        ImageButton backButton = (ImageButton) findViewById(R.id.title_bt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the stored user, code and new password on a background thread, then handles the
     * returned message on the UI thread.
     */
    private class ResetPass extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            AnalyzeNetData anData = new AnalyzeNetData(LoginResetPasswordActivity.this);
            return anData.ResetPass(user, verify, password);
        }

        @Override
        protected void onPostExecute(String result) {
        	// Dismisses the dialog opened by the commit tap before either outcome is shown; the
        	// null check covers the case where the field was never assigned.
        	if(cProgressDialog != null && cProgressDialog.isShowing()){
        		cProgressDialog.dismiss();
        	}
            // On success the commit button is disabled and greyed before finish() closes the
            // screen.
            if (result.equals("ok")) {
                commitBtn.setEnabled(false);
                commitBtn.setBackgroundResource(R.drawable.roundbutton_grey);
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginResetPasswordActivity.this);
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.yes), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(result);
                // Skips the dialog if the activity is already finishing, so nothing is attached to
                // a closing screen.
                if (!LoginResetPasswordActivity.this.isFinishing()) {
                    builder.show();
                }
            }
        }

    }

    /**
     * Requests a reset code for the stored user name; success only shows a toast, while any other
     * returned string appears in a dialog.
     */
    private class GetVerifyCodeThread extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            AnalyzeNetData anData = new AnalyzeNetData(LoginResetPasswordActivity.this);
            return anData.GetResetPassCode(user);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                Toast.makeText(getApplicationContext(), "验证短信已发送，请稍候", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginResetPasswordActivity.this);
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.yes), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(result);
                if (!LoginResetPasswordActivity.this.isFinishing()) {
                    builder.show();
                }
            }

        }

    }

    /**
     * Drives the request button during the 60-second lock. Each tick keeps it unclickable and grey
     * with the remaining seconds in its label, and finishing restores the blue colour, the plain
     * label and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            verifyBtn.setBackgroundResource(R.drawable.roundbutton_blue);
            verifyBtn.setText("发送验证码");
            verifyBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyBtn.setClickable(false);
            verifyBtn.setBackgroundResource(R.drawable.roundbutton_grey);
            // Integer division floors the seconds, so 42700 ms remaining shows 42.
            verifyBtn.setText("发送验证码(" + millisUntilFinished / 1000 + "秒)");
        }
    }
}
