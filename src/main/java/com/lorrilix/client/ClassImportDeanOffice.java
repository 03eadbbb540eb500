/*
 * Activity that imports a class timetable from a school's academic-affairs system. onCreate shows
 * a progress dialog and starts a background thread that asks AnalyzeClassData whether import is
 * supported. The reply string becomes a message code posted to the handler. The handler runs on
 * the main thread: it dismisses the dialog, then restricts the student-type radio buttons, closes
 * the screen or shows a toast. The import button checks the inputs and runs sendable on a new
 * thread to fetch the class list. On success the list goes to ClassImportListActivity, and this
 * screen closes when that activity returns GET_SUCCESS.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassImportDeanOffice extends BaseActivity {

    private EditText UserNameText, PassWordText;
    private RadioButton UGRButton, GRButton;
    private RadioGroup group;
    private Button importButton;
    private String UserName, PassWord;
    private CustomProgressDialog cProgressDialog;
    /**
     * Public, unlike most codes, so code holding the handler can post it; 0x7 is 7, filling the
     * gap between INFORMATION_NULL and CLASS_GET_SIZEZERO.
     */
    public static final int CLASS_GET_NULL = 0x7;
    private final int CANNOT_SUPPORT_ALL = 0;
    private final int CANNOT_SUPPORT_UG = 1;
    private final int CANNOT_SUPPORT_G = 2;
    private final int SUPPORT_ALL = 3;
    private final int ERROR_MSG = 4;
    private final int GET_DATA_SUCCESS = 5;
    private final int INFORMATION_NULL = 6;
    private final int CLASS_GET_SIZEZERO = 8;
    /**
     * Public so another class can post it; the handler answers by toasting the static result
     * string.
     */
    public static final int OTHER_REEOR_INROEMATION = 9;
    /**
     * -1 means no type chosen yet, 0 undergraduate, 1 graduate; it is sent as text, so 1 becomes
     * "1".
     */
    private int isUG = -1;
    private AnalyzeClassData net;
    /**
     * Static and public; it holds the support-check reply, and code 9 displays whatever it holds
     * at that moment.
     */
    public static String result;
    private ArrayList<ClassItem> classList = new ArrayList<ClassItem>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.import_class_layout);

        // Both initTitle and the lookups below need the layout set first, or findViewById returns
        // null.
        initTitle();
        UserNameText = (EditText) findViewById(R.id.stuIDEdit);
        PassWordText = (EditText) findViewById(R.id.passEdit);
        group = (RadioGroup) findViewById(R.id.radioGroup_id);
        UGRButton = (RadioButton) findViewById(R.id.UndergraduateButton);
        GRButton = (RadioButton) findViewById(R.id.GraduateButton);
        importButton = (Button) findViewById(R.id.ImportButton);


        // Must follow the view lookups, because it attaches listeners to group and importButton.
        initData();

        cProgressDialog = CustomProgressDialog.createDialog(this);
        cProgressDialog.setMessage(getString(R.string.progress));
        cProgressDialog.setCancelable(true);
        cProgressDialog.show();

        // A Thread can be started only once; each activity instance builds its own field thread,
        // and onCreate starts it once.
        ImportClassList.start();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing dialog from outliving its window.
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void initData() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known ids change isUG; any other id leaves the previous value.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.UndergraduateButton:
                        MobclickAgent.onEvent(ClassImportDeanOffice.this, "ClassImportDeanOffice", "选中本科生");
                        isUG = 0;
                        break;
                    case R.id.GraduateButton:
                        MobclickAgent.onEvent(ClassImportDeanOffice.this, "ClassImportDeanOffice", "选中研究生");
                        isUG = 1;
                        break;
                }
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ClassImportDeanOffice.this, "ClassImportDeanOffice", "点击登录按钮");
                UserName = UserNameText.getText().toString();
                PassWord = PassWordText.getText().toString();
                // A missing student type or an empty field posts INFORMATION_NULL instead of
                // starting a network call.
                if (isUG == -1 || UserName == null || UserName.equals("") || PassWord == null || PassWord.equals("")) {
                    handler.sendEmptyMessage(INFORMATION_NULL);
                } else {
                    // The field is replaced, so the handler dismisses this newest dialog.
                    cProgressDialog = CustomProgressDialog.createDialog(ClassImportDeanOffice.this);
                    cProgressDialog.setMessage(getString(R.string.progress));
                    cProgressDialog.setCancelable(true);
                    cProgressDialog.show();
                    // A fresh thread per click keeps the network call off the main thread and
                    // allows retries.
                    new Thread(sendable).start();
                }
            }
        });
    }


    private Thread ImportClassList = new Thread() {
        @Override
        public void run() {
            // Replies map as: "-1" to none supported, "0" to undergraduate only, "1" to graduate
            // only, "2" to both; null, empty or other text is treated as a network error.
            net = new AnalyzeClassData(ClassImportDeanOffice.this);
            result = net.IsCanImportClass();
            if (result != null && !result.equals("")) {
                if (result.equals("-1"))
                    handler.sendEmptyMessage(CANNOT_SUPPORT_ALL);
                else if (result.equals("0"))
                    handler.sendEmptyMessage(CANNOT_SUPPORT_UG);
                else if (result.equals("1"))
                    handler.sendEmptyMessage(CANNOT_SUPPORT_G);
                else if (result.equals("2"))
                    handler.sendEmptyMessage(SUPPORT_ALL);
                else handler.sendEmptyMessage(ERROR_MSG);

            } else handler.sendEmptyMessage(ERROR_MSG);
        }
    };

    Runnable sendable = new Runnable() {
        public void run() {
            net = new AnalyzeClassData(ClassImportDeanOffice.this);
            // The handler is passed in so this call can post its own messages. A null list, an
            // empty list and a non-empty list each map to a separate code. classList is replaced
            // here and read later on the main thread.
            classList = net.GetImportClassList(UserName, PassWord, String.valueOf(isUG), handler);

            if (classList == null) {
                handler.sendEmptyMessage(CLASS_GET_NULL);
            } else if (classList.size() == 0)
                handler.sendEmptyMessage(CLASS_GET_SIZEZERO);
            else
                handler.sendEmptyMessage(GET_DATA_SUCCESS);

        }
    };


    /**
     * Built during construction on the main thread, so it binds to the main looper and
     * handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every code first closes the progress dialog, whichever thread posted it.
            if (cProgressDialog != null && cProgressDialog.isShowing()) {
                cProgressDialog.dismiss();
            }
            switch (msg.what) {
                case CANNOT_SUPPORT_ALL:
                    // isFinishing avoids showing a dialog on an activity that is closing;
                    // confirming this one closes the screen.
                    if (!isFinishing()) {
                        new AlertDialog.Builder(ClassImportDeanOffice.this)
                                .setMessage("您的学校暂不支持教务导入")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    }
                    break;
                case CANNOT_SUPPORT_UG:
                    if (!isFinishing()) {
                        new AlertDialog.Builder(ClassImportDeanOffice.this)
                                .setMessage("您的学校暂不支持研究生教务导入")
                                .setPositiveButton("确定", null).show();
                        // For reply "0", the graduate option is hidden and undergraduate is
                        // forced. setChecked also fires the listener, which sets isUG to 0 and
                        // logs an event.
                        GRButton.setVisibility(View.GONE);
                        UGRButton.setChecked(true);
                        isUG = 0;
                    }
                    break;
                case CANNOT_SUPPORT_G:
                    if (!isFinishing()) {
                        new AlertDialog.Builder(ClassImportDeanOffice.this)
                                .setMessage("您的学校暂不支持本科生教务导入")
                                .setPositiveButton("确定", null).show();
                        // Mirror of the case above for reply "1": graduate forced, undergraduate
                        // hidden, isUG 1.
                        GRButton.setChecked(true);
                        UGRButton.setVisibility(View.GONE);
                        isUG = 1;
                    }
                    break;
                case SUPPORT_ALL:
                    // do nothing
                    break;
                // Any failed support check ends the screen once the user confirms.
                case ERROR_MSG:
                    if (!isFinishing()) {
                        new AlertDialog.Builder(ClassImportDeanOffice.this)
                                .setMessage("网络连接错误，请检查网络")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    }
                    break;
                // The braces only scope the block; break follows them.
                case CLASS_GET_NULL: {
                    Toast.makeText(getApplicationContext(), "网络连接异常，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                }
                break;
                case CLASS_GET_SIZEZERO: {
                    Toast.makeText(getApplicationContext(), "您的教务处课表为空",
                            Toast.LENGTH_SHORT).show();
                }
                break;
                // ClassItem must be Parcelable for putParcelableArrayList, and the "classlist" key
                // must match what ClassImportListActivity reads.
                case GET_DATA_SUCCESS: {
                    Intent intent = new Intent(ClassImportDeanOffice.this,
                            ClassImportListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("classlist", classList);
                    intent.putExtras(bundle);
                    // Started for a result so onActivityResult can close this screen after a
                    // successful import.
                    startActivityForResult(intent, 0);
                }
                break;
                case INFORMATION_NULL:
                    Toast.makeText(getApplicationContext(), "请先完善信息", Toast.LENGTH_SHORT).show();
                    break;
                case OTHER_REEOR_INROEMATION:
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        private void showDialog(AlertDialog create) {

        }
    };

    /* 基础设置页面title */
    public void initTitle() {
        // Uses the shared title bar views from the layout; the back button is made visible and
        // simply finishes.
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getString(R.string.curriculum_importclass));

        ImageView back = (ImageView) findViewById(R.id.title_bt_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ClassImportDeanOffice.this, "ClassImportDeanOffice", "返回");
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only GET_SUCCESS closes this screen; any other result, including cancel, leaves it open
        // for another attempt.
        if (resultCode == ClassImportListActivity.GET_SUCCESS)
            finish();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
