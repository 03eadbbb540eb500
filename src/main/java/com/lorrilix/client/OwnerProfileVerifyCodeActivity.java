/*
 * Lets the user type the SMS code sent to phoneNum, after arriving from
 * OwnerProfileChangeNumberActivity with case 1 (old number) or 3 (new number). Each server call
 * runs on its own Thread (GetVerifyResult, SendDataTask or GetDataTask). The thread writes the
 * shared netData field and posts a message code, and handler then decides the next step on the UI
 * thread. A verified old number sends the user back to the change screen with case 2. A verified
 * new number chains GetDataTask to save it and then shows a confirmation dialog. TimeTask runs a
 * 60-second countdown before the resend button appears; it starts on entry and again after each
 * successful resend.
 */
package com.lorrilix.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.myprofile.GetNetProfileData;

import java.util.Map;

public class OwnerProfileVerifyCodeActivity extends Activity{
    public UserInforData User;
    /**
     * Last server reply, written by whichever worker thread finished most recently and read by
     * handler.
     */
    private NetResultData netData = new NetResultData();

    String sl_id;
    String di_id;
    String UserID;
    String phoneNum;

    EditText edit;
    Button button, get_button;
    TextView inputHint;
    int cases;
    ImageView backButton;

    String token;
    String vcode;

    /**
     * All six codes go to one handler, so each value must stay distinct.
     */
    private final int UPDATE_SUCCESS = 1;
    private final int SEND_SUCCESS = 2;
    private final int GET_DATA = 3;
    protected static final int GET_SUEECSS = 4;
    protected static final int GET_ERROR = 5;
    protected static final int NET_ERROR = 6;

    public static Map<String, Long> map;
    TextView hintThing;
    String hintContent;

    private Context mContext;

    String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the change-number layout. Its new_phone_number field takes the code, hint_button
        // is the resend button, and hint_thing shows the countdown.
        setContentView(R.layout.owner_profile_change_number_layout);

