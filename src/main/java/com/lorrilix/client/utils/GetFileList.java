/*
 * Fetches a user's cloud-disk file list from the file handler service and holds the labels and
 * icons for the file-type filter. getJsonString posts the chosen list name and type together with
 * the stored user ID and token, then returns the reply's GetFiles field as raw text.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFileList {
    /**
     * Supplies the user ID and token placed in each request.
     */
    private UserInforData User;
    private Context mcontext;

    public GetFileList(Context mcontext) {
        super();
        this.mcontext = mcontext;
        User = new UserInforData(mcontext);
    }

    /**
     * These three constants are the values for the IF argument of getJsonString, which is sent as
     * the "if" form field.
     */
    public static final String UPLOAD = "getUploadedFileList";
    public static final String DOWNLOAD = "getDownloadedFileList";
    public static final String COLLECT = "getCollectedFileList";

    /**
     * 文件类型 type 0:所有文件（不分类型） 1:图片 2:视频 3:音乐 4:文档 5:压缩包 6:其它(不在1-5内)
     */
    public static final String[] TEXT = new String[] { "全部", "图片", "视频", "音乐", "文档", "压缩", "其他" };
    /**
     * Parallel to TEXT: the icon at index i goes with the label at index i. Both use the type
     * numbers 0 to 6 that getJsonString sends.
     */
    public static final int[] IMAGE = new int[] { R.drawable.cloud_disk_type_all, R.drawable.cloud_disk_type_image, R.drawable.cloud_disk_type_video, R.drawable.cloud_disk_type_music, R.drawable.cloud_disk_type_document, R.drawable.cloud_disk_type_compress,
            R.drawable.cloud_disk_type_others };

    /**
     * 获取用户文件列表
     * 
     * @param IF
     *            选择方法 getUploadedFileList:最近上传 getDownloadedFileList:最近下载
     *            getCollectedFileList:收藏文件列表
     * @param type
     *            筛选文件类型 0:所有文件（不分类型） 1:图片 2:视频 3:音乐 4:文档 5:压缩包 6:其它(不在1-5内)
     * @return 文件列表字符串，失败时为 "error" 或错误提示
     */
    public String getJsonString(String IF, String type) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", IF));
        params.add(new BasicNameValuePair("userId", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("authType", "1"));

        String result = NetUtils.httpPostUtil(mcontext, "http://clouddisk.service.example/ashx/fileHandler.ashx", params);
        // Three kinds of result reach the caller. Status 1 or 2 gives the GetFiles text, which is
        // empty if that field is absent. Any other status gives the literal "error". A reply that
        // cannot be parsed gives the localized getdata_error message.
        String returnjsonString = "error";
        try {
            JSONObject resultoj = new JSONObject(result);
            // optInt gives 0 when status is absent, which falls into the "error" branch.
            int state = resultoj.optInt("status");
            if (state == 1 || state == 2) {
                returnjsonString = resultoj.optString("GetFiles");
            }
            else {
                returnjsonString = "error";
            }
        } catch (JSONException e) {
            // Covers a body that is not JSON. The general catch below covers any other failure,
            // and both return the same localized message.
            returnjsonString = mcontext.getString(R.string.getdata_error);
            e.printStackTrace();
        } catch (Exception e) {
            returnjsonString = mcontext.getString(R.string.getdata_error);
            e.printStackTrace();
        }
        return returnjsonString;
    }
}
