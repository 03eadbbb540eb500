/*
 * Sends one file action for a file id to the cloud-disk handler on behalf of the stored user and
 * returns text from the reply. The action can be delete, collect, remove from collection or
 * download. The constants are the accepted values of the action argument.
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

public class HandleFile 
{
	private UserInforData User;
	private Context mcontext;
	
	public static final String DELETE="deleteUploadedFile";	
	public static final String COLLECT="collect";
	public static final String DISCOLLECT="deleteCollectedFile";
	public static final String DOWNLOAD="download";
	
	public HandleFile(Context context)
	{
		this.mcontext=context;
		this.User = new UserInforData(context);
	}
	
	public String handle(String iff,String fileId)
	{
		String result = "";
				
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("if", iff));
		params.add(new BasicNameValuePair("userId", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("fileId", fileId));	
		params.add(new BasicNameValuePair("authType", "1"));
		
		result = NetUtils.httpPostUtil(mcontext, "http://clouddisk.ringapp.example/ashx/fileHandler.ashx", params);
		
		try {
			// For DOWNLOAD the raw reply body is returned without parsing. Every other action
			// returns only the msg field, or the localized error text if the reply is not JSON.
			if(iff.equals(DOWNLOAD))
				return result;
			else
			{
				JSONObject oj = new JSONObject(result);						
				return oj.optString("msg");
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			result = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			result = mcontext.getString(R.string.getdata_error);
		}
		
		return result;
	}
	
}
