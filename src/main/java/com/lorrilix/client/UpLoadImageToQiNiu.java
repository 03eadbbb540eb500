/*
 * Uploads the image at a Uri to a remote storage service and reports progress and the outcome to
 * the caller's Handler. Either constructor starts an AsyncTask immediately. Its background step
 * first fetches an upload token and then calls IO.putFile. The upload callbacks post UPLOADING
 * with a percentage, UPLOAD_SUCCESS with upLoadId and a URL built from domain and the returned
 * hash, or UPLOAD_ERROR.
 */
package com.lorrilix.client;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.qiniu.auth.JSONObjectRet;
import com.lorrilix.qiniu.io.IO;
import com.lorrilix.qiniu.io.PutExtra;

import java.util.HashMap;

import org.json.JSONObject;

public class UpLoadImageToQiNiu {
	Context mContext;
	Handler mHandler;
	Uri uri;
	
	/**
	 * Values of Message.what that the caller's Handler receives.
	 */
	public final static int UPLOAD_SUCCESS = 112;
	public final static int UPLOAD_ERROR = 114;
	public final static int UPLOADING = 113;
	
	public static String bucketName = "example-head";
	public static String domain = bucketName + ".qiniudn.com";
	String token = "";
	
	String result = "";
	
	AnalyzeNetData net;
	
	/**
	 * Stays empty with the first constructor; success messages then carry an empty upLoadId, and
	 * error messages carry no bundle.
	 */
	String upLoadId = "";

	public UpLoadImageToQiNiu(Context mcontext, Handler mHandler, Uri uri){
		this.mContext = mcontext;
		this.mHandler = mHandler;
		this.uri = uri;
		net = new AnalyzeNetData(mContext);
		new UploadPicTask().execute();
	}
	
	public UpLoadImageToQiNiu(Context mcontext, Handler mHandler, Uri uri, String upLoadId){
		this.mContext = mcontext;
		this.mHandler = mHandler;
		this.uri = uri;
		this.upLoadId = upLoadId;
		net = new AnalyzeNetData(mContext);
		new UploadPicTask().execute();
	}
	
	private class UploadPicTask extends AsyncTask<Void, Void, String[]> {
		
		@Override
		protected String[] doInBackground(Void... params) {
			GetFriendShipData net = new GetFriendShipData(mContext);
			// The token must be fetched before doUpload, because putFile reads it from this field.
			token =  net.getUpHeadPicToken();
			
			doUpload();
			// Returns null because results reach the caller only through mHandler.
			return null;
		}

		private void doUpload() {
			String key = IO.UNDEFINED_KEY;
			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", "测试中文信息");

			result = "上传中";
			IO.putFile(mContext, token, key, uri, extra, new JSONObjectRet() {
				
				@Override
				public void onProcess(long current, long total)
				{
					result = current + "/" + total;
					// The multiplication is done in long before dividing, so 50 of 200 bytes gives
					// 5000 / 200 = 25 rather than 0.
					int progress = (int)(100 * current / total);
					Message m = new Message();
					m.what = UPLOADING;
					Bundle bundle = new Bundle();
					bundle.putInt("progress", progress);
					m.setData(bundle);
					mHandler.sendMessage(m);
				}
				@Override
				public void onSuccess(JSONObject resp) {
					String hash = resp.optString("hash", "");
					resp.optString("key", "");
					
					// The returned key is read but not used; the link is built only from domain
					// and hash.
					String redirect = "http://" + domain + "/" + hash;
					result = "上传成功! ";
					Message m = new Message();
					m.what = UPLOAD_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString("upLoadId", upLoadId);
					bundle.putString("redirect", redirect);
					m.setData(bundle);
					mHandler.sendMessage(m);
				}

				@Override
				public void onFailure(Exception ex)
				{
					result = "错误: " + ex.getMessage();
					Message m = new Message();
					m.what = UPLOAD_ERROR;
					// The bundle is attached only when upLoadId is non-empty.
					if(upLoadId != null && !upLoadId.equals(""))
					{
						Bundle bundle = new Bundle();
						bundle.putString("upLoadId", upLoadId);
						m.setData(bundle);
					}
					mHandler.sendMessage(m);
				}

			});
		}
	}
	
	

}
