/*
 * Lets the user write a message and send it as a push through AssociationNetData, addressed by the
 * "oaid" extra; the screen closes once the push succeeds. onCreate sets up the title bar with a
 * back button and a send button. Send checks the text, reads the members radio button and starts
 * PushTask. PushTask makes the network call off the UI thread and reports the outcome in a toast.
 */
package com.lorrilix.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.utils.AssociationNetData;

/**
 * The leader's push to an association (extra "oaid", from AssociationDetailsActivity): the text
 * goes to its members or its fans.
 */
public class AssociationPushActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_association_push);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.association_push_title);
        ImageView back = (ImageView) findViewById(R.id.title_bt_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView send = (TextView) findViewById(R.id.title_bt);
        send.setVisibility(View.VISIBLE);
        send.setText(R.string.association_push_send);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = ((TextView) findViewById(R.id.push_content)).getText().toString();
                // Text made only of spaces counts as empty and stops the send with a prompt;
                // otherwise the text is sent untrimmed.
                if (text.trim().equals("")) {
                    Toast.makeText(AssociationPushActivity.this, "请输入推送内容", Toast.LENGTH_LONG).show();
                    return;
                }
                boolean members = ((RadioButton) findViewById(R.id.push_to_members)).isChecked();
                // Type 1 when the members button is checked, 0 otherwise.
                new PushTask(members ? 1 : 0, text).execute();
            }
        });
    }

    private class PushTask extends AsyncTask<Void, Void, String> {
        /**
         * Fixed when the task is created, so edits made while the request runs do not change what
         * is sent.
         */
        private final int type;
        private final String text;

        PushTask(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The association ID is read from the launching intent on each send; a missing extra
            // passes null to the call.
            return new AssociationNetData(AssociationPushActivity.this).OrganassnPush(
                    getIntent().getStringExtra("oaid"), type, text);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exact string "ok" counts as success and closes the screen; null gets a
            // generic retry message, any other string is shown as returned, and the text stays for
            // another try.
            if ("ok".equals(result)) {
                Toast.makeText(AssociationPushActivity.this, "推送发送成功", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(AssociationPushActivity.this, result == null ? "推送发送失败，请重试" : result,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
