/*
 * Collects a teacher's real name, school, college and staff number, plus photos taken with the
 * camera or picked from the gallery. It then uploads the staff-card photo and posts the fields to
 * the server, opening the next step on success. Each photo ImageView keeps its chosen file path in
 * its tag. commit reads the texts and that tag, uploadImages starts an upload that reports back to
 * mHandler, and the handler's uploadFlag counter decides whether another upload or the final
 * authenticate call follows. The shared params array holds the text fields in slots 0–3 and upload
 * redirect values in 4–6, and authenticate sends slots 0–3 and 6.
 */
package com.lorrilix.client3_0.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.UpLoadImageToQiNiu;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.ImageUtils;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAuthenticateStep2 extends BaseActivity
{

    /**
     * The photo view that opened the chooser; onActivityResult and parseUri write into it, so it
     * must be set before any picker is launched.
     */
    ImageView selectImageView;
    /**
     * The screen size from onCreate; parseUri multiplies width and height to get the pixel limit
     * for decoding.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private static final int REQUEST_CHOOSE_PHOTO = 2;
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Root of external storage; temporary photos go under lorrilix/temp below it.
     */
    private static final String EDIR = Environment.getExternalStorageDirectory()
.getPath();
    /**
     * The camera output path is chosen when the capture intent is sent and read back when
     * REQUEST_TAKE_PHOTO returns, so it must outlive the listener as a field.
     */
    private String mTempPath;
    /**
     * Step counter for the upload chain; mHandler switches on it and then increments it after each
     * successful upload.
     */
    int uploadFlag = 0;
    /**
     * Shared by commit, mHandler and authenticate; only slots 0–6 are ever written.
     */
    String[] params = new String[10];
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_authenticate_setp2_layout);

        // Metrics are read before initUI so that parseUri never works with zero screen sizes.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        mScreenHeight = outMetrics.heightPixels;
        mScreenWidth = outMetrics.widthPixels;

        initUI();

    }

    private void initUI()
    {

        mProgressDialog = new ProgressDialog(this);

        // The header back button just closes this step.
        View back = findViewById(R.id.title_bt_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    finish();
                }
            });

        // 真实姓名
        View view = findViewById(R.id.real_name);
        // Each field row has a label view and a value view; the label is hidden, so the hint in
        // the value view is the only prompt the user sees.
        TextView name = (TextView)view.findViewById(R.id.name);
        name.setText("真实姓名");
        name.setVisibility(View.GONE);
        TextView value = (TextView)view.findViewById(R.id.value);
        value.setHint("请输入真实姓名");

        // 学校名称
        view = findViewById(R.id.university);
        name = (TextView)view.findViewById(R.id.name);
        name.setText("学校");
        name.setVisibility(View.GONE);
        value = (TextView)view.findViewById(R.id.value);
        value.setHint("请输入学校");

        // 学院
        view = findViewById(R.id.school);
        name = (TextView)view.findViewById(R.id.name);
        name.setText("学院");
        name.setVisibility(View.GONE);
        value = (TextView)view.findViewById(R.id.value);
        value.setHint("请输入学院");

        // 工号
        view = findViewById(R.id.number);
        name = (TextView)view.findViewById(R.id.name);
        name.setText("工号");
        name.setVisibility(View.GONE);
        value = (TextView)view.findViewById(R.id.value);
        value.setHint("请输入工号");

        // All three photo views share one listener, which tells them apart by the view it
        // receives.
        ImageView view_up = (ImageView)findViewById(R.id.identify_up);
        view_up.setOnClickListener(onPhotoClick);

        ImageView view_down = (ImageView)findViewById(R.id.identify_down);
        view_down.setOnClickListener(onPhotoClick);

        ImageView view_number = (ImageView)findViewById(R.id.number_card);
        view_number.setOnClickListener(onPhotoClick);

        view = findViewById(R.id.commit);
        view.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    commit();
                }
            });
    }

    /**
     * Checks the fields in screen order and stops at the first empty one with a toast, so params
     * is filled only up to that field; the upload starts only when all four texts and the
     * staff-card photo are present.
     */
    private void commit()
    {
        View view = findViewById(R.id.real_name);
        TextView tv = (TextView)view.findViewById(R.id.value);
        String realName = tv.getText().toString();

        if (realName == null || realName.equals(""))
        {
            Toast.makeText(this, "请输入真实姓名！", Toast.LENGTH_LONG).show();
            return;
        }
        params[0] = realName;

        TextView identify = (TextView)findViewById(R.id.university)
                .findViewById(R.id.value);
        String project = identify.getText().toString();

        if (project == null || project.equals(""))
        {
            Toast.makeText(this, "请输入学校名称！", Toast.LENGTH_LONG).show();
            return;
        }
        params[1] = project;

        TextView num = (TextView)findViewById(R.id.school)
                .findViewById(R.id.value);
        String chechNum = num.getText().toString();

        if (chechNum == null || chechNum.equals(""))
        {
            Toast.makeText(this, "请输入学院名称！", Toast.LENGTH_LONG).show();
            return;
        }
        params[2] = chechNum;

        num = (TextView)findViewById(R.id.number).findViewById(R.id.value);
        String number = num.getText().toString();

        if (number == null || number.equals(""))
        {
            Toast.makeText(this, "请输入工号！", Toast.LENGTH_LONG).show();
            return;
        }
        params[3] = number;

        // The tag is set only in onActivityResult after a successful decode, so a photo view never
        // chosen has a null tag and blocks submission; the two identity-photo views are not
        // checked here.
        String path = (String)findViewById(R.id.number_card).getTag();
        if (path == null || path.equals(""))
        {
            Toast.makeText(this, "请上传工作证照！", Toast.LENGTH_LONG).show();
            return;
        }

        uploadImages();
    }

    /**
     * Each request code resolves to a file path, and the path is stored as the tag of
     * selectImageView only when parseUri can decode it; otherwise a load-failure toast appears and
     * any earlier tag stays.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;

        if (requestCode == REQUEST_CHOOSE_PHOTO)
        {

            if (resultCode == RESULT_OK)
            {
                if (data != null && data.getData() != null)
                {
                    // A file URI carries the path directly and a content URI is resolved through
                    // UriUtils; any other scheme leaves path null and ends in the failure toast.
                    if (data.getData().getScheme().equals("file"))
                    {
                        path = data.getData().getPath();
                    }
                    else if (data.getData().getScheme().equals("content"))
                    {
                        path = UriUtils.getPath(this, data.getData());
                    }
                }
                if (path != null && parseUri(path))
                {
                    selectImageView.setBackgroundColor(Color.WHITE);
                    selectImageView.setTag(path);
                }
                else
                {
                    Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == REQUEST_TAKE_PHOTO)
        {
            if (resultCode == RESULT_OK)
            {
                // The camera returns no data here; it wrote the full image to mTempPath through
                // EXTRA_OUTPUT, so that file is decoded instead.
                if (mTempPath != null && parseUri(mTempPath))
                {
                    selectImageView.setBackgroundColor(Color.WHITE);
                    selectImageView.setTag(mTempPath);
                }
                else
                {
                    Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * Decodes in two passes: bounds only, then at a sample size limited by the screen pixel count
     * (a 1080×1920 screen gives maxPixels 2,073,600). Returns true only when a bitmap was produced
     * and false on any exception.
     */
    private boolean parseUri(final String path)
    {
        try
        {
            int maxPixels = mScreenHeight * mScreenWidth;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
            // and outHeight, which computeSampleSize reads.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int scale = ImageUtils.computeSampleSize(opts, -1, maxPixels);
            // inSampleSize n decodes at 1/n of each dimension, so 2 turns a 4000×3000 photo into
            // 2000×1500.
            opts.inSampleSize = scale;
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

            // The EXIF rotation in degrees is applied so the preview shows upright; for example,
            // 90 turns a sideways portrait shot.
            int rotation = ImageUtils.getExifOrientation(path);
            if (rotation != 0)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the source itself when nothing changes, so the original
                // is recycled only when a new bitmap replaced it.
                if (rotated != bitmap)
                {
                    bitmap.recycle();
                    bitmap = rotated;
                }
                // The rotated copy is saved under a new timestamped name; newPath stays local, so
                // the tag set by the caller keeps the original path.
                String newPath = EDIR + "/lorrilix/temp/"
                        + System.currentTimeMillis() + ".png";
                ImageUtils.save(TeacherAuthenticateStep2.this, newPath, bitmap,
                        80);
            }
            if (bitmap != null)
            {
                // Without a target view the preview is skipped, but a decoded image still counts
                // as success.
                if (selectImageView != null)
                {
                    selectImageView.setImageBitmap(bitmap);
                }
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    View.OnClickListener onPhotoClick = new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // Records which photo view was tapped so that the later result lands in it.
                selectImageView = (ImageView)v;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        TeacherAuthenticateStep2.this);
                String[] items = new String[] { "拍照", "相册" };
                builder.setItems(items, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Index 0 is the camera and index 1 the gallery, matching the order of
                            // items.
                            switch (which)
                            {
                                case 0:
                                    // Called before the camera is told to write into the temp
                                    // directory under EDIR.
                                    ImageUtils.checkCacheDir();
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The millisecond timestamp gives each capture a new file
                                    // name.
                                    mTempPath = EDIR + "/lorrilix/temp/"
                                            + System.currentTimeMillis()
                                            + ".png";
                                    // EXTRA_OUTPUT makes the camera write the full-size image to
                                    // this file instead of returning a thumbnail.
                                    Uri uri = Uri.fromFile(new File(mTempPath));
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            uri);
                                    startActivityForResult(intent,
                                            REQUEST_TAKE_PHOTO);
                                    break;
                                case 1:
                                    intent = new Intent();
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    intent.setType("image/*");
                                    startActivityForResult(intent,
                                            REQUEST_CHOOSE_PHOTO);
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                builder.show();

            }
        };

    /**
     * Receives upload results. A success stores the upload's redirect value and either starts the
     * next upload or submits, depending on uploadFlag. An error closes the dialog and shows a
     * retry toast.
     */
    private Handler mHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // image upload complete
                    case UpLoadImageToQiNiu.UPLOAD_SUCCESS:
                        // Case 0 stores slot 4 and uploads identify_down, case 1 stores slot 5 and
                        // uploads number_card, and case 2 stores slot 6 and submits. Because
                        // uploadImages sets the counter to 2, the first success goes straight to
                        // case 2.
                        switch (uploadFlag)
                        {
                            case 0:
                                mProgressDialog.setTitle("上传照片（2）...");
                                params[4] = msg.getData().get("redirect")
                                        .toString();
                                View view_down = findViewById(R.id.identify_down);
                                String path = (String)view_down.getTag();
                                new UpLoadImageToQiNiu(TeacherAuthenticateStep2.this, mHandler, Uri
                                        .parse(path));
                                break;
                            case 1:
                                mProgressDialog.setTitle("上传照片（3）...");
                                params[5] = msg.getData().get("redirect")
                                        .toString();
                                View view_number = findViewById(R.id.number_card);
                                String path1 = (String)view_number.getTag();
                                new UpLoadImageToQiNiu(TeacherAuthenticateStep2.this, mHandler, Uri
                                        .parse(path1));
                                break;
                            case 2:
                                mProgressDialog.setTitle("提交认证...");
                                params[6] = msg.getData().get("redirect")
                                        .toString();
                                authenticate(params);

                                break;
                            default:
                                break;
                        }
                        // Runs after every success; once past 2, further successes hit the default
                        // branch and do nothing.
                        uploadFlag++;
                        break;
                    // image upload failed
                    case UpLoadImageToQiNiu.UPLOAD_ERROR:
                        // The counter is left as it is; a new commit restarts cleanly because
                        // uploadImages sets it again.
                        mProgressDialog.cancel();
                        Toast.makeText(getApplicationContext(), "上传图片失败，请重试",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        };

    private void uploadImages()
    {
        // The dialog opened here is closed only by an upload error or by onPostExecute.
        mProgressDialog.setTitle("上传照片...");
        mProgressDialog.show();

        // Starting at 2 makes the staff-card upload the only step before authenticate, with its
        // redirect value sent as idimg.
        uploadFlag = 2;
        View view_number = findViewById(R.id.number_card);
        String path = (String)view_number.getTag();
        // The result comes back to mHandler as UPLOAD_SUCCESS or UPLOAD_ERROR.
        new UpLoadImageToQiNiu(TeacherAuthenticateStep2.this, mHandler, Uri
                .parse(path));

    }

    /**
     * Posts the fields off the main thread and reports true only when the JSON reply has code 1.
     * On success it also marks the local information record with source 28 as pending review.
     */
    private void authenticate(String... params)
    {
        new AsyncTask<String, Void, Boolean>()
            {
                // Set in the background from the server's msg and read in onPostExecute; an empty
                // value falls back to a generic network-error toast.
                String msg = "";

                @Override
                protected Boolean doInBackground(String... params)
                {
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("if", "InstructorAuth"));
                    // The user id and token come from stored user data and go with every request.
                    list.add(new BasicNameValuePair("uid", new UserInforData(
                            TeacherAuthenticateStep2.this).getUserID()));
                    list.add(new BasicNameValuePair("t", new UserInforData(
                            TeacherAuthenticateStep2.this).getUsertoken()));
                    list.add(new BasicNameValuePair("rn", params[0]));
                    list.add(new BasicNameValuePair("u", params[1]));
                    list.add(new BasicNameValuePair("sch", params[2]));
                    list.add(new BasicNameValuePair("sn", params[3]));
                    list.add(new BasicNameValuePair("idimg", params[6]));

                    String url = "http://if.campus-app.example/?";

                    String response = NetUtils.httpPostUtil(
                            TeacherAuthenticateStep2.this, url, list);

                    // A null or empty response, a JSON parse error, or a code other than 1 all
                    // yield false.
                    if (response != null && !response.equals(""))
                    {
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            msg = object.optString("msg", "");

                            // optInt returns 0 when code is missing, so a reply without it counts
                            // as a failure.
                            if (object.optInt("code") == 1)
                            {
                                
                                InformationManager manager = new InformationManager(TeacherAuthenticateStep2.this);
                                // Only an existing record is updated; nothing is created when none
                                // is found.
                                InformationItem item = manager.findInformationBySRC(28);
                                if(item != null){
                                    item.setSubtype(2);
                                    item.setMessage("提交成功，等待认证审核中");
                                    manager.updateInformation(item);
                                }
                                
                                return true;
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    return false;
                }

                protected void onPostExecute(Boolean result)
                {
                    super.onPostExecute(result);
                    // The dialog is closed for both outcomes before navigating or showing the
                    // toast.
                    mProgressDialog.cancel();

                    if (result && TeacherAuthenticateStep2.this != null)
                    {
                        Intent intent = new Intent(
                                TeacherAuthenticateStep2.this,
                                TeacherAuthenticateStep3.class);
                        startActivity(intent);
                    }
                    else
                    {
                        if (msg == null || msg.equals(""))
                        {
                            msg = "网络连接异常";
                        }

                        Toast.makeText(TeacherAuthenticateStep2.this, msg, Toast.LENGTH_LONG)
                                .show();
                    }
                };
            }.execute(params);
    }

}