        mContext = this;
        User = new UserInforData(mContext);
        UserID = User.getUserID();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            di_id = bundle.getString("di_id");
            sl_id = bundle.getString("sl_id");
            // case is 1 when checking the current number and 3 when checking the new one.
            // GetVerifyResult acts on no other value.
            cases = bundle.getInt("case");
            phoneNum = bundle.getString("num");
        }

        get_button = (Button) findViewById(R.id.hint_button);

        TextView title = (TextView) this.findViewById(R.id.title_text);
        title.setText("输入校验码");

        hintContent = "校验码短信已发往" + phoneNum + "，请查收";
        inputHint = (TextView) findViewById(R.id.input_hint);
        inputHint.setText(hintContent);

        backButton = (ImageView) this.findViewById(R.id.title_bt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hintThing = (TextView) findViewById(R.id.hint_thing);

        // The countdown text is visible from the start to match the TimeTask started at the end of
        // onCreate.
        hintThing.setVisibility(View.VISIBLE);

        edit = (EditText) this.findViewById(R.id.new_phone_number);
        edit.setHint(R.string.input_vcode);

        button = (Button) this.findViewById(R.id.confirm_button);
        button.setText("下一步");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read on the UI thread before the worker starts, so the thread sends
                // a fixed value.
                vcode = edit.getText().toString();
                new GetVerifyResult().start();
            }
        });

        get_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendDataTask().start();
            }
        });

        // Runs on the thread pool so its one-second sleeps don't hold up tasks on AsyncTask's
        // default serial executor.
        new TimeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Counts down from 60 to 1 and shows each value for about a second. It then swaps the
     * countdown text for the resend button.
     */
    class TimeTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            int time = 60;
            while(time > 0) {
                // Called straight from the worker thread, so onProgressUpdate posts through
                // runOnUiThread. time-- passes the old value, so 60 is shown first and 1 last, and
                // the loop ends when time reaches 0.
                onProgressUpdate(time--);
                try {
                    // An interrupt only cuts that second short; the count carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hintThing.setText(String.format("%1$d秒后重试", values[0]));
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(OwnerProfileVerifyCodeActivity.this != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        get_button.setVisibility(View.VISIBLE);
                        hintThing.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Checks the typed code on the server. A success with any case other than 1 or 3 sends no
     * message, so the screen stays as it is.
     */
    public class GetVerifyResult extends Thread {
        @Override
        public void run() {
            GetNetProfileData net = new GetNetProfileData(OwnerProfileVerifyCodeActivity.this, User.getUserID());
            netData = net.VerifySMSCode(phoneNum, vcode);
            if (netData == null) {
                handler.sendEmptyMessage(NET_ERROR);
            }
            else {
                if (netData.getCode() == 1) {
                    if (cases == 1) {
                        handler.sendEmptyMessage(GET_SUEECSS);
                    }
                    else if (cases == 3) {
                        handler.sendEmptyMessage(GET_DATA);
                    }
                }else {
                    handler.sendEmptyMessage(GET_ERROR);
                }
            }
        }
    }

    /**
     * Saves phoneNum as the profile number for di_id and sl_id. It is started only from the
     * GET_DATA branch, after the new number's code has passed.
     */
    public class GetDataTask extends Thread {
        @Override
        public void run() {
            GetNetProfileData net = new GetNetProfileData(OwnerProfileVerifyCodeActivity.this, User.getUserID());
            netData = net.UpdateMyProfilePhoneNumber(phoneNum, di_id, sl_id);

            if (netData == null) {
                handler.sendEmptyMessage(NET_ERROR);
            }
            else {
                if (netData.getCode() == 1) {
                    handler.sendEmptyMessage(UPDATE_SUCCESS);
                }else {
                    handler.sendEmptyMessage(GET_ERROR);
                }
            }
        }
    }

    /**
     * Asks the server to send a fresh code. On success, SEND_SUCCESS restarts the countdown.
     */
    public class SendDataTask extends Thread {
        @Override
        public void run() {
            GetNetProfileData net = new GetNetProfileData(OwnerProfileVerifyCodeActivity.this, User.getUserID());
            netData = net.GetVerifyCode(phoneNum);

            if (netData == null) {
                handler.sendEmptyMessage(NET_ERROR);
            }
            else {
                if (netData.getCode() == 1) {
                    handler.sendEmptyMessage(SEND_SUCCESS);
                }else {
                    handler.sendEmptyMessage(GET_ERROR);
                }
            }
        }
    }

    CharSequence cs = "确认";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case UPDATE_SUCCESS:
                    // The dialog's button returns to OwnerProfileActivity. If that activity is
                    // already in the back stack, FLAG_ACTIVITY_CLEAR_TOP removes the change and
                    // verify screens above it.
                    new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("修改手机号成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(OwnerProfileVerifyCodeActivity.this, OwnerProfileActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            })
                            .show();
                    break;
                case SEND_SUCCESS:
                    // Hides the resend button again, so no second request can be made before the
                    // new countdown ends.
                    get_button.setVisibility(View.GONE);
                    hintThing.setVisibility(View.VISIBLE);
                    new TimeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                // The new number's code must pass before the update call, so the update thread is
                // started from here.
                case GET_DATA:
                    new GetDataTask().start();
                    break;
                case GET_SUEECSS:
                    Intent intent = new Intent(OwnerProfileVerifyCodeActivity.this, OwnerProfileChangeNumberActivity.class);
                    intent.putExtra("vcode", vcode);
                    intent.putExtra("num", phoneNum);
                    intent.putExtra("u", UserID);
                    intent.putExtra("di_id", di_id);
                    intent.putExtra("sl_id", sl_id);
                    // Case 2 makes the change screen ask for the new number. di_id and sl_id are
                    // forwarded for the final update.
                    intent.putExtra("case", 2);
                    startActivity(intent);
                    break;
                case GET_ERROR:
                    // Only a non-empty server message is shown; a failure without one gives no
                    // feedback.
                    if (netData != null &&  netData.getMessage() != null && !netData.getMessage().equals("")) {
                        Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case NET_ERROR:
                    Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
