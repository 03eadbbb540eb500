/*
 * Sends two form posts for the signed-in user through NetUtils.httpPostUtil and parses each reply
 * as JSON. The first registers the user with a device identifier. The second looks up one
 * customer-service contact and saves its details into GuideData. Both read the user id and token
 * from the UserInforData built in the constructor. Each waits for the reply string before parsing
 * it.
 */
package com.lorrilix.client.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorrilix.client.R;
import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.data.UserInforData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherNetData {
	private Context mcontext;
	private NetUtils net;
	/**
	 * Public and created once per instance. Each request reads the user id and token from it at
	 * call time.
	 */
	public UserInforData User;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yy-MM-dd");
	
	public OtherNetData(Context context){
		this.mcontext = context;
		net = new NetUtils();
		User = new UserInforData(context);
	}

	/**
	 * Returns the server's "msg" text, or "" when the reply has no "msg". It returns the localized
	 * getdata_error string when the reply cannot be parsed.
	 */
	public String Register(String action, String registdata) {
		String retureData = "";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// 获取设备号等唯一码
		TelephonyManager tm = (TelephonyManager) mcontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so the hashCode calls
		// below never see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						mcontext.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		// The telephony calls sit outside the try, so an exception from them reaches the caller
		// instead of becoming getdata_error.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String dvc_id = deviceUuid.toString();
		String deviceId = "campusapp|Android|" + dvc_id + "|"
				+ tm.getDeviceSoftwareVersion() + "|" + mcontext.getString(R.string.channel);

		// The value actually sent is the raw telephony device id. The UUID is used only when that
		// id is null or empty.
		dvc_id = tm.getDeviceId();
		if (dvc_id == null) {
			dvc_id = deviceUuid.toString();
		} else if (dvc_id.equals("")) {
			dvc_id = deviceUuid.toString();
		}
		params.add(new BasicNameValuePair("if", MyUrl.IFRegister));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("location", action));
		params.add(new BasicNameValuePair("deviceid", dvc_id));
		params.add(new BasicNameValuePair("registdata", registdata));
		String result = NetUtils.httpPostUtil(mcontext, MyUrl.SCANQR_REGIST, params);
		try {
			JSONObject oj = new JSONObject(result);
			String code = oj.optString("msg", "");
			retureData = code;
		} catch (JSONException e) {
			retureData = mcontext.getString(R.string.getdata_error);
			e.printStackTrace();
		} catch (Exception e) {
			retureData = mcontext.getString(R.string.getdata_error);
			e.printStackTrace();
		}
		return retureData;
	}

	/**
	 * Returns true only when the reply's "code" is "1". In that case the service id, picture and
	 * name are written into GuideData and saved.
	 */
	public boolean GetOneCustomerServiceId(String type) {
		boolean retureData = false;
		GuideData GuideData = new GuideData(mcontext);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", MyUrl.IFGetOneCustomerServiceId));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("preferid", ""));
		params.add(new BasicNameValuePair("type", type));

		String result = NetUtils.httpPostUtil(mcontext, MyUrl.IF_HOST_URL, params);
		try {
			JSONObject oj = new JSONObject(result);
			String code = oj.optString("code");
			if (code.equals("1")) {
				// If "data" is absent, optJSONObject returns null and the next line throws. The
				// Exception catch turns that into false, so SaveSettingData is never reached.
				JSONObject astrs = oj.optJSONObject("data");
				GuideData.setServiceID(astrs.optString("customerserviceid", ""));
				GuideData.setServiceImage(astrs.optString("facepic"));
				GuideData.setServiceName(astrs.optString("username"));
				GuideData.SaveSettingData();
				retureData = true;
			} else {
				retureData = false;
			}
		} catch (JSONException e) {
			retureData = false;
			e.printStackTrace();
		} catch (Exception e) {
			retureData = false;
			e.printStackTrace();
		}
		return retureData;
	}


}
