/*
 * Runs one step of the phone-number change flow, chosen by the integer extra "case": 0 shows the
 * current number, 2 takes a new one, and any other value closes the screen. Pressing the button
 * runs GetDataTask, which asks the server to send a verification code to phoneNum and stores the
 * reply in netData. onPostExecute turns that reply into a message code. handler then either opens
 * OwnerProfileVerifyCodeActivity with the next case number or shows a toast. netData is shared
 * between the background step and the handler, and it is read only after the task has finished.
 */
package com.lorrilix.client;

import android.app.Activity;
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

public class OwnerProfileChangeNumberActivity extends Activity{
    public UserInforData User;
    /**
     * Holds the last server reply. GetDataTask replaces it, and handler reads it both to decide
     * what to do and to show the server's message.
     */
    private NetResultData netData = new NetResultData();

    String sl_id;
    String di_id;
    String df_id;
    String df_name;
    String curNum;
    String phoneNum;

    EditText editNum;
    Button button;
    TextView inputHint;
    /**
     * Flow step taken from the "case" extra. It stays 0 when there are no extras, and getInt also
     * gives 0 for a missing key, so a bare launch behaves as the current-number step.
     */
    int cases;
    ImageView backButton;

    String token;

    protected static final int GET_SUEECSS = 1;
    protected static final int GET_ERROR = 2;
    protected static final int NET_ERROR = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_profile_change_number_layout);

        User = new UserInforData(this);

        // cur_num matters only in step 0. In step 2 the extras come from
        // OwnerProfileVerifyCodeActivity, which forwards di_id and sl_id so they survive the round
        // trip.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            di_id = bundle.getString("di_id");
            sl_id = bundle.getString("sl_id");
            curNum = bundle.getString("cur_num");
            cases = bundle.getInt("case");
        }

        df_id = "";
        df_name = "联系电话";

        TextView title = (TextView) this.findViewById(R.id.title_text);
        title.setText("修改手机号");

        inputHint = (TextView) this.findViewById(R.id.input_hint);

        editNum = (EditText) this.findViewById(R.id.new_phone_number);
        editNum.setHint(R.string.input_num);

        button = (Button) this.findViewById(R.id.confirm_button);
        button.setText("获取校验码");

        backButton = (ImageView) this.findViewById(R.id.title_bt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Step 0 prefills the field and sets phoneNum to curNum once. The code therefore goes to
        // the existing number even if the user edits the field.
        if (cases == 0) {
            inputHint.setText(R.string.input_current_number);
            editNum.setText(curNum);
            phoneNum = curNum;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new GetDataTask().execute();
                }
            });
        }
        else if (cases == 2){
            inputHint.setText(R.string.input_new_number);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Step 2 reads the typed number at click time. The button stays disabled and
                    // grey until handler answers, and every handler branch turns it back on and
                    // blue.
                    button.setEnabled(false);
                    button.setBackgroundResource(R.drawable.roundbutton_grey);
                    phoneNum = editNum.getText().toString();
                    new GetDataTask().execute();
                }
            });
        }
        else {
            // No other case value has a step on this screen, so it closes at once.
            finish();
        }


    }

    /**
     * Requests the code off the UI thread. The result travels through netData, not through the
     * String[] return value, which is always null.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // some Internet access code
            GetNetProfileData net = new GetNetProfileData(OwnerProfileChangeNumberActivity.this, User.getUserID());
            // A null reply is treated as a network failure in onPostExecute.
            netData = net.GetVerifyCode(phoneNum);
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            // onPostExecute already runs on the UI thread. Posting to handler moves the reaction
            // to a later turn of the message loop.
            if (netData == null) {
                handler.sendEmptyMessage(NET_ERROR);
            }
            else {
                if (netData.getCode() == 1) {
                    handler.sendEmptyMessage(GET_SUEECSS);
                }else {
                    handler.sendEmptyMessage(GET_ERROR);
                }
            }

        }
    }



    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SUEECSS:
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.roundbutton_blue);
                    Intent intent = new Intent(OwnerProfileChangeNumberActivity.this, OwnerProfileVerifyCodeActivity.class);
                    intent.putExtra("num", phoneNum);
                    intent.putExtra("di_id", di_id);
                    intent.putExtra("sl_id", sl_id);
                    // The step number goes up by one: 0 becomes 1 and 2 becomes 3. This tells the
                    // verify screen whether it is confirming the old number or the new one.
                    if (cases == 0) {
                        intent.putExtra("case", 1);
                    }
                    else if (cases == 2) {
                        intent.putExtra("case", 3);
                    }

                    startActivity(intent);
                    break;
                case GET_ERROR:
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.roundbutton_blue);

                    // The server's message is shown only when it is present and non-empty.
                    // Otherwise the only feedback is the button turning blue again.
                    if (netData != null &&  netData.getMessage() != null && !netData.getMessage().equals("")) {
                        Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case NET_ERROR:
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.roundbutton_blue);
                    Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
