package com.lorrilix.qiniu.io;

import android.content.Context;
import android.net.Uri;

import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.qiniu.auth.JSONObjectRet;
import com.lorrilix.qiniu.conf.Conf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传文件到七牛
 *
 */
public class IO {

    /**
     * 不指定key，由服务器生成
     */
    public static final String UNDEFINED_KEY = null;

    private static final String CRLF = "\r\n";

    /**
     * Posts the file behind uri (a bare path, file: or content:) to Conf.UP_HOST on a new thread,
     * as multipart/form-data: "token", "key" (left out for UNDEFINED_KEY), every extra.params
     * entry, then "file". Progress, the parsed reply and any error come back through ret, on that
     * thread.
     */
    public static void putFile(final Context mContext, final String uptoken, final String key, final Uri uri,
            final PutExtra extra, final JSONObjectRet ret) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    put(mContext, uptoken, key, uri, extra, ret);
                } catch (IOException e) {
                    ret.onFailure(e);
                }
            }
        }).start();
    }

    private static void put(Context mContext, String uptoken, String key, Uri uri, PutExtra extra,
            JSONObjectRet ret) throws IOException {
        InputStream in;
        long total;
        if ("content".equals(uri.getScheme())) {
            // A content uri gives no length up front, so it is read whole first.
            InputStream cin = mContext.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = cin.read(buffer)) > 0;) {
                data.write(buffer, 0, n);
            }
            cin.close();
            total = data.size();
            in = new ByteArrayInputStream(data.toByteArray());
        } else {
            File file = new File(uri.getPath());
            total = file.length();
            in = new FileInputStream(file);
        }

        String boundary = "----qiniu" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        addField(head, boundary, "token", uptoken);
        if (key != null) {
            addField(head, boundary, "key", key);
        }
        for (Map.Entry<String, String> param : extra.params.entrySet()) {
            addField(head, boundary, param.getKey(), param.getValue());
        }
        String fileName = key != null ? key : uri.getLastPathSegment();
        String mimeType = extra.mimeType != null ? extra.mimeType : "application/octet-stream";
        head.append("--").append(boundary).append(CRLF);
        head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append('"')
                .append(CRLF);
        head.append("Content-Type: ").append(mimeType).append(CRLF).append(CRLF);
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = (CRLF + "--" + boundary + "--" + CRLF).getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.rewrite(Conf.UP_HOST)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", Conf.USER_AGENT);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode((int) (headBytes.length + total + tailBytes.length));
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            byte[] buffer = new byte[4096];
            long current = 0;
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
                current += n;
                ret.onProcess(current, total);
            }
            out.write(tailBytes);
            out.close();

            int code = conn.getResponseCode();
            InputStream body = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (body != null) {
                for (int n; (n = body.read(buffer)) > 0;) {
                    reply.write(buffer, 0, n);
                }
                body.close();
            }
            if (code == HttpURLConnection.HTTP_OK) {
                ret.onSuccess(reply.toByteArray());
            } else {
                ret.onFailure(new Exception("upload failed: " + code + " " + reply.toString("UTF-8")));
            }
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    private static void addField(StringBuilder sb, String boundary, String name, String value) {
        sb.append("--").append(boundary).append(CRLF);
        sb.append("Content-Disposition: form-data; name=\"").append(name).append('"').append(CRLF).append(CRLF);
        sb.append(value).append(CRLF);
    }
}
