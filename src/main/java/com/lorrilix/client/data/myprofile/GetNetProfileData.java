/*
 * Fetches and parses profile data and runs phone-verification calls against one HTTP endpoint,
 * choosing the server operation with the "if" parameter. Each method builds a parameter list,
 * posts it with NetUtils.httpPostUtil and parses the JSON reply into a model. For the profile
 * calls that model is MyProfileData, built from MyProfileItem, Datafield and DataLine objects. For
 * the verification and update calls it is the shared NetResultData. The profile calls read the
 * login token from UserInforData when they run. They send it with the UserID given at
 * construction, so both must be valid before calling.
 */
package com.lorrilix.client.data.myprofile;

import android.content.Context;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNetProfileData
{


    public String UserID = "";
    /**
     * GetVerifyCode, VerifySMSCode and UpdateMyProfilePhoneNumber all write code and message into
     * this one instance and return it, so a result held from an earlier call changes when another
     * of these methods runs.
     */
    private NetResultData netData = new NetResultData();
    public UserInforData User;
    private Context mcontext ;
    /**
     * UserInforData is built from the same context and supplies the token at each call, not at
     * construction.
     */
    public GetNetProfileData(Context context,String userid)
    {
        mcontext = context;
        User = new UserInforData(context);
        UserID = userid;
    }

    /**
     * Returns null on every failure: a code other than "1", a missing array, a parse error or any
     * other exception. Unlike GetMyProfile it also reads each item's datafield entries, and it
     * never stores code or msg on the result.
     */
    public MyProfileData GetAllMyProfile() {
        MyProfileData myProfile = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetAllMyProfile"));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("userid", UserID));
        String result = NetUtils.httpPostUtil(mcontext, "http://api.service.example/?", params);
        try {
            JSONObject oj = new JSONObject(result);
            // The code is compared as a string, and optString gives "" when the key is missing, so
            // a reply without a code counts as a failure.
            if (oj.optString("code").equals("1")) {
                // If "data" is absent this is null and the next line throws a
                // NullPointerException, which the generic catch turns into a null result.
                JSONObject data = oj.optJSONObject("data");
                myProfile = new MyProfileData();
                myProfile.setPhoto(data.optString("photo", ""));
                myProfile.setRealName(data.optString("realname", ""));
                myProfile.setSex(data.optString("sex", ""));
                myProfile.setAge(data.optString("age", ""));
                myProfile.setNation(data.optString("nation", ""));
                // getJSONArray throws when the key is missing, so one item lacking "dataitem",
                // "datafield", "dataline" or "sl_data" discards the whole profile rather than
                // returning part of it.
                JSONArray dataArray = data.getJSONArray("dataitem");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataItem = dataArray.getJSONObject(i);
                    MyProfileItem proItem = new MyProfileItem();
                    proItem.setDiID(dataItem.optString("di_id", ""));
                    proItem.setDiName(dataItem.optString("di_name", ""));
                    proItem.setDiType(dataItem.optString("di_type", ""));

                    // Datafield entries are stored first, then data lines, both on the same item;
                    // the sl_data values below use the same df_id key as these entries.
                    JSONArray datafieldArray = dataItem
                            .getJSONArray("datafield");
                    for (int j = 0; j < datafieldArray.length(); j++) {
                        JSONObject datafield = datafieldArray.getJSONObject(j);
                        Datafield myDatafield = new Datafield();
                        myDatafield.setID(datafield.optString("df_id", ""));
                        myDatafield.setName(datafield.optString("df_name", ""));
                        myDatafield.setType(datafield.optString("df_type", ""));
                        myDatafield.setCheck(datafield.optString("df_check", ""));
                        myDatafield.setListtype(datafield.optString("df_listtype", ""));
                        myDatafield.setDatatype(datafield.optString("df_datetype", ""));
                        proItem.addDataFields(myDatafield);
                    }
                    JSONArray datalineArray = dataItem
                            .getJSONArray("dataline");
                    for (int j = 0; j < datalineArray.length(); j++) {
                        JSONObject dataline = datalineArray.getJSONObject(j);
                        DataLine myDataLine = new DataLine();
                        myDataLine.setSLID(dataline.optString("sl_id", ""));

                        JSONArray slArray = dataline.getJSONArray("sl_data");
                        for (int k = 0; k < slArray.length(); k++) {
                            JSONObject datalineItem = slArray
                                    .getJSONObject(k);
                            // Each sl_data entry becomes one id, name and value triple on the
                            // line, with missing keys stored as "".
                            myDataLine
                                    .addDataline(datalineItem
                                                    .optString("df_id",
                                                            ""),
                                            datalineItem
                                                    .optString("df_name",
                                                            ""),
                                            datalineItem
                                                    .optString(
                                                            "df_value",
                                                            ""));
                        }
                        proItem.addDataLines(myDataLine);
                    }
                    myProfile.addDatas(proItem);
                }
            } else {
                myProfile = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            myProfile = null;
        } catch (Exception e) {
            e.printStackTrace();
            myProfile = null;
        }
        return myProfile;

    }


    /**
     * Returns a MyProfileData carrying the reply's code and msg even when the code is not "1". In
     * that case only code and msg are set, so callers must check the code rather than null. Null
     * comes back only when parsing or another step throws. Datafield arrays are not read, so each
     * item's getDataFields() list stays empty.
     */
    public MyProfileData GetMyProfile() {
        MyProfileData myProfile = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetMyProfile"));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("userid", UserID));
        String result = NetUtils.httpPostUtil(mcontext, "http://api.service.example/?", params);
        // Created before the try so that code and msg can be kept for a failure reply.
        myProfile = new MyProfileData();
        try
        {
            JSONObject oj = new JSONObject(result);
             // Stored before the code check, so a reply with code "0" and a message still reaches
             // the caller.
             myProfile.setCode(oj.optString("code", ""));
            myProfile.setMsg(oj.optString("msg", ""));
            if (oj.optString("code").equals("1")) {
                JSONObject data = oj.optJSONObject("data");
                myProfile.setPhoto(data.optString("photo", ""));
                myProfile.setRealName(data.optString("realname", ""));
                myProfile.setSex(data.optString("sex", ""));
                myProfile.setAge(data.optString("age", ""));
                myProfile.setNation(data.optString("nation", ""));
                JSONArray dataArray = data.getJSONArray("dataitem");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataItem = dataArray.getJSONObject(i);
                    MyProfileItem proItem = new MyProfileItem();
                    proItem.setDiID(dataItem.optString("di_id", ""));
                    proItem.setDiName(dataItem.optString("di_name", ""));
                    proItem.setDiType(dataItem.optString("di_type", ""));
                    JSONArray datalineArray = dataItem
                            .getJSONArray("dataline");
                    for (int j = 0; j < datalineArray.length(); j++) {
                        JSONObject dataline = datalineArray.getJSONObject(j);
                        DataLine myDataLine = new DataLine();
                        myDataLine.setSLID(dataline.optString("sl_id", ""));

                        JSONArray slArray = dataline.getJSONArray("sl_data");
                        for (int k = 0; k < slArray.length(); k++) {
                            JSONObject datalineItem = slArray
                                    .getJSONObject(k);
                            myDataLine
                                    .addDataline(datalineItem
                                                    .optString("df_id",
                                                            ""),
                                            datalineItem
                                                    .optString("df_name",
                                                            ""),
                                            datalineItem
                                                    .optString(
                                                            "df_value",
                                                            ""));
                        }
                        proItem.addDataLines(myDataLine);
                    }

                    myProfile.addDatas(proItem);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Here the partly filled object is dropped, so a caller sees null for exceptions and a
            // non-"1" code for server refusals.
            myProfile = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            myProfile = null;
        }
        return myProfile;
    }

    /**
     * Sends only the phone number as "m", with no token or user id. The code is read with optInt,
     * so a missing or non-numeric code becomes 0. An unparseable reply returns null instead of the
     * shared result.
     */
    public NetResultData GetVerifyCode(String phoneNumber) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetVerificationCode"));
        params.add(new BasicNameValuePair("m", phoneNumber));
        String url = "http://api.service.example/?";
        String result = NetUtils.httpPostUtil(mcontext, url, params);
        try {
            JSONObject jsonObject = new JSONObject(result);
            netData.setCode(jsonObject.optInt("code"));
            netData.setMessage(jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return netData;
    }
    /**
     * Same request and reply handling as GetVerifyCode, adding the entered code as "vc".
     */
    public NetResultData VerifySMSCode(String phoneNumber,String vcode) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "VerifySMSCode"));
        params.add(new BasicNameValuePair("m", phoneNumber));
        params.add(new BasicNameValuePair("vc", vcode));
        String url = "http://api.service.example/?";
        String result = NetUtils.httpPostUtil(mcontext, url, params);
        try {
            JSONObject jsonObject = new JSONObject(result);
            netData.setCode(jsonObject.optInt("code"));
            netData.setMessage(jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return netData;
    }

    /**
     * Sends the user id and token as "u" and "t" rather than "userid" and "token". The item and
     * line are chosen by di_id and sl_id, with an empty df_id, the fixed df_name below and the
     * phone number as df_value.
     */
    public NetResultData UpdateMyProfilePhoneNumber(String phoneNumber,String di_id,String sl_id) {


        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "UpdateMyProfile"));
        params.add(new BasicNameValuePair("u", UserID));
        params.add(new BasicNameValuePair("t", User.getUsertoken()));
        params.add(new BasicNameValuePair("di_id", di_id));
        params.add(new BasicNameValuePair("sl_id", sl_id));
        params.add(new BasicNameValuePair("df_id", ""));
        params.add(new BasicNameValuePair("df_value", phoneNumber));
        params.add(new BasicNameValuePair("df_name", "联系电话"));
        String url = "http://api.service.example/?";
        String result = NetUtils.httpPostUtil(mcontext, url, params);
        try {
            JSONObject oj = new JSONObject(result);
            // optInt gives 0 for a missing or non-numeric code; only a reply that is not JSON
            // yields null.
            netData.setCode(oj.optInt("code"));
            netData.setMessage(oj.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return netData;
    }

}
