/*
 * Builds a registration screen that collects a phone number, a password entered twice and a
 * four-digit verification code, then registers the account with a remote API. The
 * verification-code button posts the phone number. On success it starts a 60-second countdown that
 * keeps the button disabled. The four digit boxes pass focus forward as digits are typed and
 * backward on delete. The register button checks the fields in order, then posts the registration
 * in a ProgressedThread. On success it logs an analytics event and closes the screen. On failure
 * it shows the server's msg or a fallback text.
 */
package com.lorrilix.client3_0.registration;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.circle.MD5Transfer;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedThread;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: every form value is read back from its view by id at the moment a button is
 * tapped, so nothing is cached between taps.
 */
public class TeacherRegister extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because every findViewById call there resolves
        // against this content view.
        setContentView(R.layout.teacher_register_layout);

        initUI();

    }

    /**
     * Each input row is a reused sub-layout holding a name label and a value field, so the child
     * ids are looked up inside the row view to reach that row's own widgets.
     */
    private void initUI(){
        TextView topView = (TextView)findViewById(R.id.title_text);
        topView.setText("辅导员注册");

        View backBtn = findViewById(R.id.title_bt_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherRegister.this.finish();
            }
        });

        View phoneNumber = findViewById(R.id.username);
        TextView name = (TextView)phoneNumber.findViewById(R.id.name);
        name.setText("手机号");
        // The label text is set but hidden, so the hint on the value field is the only visible
        // prompt.
        name.setVisibility(View.GONE);
        EditText editText = (EditText)phoneNumber.findViewById(R.id.value);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setHint("请输入手机号");

        View password = findViewById(R.id.password);
        name = (TextView)password.findViewById(R.id.name);
        name.setText("密码");
        name.setVisibility(View.GONE);
        editText = (EditText)password.findViewById(R.id.value);
        // Both flags are needed: TYPE_CLASS_TEXT selects a text keyboard and the password
        // variation masks the characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setHint("请输入密码");

        View conformPassword = findViewById(R.id.password_confirm);
        name = (TextView)conformPassword.findViewById(R.id.name);
        name.setText("密码确认");
        name.setVisibility(View.GONE);
        editText = (EditText)conformPassword.findViewById(R.id.value);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setHint("请再次输入密码");

        View getVerifyCode = findViewById(R.id.verify_code);
        getVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The phone number is read when the button is tapped, not when the screen is set
                // up, so later edits are picked up.
                TextView txName = (TextView)findViewById(R.id.username).findViewById(R.id.value);
                final String m = txName.getText().toString();
                // An empty phone field shows a toast and sends no request.
                if (m != null && !m.equals("")){
                    new AsyncTask<String, Void, Boolean>(){
                        // Written in doInBackground and read in onPostExecute. It stays null when
                        // the response is empty, which triggers the fallback text below.
                        String msg;
                        @Override
                        protected Boolean doInBackground(String... param) {
                            boolean result = false;
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("if","GetVerificationCode"));
                            params.add(new BasicNameValuePair("from", "regist"));
                            params.add(new BasicNameValuePair("m", param[0]));
                            String response = NetUtils.httpPostUtil(TeacherRegister.this, "https://api.service.example/?", params);
                            // A null or empty response counts as failure without any parsing.
                            if (response != null && !response.equals("")){
                                try {
                                    JSONObject jsonObjectFromResponse = new JSONObject(response);
                                    msg = jsonObjectFromResponse.optString("msg","");
                                    // optInt returns 0 when "code" is missing or not numeric, so
                                    // only an explicit 1 counts as success.
                                    if(jsonObjectFromResponse.optInt("code") == 1){
                                        result = true;
                                    }else{
                                        result = false;
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    result = false;
                                }
                            }else{
                                result = false;
                            }
                            return result;
                        }
                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            // Success starts the countdown and shows no message. Failure shows a
                            // toast with the server msg.
                            if (result){
                                // 60-second countdown before the code can be requested again
                                new AsyncTask<Void,Integer,Void>(){
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // The label shows 60 first and 1 last, one step per
                                        // second. After about 60 seconds the loop exits at 0 and
                                        // onPostExecute restores the button.
                                        int second = 60;
                                        while(second > 0){
                                            // onProgressUpdate is called directly from the worker
                                            // thread rather than through publishProgress, which is
                                            // why its body posts the view changes via
                                            // runOnUiThread.
                                            onProgressUpdate(second);
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                // An interrupted sleep is only logged and the count
                                                // still drops, so an interrupt shortens that one
                                                // tick.
                                                e.printStackTrace();
                                            }
                                            second--;
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onProgressUpdate(final Integer... values) {
                                        super.onProgressUpdate(values);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((TextView)v).setText(String.format("%1$d秒后重试", values[0]));
                                                // While the countdown runs, the button is
                                                // unclickable, so repeated taps cannot send another
                                                // code request.
                                                v.setClickable(false);
                                                ((TextView)v).setTextColor(Color.parseColor("#cccccc"));
                                                v.setBackgroundResource(R.drawable.roundbutton_white_greystroke);
                                            }
                                        });
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        // AsyncTask runs onPostExecute on the UI thread, so
                                        // runOnUiThread here executes the Runnable immediately.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((TextView)v).setText("获取验证码");
                                                // Restores the label, colour, background and
                                                // clickability that the countdown changed.
                                                v.setClickable(true);
                                                ((TextView)v).setTextColor(Color.parseColor("#40B8EF"));
                                                v.setBackgroundResource(R.drawable.roundbutton_white_bluestroke_off);
                                            }
                                        });
                                    }
                                }.execute();
                            }else{
                                // Covers both a missing response (msg null) and a response whose
                                // msg is empty.
                                if (msg == null || msg.equals("")){
                                    msg = "网络连接异常";
                                }
                                Toast.makeText(TeacherRegister.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(m);
                }else{
                    Toast.makeText(TeacherRegister.this,"请输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Declared final so the anonymous listeners created in the loop can refer to the array.
        final EditText numbers[] = {(EditText)findViewById(R.id.number1),
                (EditText)findViewById(R.id.number2),
                (EditText)findViewById(R.id.number3),
                (EditText)findViewById(R.id.number4)};
        // Chains focus-down navigation through the four boxes. The fourth box has no next id set.
        numbers[0].setNextFocusDownId(R.id.number2);
        numbers[1].setNextFocusDownId(R.id.number3);
        numbers[2].setNextFocusDownId(R.id.number4);
        for (int i = 0; i < numbers.length; i++){
            // A fixed copy of the loop counter, so each listener remembers its own box position.
            final int index = i;
            // The first box gets no key listener because there is no earlier box to step back to.
            if (i != 0){
                numbers[i].setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Delete on an already empty box moves focus back. For example, box 3
                        // empty plus delete focuses box 2. Returning false leaves the key to its
                        // normal handling.
                        if (keyCode == KeyEvent.KEYCODE_DEL){
                            TextView tv = (TextView) v;
                            String text = tv.getText().toString();
                            if (text.equals("")){
                                numbers[index-1].requestFocus();
                            }
                        }
                        return false;
                    }
                });
            }

            numbers[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String s = editable.toString();
                    // Any typed text moves focus onward. Index 3, the last box, sends focus to the
                    // password value field instead of a fifth box. Clearing a box leaves focus
                    // where it is.
                    if (s.length() > 0 && !s.equals("")){
                        if (index + 1 >= numbers.length){
                            EditText editText = (EditText)findViewById(R.id.password).findViewById(R.id.value);
                            editText.requestFocus();
                        }else{
                            numbers[index+1].requestFocus();
                        }
                    }
                }
            });
        }
        TextView register = (TextView)findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View phoneNumber = findViewById(R.id.username);
                TextView value = (TextView)phoneNumber.findViewById(R.id.value);
                final String m = value.getText().toString();
                // Checks run in order: phone, then password, then matching confirmation. Only the
                // first failing check shows its toast.
                if (m != null && !m.equals("")){

                    // The code is the four box texts joined in order. Boxes holding 5, 0, 7 and 3
                    // give "5073", and an empty box adds nothing.
                    String verifycode = "";

                    EditText vc1 = (EditText)findViewById(R.id.number1);
                    verifycode += vc1.getText().toString();

                    EditText vc2 = (EditText)findViewById(R.id.number2);
                    verifycode += vc2.getText().toString();

                    EditText vc3 = (EditText)findViewById(R.id.number3);
                    verifycode += vc3.getText().toString();

                    EditText vc4 = (EditText)findViewById(R.id.number4);
                    verifycode += vc4.getText().toString();

                    TextView pwdView = (TextView)findViewById(R.id.password).findViewById(R.id.value);
                    final String p = pwdView.getText().toString();
                    if (p!= null && !p.equals("")){

                        TextView cpwdView = (TextView)findViewById(R.id.password_confirm).findViewById(R.id.value);
                        String conformPwd = cpwdView.getText().toString();
                        // Exact, case-sensitive string comparison of the password and its
                        // confirmation.
                        if (p.equals(conformPwd)){
                            // Passed as the third execute argument, so it arrives in
                            // doInBackground as params[2], after phone params[0] and password
                            // params[1].
                            final String vc = verifycode;
                            new ProgressedThread<String,Void,Boolean>(TeacherRegister.this){
                                // Starts empty rather than null, so a failed or empty response
                                // falls through to the fallback text in onPostExecute.
                                String msg = "";
                                @Override
                                protected Boolean doInBackground(String... params) {
                                    boolean result = false;
                                    List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                                    params1.add(new BasicNameValuePair("if","InstructorRegistor"));
                                    params1.add(new BasicNameValuePair("m", params[0]));
                                    // The password is posted after passing through
                                    // MD5Transfer.MD5. The raw text is only used for the local
                                    // comparison above.
                                    params1.add(new BasicNameValuePair("p", MD5Transfer.MD5(params[1])));
                                    params1.add(new BasicNameValuePair("vc", params[2]));
                                    // Sent as the string "1".
                                    params1.add(new BasicNameValuePair("isInstr", String.valueOf(1)));
                                    //注册返回状态
                                    String response = NetUtils.httpPostUtil(TeacherRegister.this, "https://api.service.example/?", params1);
                                    if (response != null && !response.equals("")){
                                        try {
                                            JSONObject jsonObjectFromResponse = new JSONObject(response);
                                            msg = jsonObjectFromResponse.optString("msg","");
                                            if(jsonObjectFromResponse.optInt("code") == 1){
                                                // A server msg of "ok" is swapped for a local
                                                // success text. Any other msg is kept unchanged.
                                                if (msg.equals("ok")){
                                                    msg = "注册成功！";
                                                }
                                                result = true;
                                            }else{
                                                result = false;
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                            result = false;
                                        }
                                    }else{
                                        result = false;
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(Boolean result) {
                                    super.onPostExecute(result);
                                    // Success records an analytics event and closes the screen.
                                    // Anything else shows a toast with msg, or the fallback text
                                    // when msg is empty.
                                    if (result && TeacherRegister.this != null){
                                        MobclickAgent.onEvent(TeacherRegister.this, "TeacherRegister", "辅导员注册成功");
                                        TeacherRegister.this.finish();
                                    }else{
                                        if (msg == null || msg.equals("")){
                                            msg = "网络连接异常";
                                        }
                                        Toast.makeText(TeacherRegister.this, msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }.setTitle("注册中...").execute(m,p,vc);
                        }else{
                            Toast.makeText(TeacherRegister.this,"请输入相同的密码", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(TeacherRegister.this,"请输入密码", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(TeacherRegister.this,"请输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
