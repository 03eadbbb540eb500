package com.lorrilix.qiniu.auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 上传回调，把服务器返回的内容解析成JSON对象
 *
 */
public abstract class JSONObjectRet extends CallRet {

    /**
     * The upload reply as JSON, e.g. {"hash":"...","key":"..."}.
     */
    public abstract void onSuccess(JSONObject obj);

    /**
     * A reply that is not JSON is reported through onFailure.
     */
    @Override
    public void onSuccess(byte[] ret) {
        JSONObject obj;
        try {
            obj = new JSONObject(new String(ret, "UTF-8"));
        } catch (JSONException e) {
            onFailure(e);
            return;
        } catch (UnsupportedEncodingException e) {
            onFailure(e);
            return;
        }
        onSuccess(obj);
    }
}
