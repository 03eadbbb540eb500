/*
 * Client for the friendship and token services. Each public method builds POST parameters from the
 * stored user ID and token, sends them through NetUtils and turns the JSON reply into a string,
 * list or flag. The friend, blacklist and address book calls send their fields as one JSON reqData
 * value. The token and recommendation calls send flat form fields instead. Failures come back as
 * return values, not exceptions: a reply that fails to parse gives null, or false for the upload.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.database.MobileContactItem;
import com.lorrilix.sortlistview.CharacterParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendShipData {
    private Context mcontext;
    /**
     * Supplies the user ID and token read into each request.
     */
    private UserInforData User;
    private CharacterParser characterParser;
    private NetUtils net;
    /**
     * Endpoint for every reqData-style call in this class. Token calls go to a sibling endpoint
     * and recommendation calls to a separate service.
     */
    private String URL = "http://qq.service.example/friendship/APIFriend.ashx";
    private String ActionLogin = "Login";

    public GetFriendShipData(Context mcontext) {
        this.mcontext = mcontext;
        net = new NetUtils();
        User = new UserInforData(mcontext);
        characterParser = CharacterParser.getInstance();
    }

    /**
     * Wraps the call's fields as {"method": method, "data": {...}} and serializes it with Gson
     * into the single form field reqData. LinkedHashMap keeps the keys in insertion order in the
     * JSON. For AddFriend the data object lists User1_ID, User2_ID, Notes, Source, Group_ID and
     * token in that order.
     */
    private List<NameValuePair> GetParams(String method, LinkedHashMap<String, String> PramasMap) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        LinkedHashMap<String, Object> PramasMapTotle = new LinkedHashMap<String, Object>();
        PramasMapTotle.put("method", method);
        PramasMapTotle.put("data", PramasMap);
        Gson gson = new Gson();
        String reqData = gson.toJson(PramasMapTotle);
        params.add(new BasicNameValuePair("reqData", reqData));
        return params;
    }

    // 添加好友
    /*
     * FriendID参数（被加的朋友的ID）
     */
    public String AddFriend(String FriendID, String Notes, String Source, String Group_ID) {
        // Reply contract shared by the friend and blacklist calls. Code "0" returns "0". Any other
        // Code returns the server's Result text, which is empty if absent. A reply that cannot be
        // parsed leaves null. Callers must compare with "0", because both null and message strings
        // are possible.
        String returnjsonString = null;
        LinkedHashMap<String, String> PramasMap = new LinkedHashMap<String, String>();
        PramasMap.put("User1_ID", User.getUserID());
        PramasMap.put("User2_ID", FriendID);
        PramasMap.put("Notes", Notes);
        PramasMap.put("Source", Source);
        PramasMap.put("Group_ID", Group_ID);
        PramasMap.put("token", User.getUsertoken());
        List<NameValuePair> params = GetParams("AddFriend", PramasMap);
        // Sent with httpPostUtil, as is VerifyFriend. The answer, delete, remark and blacklist
        // calls use httpPostUtilContentType.
        String result = net.httpPostUtil(mcontext, URL, params);
        try {
            JSONObject returnjson = new JSONObject(result);
            if (returnjson.optString("Code").equals("0")) {
                returnjsonString = "0";
            }
            else {
                returnjsonString = returnjson.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjsonString;
    }

    // 处理好友申请
    /*
     * FriendID参数（申请加好友的ID）
     */
    public String AnswerFriend(String FriendID, String Note, String Group_ID, String IsOK) {
        String returnjsonString = null;
        LinkedHashMap<String, String> PramasMap = new LinkedHashMap<String, String>();
        // The roles are the reverse of AddFriend: the requester is User1 and the current user, who
        // answers, is User2.
        PramasMap.put("User1_ID", FriendID);
        PramasMap.put("User2_ID", User.getUserID());
        PramasMap.put("Notes", Note);// 备注
        PramasMap.put("Group_ID", Group_ID);// 分组
        PramasMap.put("IsOK", IsOK);// 是否同意好友申请
        PramasMap.put("token", User.getUsertoken());
        List<NameValuePair> params = GetParams("AnswerFriend", PramasMap);

        String result = net.httpPostUtilContentType(mcontext, URL, params);
        try {
            JSONObject returnjson = new JSONObject(result);
            if (returnjson.optString("Code").equals("0")) {
                returnjsonString = "0";
            }
            else {
                returnjsonString = returnjson.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjsonString;
    }

    // 删除好友
    public String DeleteFriend(String FriendID) {
        // Same request shape and reply contract as AddFriend, carrying only the two IDs and the
        // token.
        String returnjsonString = null;
        LinkedHashMap<String, String> PramasMap = new LinkedHashMap<String, String>();
        PramasMap.put("User1_ID", User.getUserID());
        PramasMap.put("User2_ID", FriendID);
        PramasMap.put("token", User.getUsertoken());
        List<NameValuePair> params = GetParams("DeleteFriend", PramasMap);

        String result = net.httpPostUtilContentType(mcontext, URL, params);
        try {
            JSONObject returnjson = new JSONObject(result);
            if (returnjson.optString("Code").equals("0")) {
                returnjsonString = "0";
            }
            else {
                returnjsonString = returnjson.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjsonString;
    }

    // 修改备注
    public String UpdateRemark(String FriendID, String note) {
        // Sets the note the current user keeps for FriendID. The reply follows the AddFriend
        // contract.
        String returnjsonString = null;
        LinkedHashMap<String, String> PramasMap = new LinkedHashMap<String, String>();
        PramasMap.put("User1_ID", User.getUserID());
        PramasMap.put("User2_ID", FriendID);
        PramasMap.put("Notes", note);
        PramasMap.put("token", User.getUsertoken());
        List<NameValuePair> params = GetParams("UpdateRemark", PramasMap);
        String result = net.httpPostUtilContentType(mcontext, URL, params);
        try {
            JSONObject returnjson = new JSONObject(result);
            if (returnjson.optString("Code").equals("0")) {
                returnjsonString = "0";
            }
            else {
                returnjsonString = returnjson.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjsonString;
    }

    // 添加黑名单
    public String AddBlackList(String FriendID, String note) {
        String returnjsonString = null;
        LinkedHashMap<String, String> PramasMap = new LinkedHashMap<String, String>();
        // The request data holds only the two user IDs, with no token field, unlike the add,
        // delete and remark calls.
        PramasMap.put("User1_ID", User.getUserID());
        PramasMap.put("User2_ID", FriendID);
        List<NameValuePair> params = GetParams("AddBlackList", PramasMap);
        String result = net.httpPostUtilContentType(mcontext, URL, params);
        try {
            JSONObject returnjson = new JSONObject(result);
            if (returnjson.optString("Code").equals("0")) {
                returnjsonString = "0";
            }
            else {
                returnjsonString = returnjson.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjsonString;
    }

    // 移除黑名单
    public String RemoveBlackList(String FriendID, String note) {
        String returnjsonString = null;
        LinkedHashMap<String, String> PramasMap = new LinkedHashMap<String, String>();
        // Like AddBlackList, only the two user IDs are sent. The reply follows the same
        // "0"-or-Result contract.
        PramasMap.put("User1_ID", User.getUserID());
        PramasMap.put("User2_ID", FriendID);
        List<NameValuePair> params = GetParams("RemoveBlackList", PramasMap);
        String result = net.httpPostUtilContentType(mcontext, URL, params);
        try {
            JSONObject returnjson = new JSONObject(result);
            if (returnjson.optString("Code").equals("0")) {
                returnjsonString = "0";
            }
            else {
                returnjsonString = returnjson.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjsonString;
    }

    // 验证好友/黑名单
    public String VerifyFriend(String FriendID) {
        String returnjsonString = null;
        LinkedHashMap<String, String> PramasMap = new LinkedHashMap<String, String>();
        // Sends only the two IDs. Any Code other than "0" returns the Result text unchanged.
        PramasMap.put("User1_ID", User.getUserID());
        PramasMap.put("User2_ID", FriendID);
        List<NameValuePair> params = GetParams("VerifyFriend", PramasMap);
        String result = net.httpPostUtil(mcontext, URL, params);
        try {
            JSONObject returnjson = new JSONObject(result);
            if (returnjson.optString("Code").equals("0")) {
                returnjsonString = "0";
            }
            else {
                returnjsonString = returnjson.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjsonString;
    }

    public String getUpToken() {
        // Token calls post flat form fields (userID, token, method) to the token endpoint, with no
        // reqData wrapper. Only Code "0" yields the Result value. Every other outcome leaves null
        // and carries no server message.
        String returnjson = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("method", "GetUpToken"));
        String result = net.httpPostUtil(mcontext, "http://qq.service.example/" + "friendship/APIToken.ashx", params);
        try {
            JSONObject returnjsonObject = new JSONObject(result);
            if (returnjsonObject.optString("Code").equals("0")) {
                returnjson = returnjsonObject.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnjson;
    }

    /**
     * 获取下载的令牌
     * 
     * @param key
     *            要下载文件的key
     * @return 成功时为 { Result, Thumb }，失败时为 null
     */
    public String[] GetDownloadToken(String key) {
        String[] tokens = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("method", "GetDownloadToken"));
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("expires", ""));
        String result = net.httpPostUtil(mcontext, "http://qq.service.example/" + "friendship/APIToken.ashx", params);
        try {
            JSONObject returnjsonObject = new JSONObject(result);
            if (returnjsonObject.optString("Code").equals("0")) {
                // Element 0 is Result and element 1 is Thumb, which falls back to an empty string
                // when absent. A non-null array can therefore be indexed at both positions.
                tokens = new String[] { returnjsonObject.optString("Result"), returnjsonObject.optString("Thumb", "") };
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tokens;
    }

    public String getUpHeadPicToken() {
        String returnjson = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("method", "GetUpHeadPicToken"));
        String result = net.httpPostUtil(mcontext, "http://qq.service.example/friendship/APIToken.ashx", params);
        try {
            JSONObject resultjsonObject = new JSONObject(result);
            if (resultjsonObject.optString("Code").equals("0")) {
                returnjson = resultjsonObject.optString("Result");
            }
            else {
                // Unlike the other token calls, a failing Code still returns a string, read from
                // lowercase "result" and empty if absent. A non-null value alone does not prove
                // success.
                returnjson = resultjsonObject.optString("result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjson;
    }

    public String GetDownloadHeadPicToken(String key) {
        String returnjson = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        // The method name sent is GetDownHeadPicToken. The result is null unless Code is "0".
        params.add(new BasicNameValuePair("method", "GetDownHeadPicToken"));
        params.add(new BasicNameValuePair("key", key));
        String result = net.httpPostUtil(mcontext, "http://qq.service.example/" + "friendship/APIToken.ashx", params);
        try {
            JSONObject resultjsonObject = new JSONObject(result);
            if (resultjsonObject.optString("Code").equals("0")) {
                returnjson = resultjsonObject.optString("Result");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnjson;
    }

    // 通过方法获取推荐朋友数据
    public List<AddContactItem> GetRecommendList(String limit, String offset, String type) {
        // This service is chosen by the "if" field, identifies the user by token only and pages
        // results with limit and offset. Success is lowercase "code" equal to "1", unlike the
        // "Code" "0" of the friendship service.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetRecommendFriends"));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("limit", limit));
        params.add(new BasicNameValuePair("offset", offset));
        params.add(new BasicNameValuePair("type", type));// 推荐朋友类型
        String result = net.httpPostUtil(mcontext, "http://if.service.example/?", params);
        List<AddContactItem> List = null;
        try {
            JSONObject returnjsonObject = new JSONObject(result);
            List<AddContactItem> FriendList = new ArrayList<AddContactItem>();
            if (returnjsonObject.optString("code").equals("1")) {
                JSONObject data = returnjsonObject.optJSONObject("data");
                // optJSONObject yields null when data is missing, and getJSONArray throws when
                // list_user is missing. Either failure is caught below and the method returns
                // null.
                JSONArray ja = data.getJSONArray("list_user");
                if (ja != null) {
                    int Len = ja.length();
                    for (int i = 0; i < Len; i++) {
                        JSONObject f_json = ja.getJSONObject(i);
                        AddContactItem FriendItem = new AddContactItem();
                        FriendItem.setContactId(f_json.optString("userid", ""));
                        FriendItem.setName(f_json.optString("username", ""));
                        FriendItem.setHeadPic(f_json.optString("facepath", ""));
                        FriendItem.setAddtime(new Date());
                        String rrtype = f_json.optString("type", "");
                        // details is the shared-friend count followed by its label. The source
                        // label and the type are added only when type is non-empty. For example,
                        // samefriends 3 with an empty type gives the count 3 and its label and no
                        // source part.
                        int samefriend = f_json.optInt("samefriends", 0);
                        String details = "";
                        details += samefriend + "位共同好友";
                        if (!"".equals(rrtype)) {
                            details += ",来源：" + rrtype;
                        }
                        FriendItem.setDetails(details);
                        FriendList.add(FriendItem);
                    }
                }
            }
            else {
                // A non-success code returns null, not an empty list, while a successful empty
                // list_user returns an empty list.
                FriendList = null;
            }
            List = FriendList;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return List;
    }

    /**
     * Sends the same request as GetRecommendList but keeps the server's code, msg and raw data
     * text in a NetResultData. It builds SimpleUserInfoItem entries that carry an index letter for
     * sorting.
     */
    public NetResultData GetRecommendListWithNetResult(String limit, String offset, String type) {
        NetResultData netData = new NetResultData();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetRecommendFriends"));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("limit", limit));
        params.add(new BasicNameValuePair("offset", offset));
        params.add(new BasicNameValuePair("type", type));// 推荐朋友类型
        String resultString = net.httpPostUtil(mcontext, "http://if.service.example/?", params);
        try {
            JSONObject resultObject = new JSONObject(resultString);

            List<SimpleUserInfoItem> array = new ArrayList<SimpleUserInfoItem>();

            // These are set before the list is parsed, so a code other than 1 still returns the
            // message and raw data. Only an exception replaces the whole result with null.
            netData.setCode(resultObject.optInt("code"));
            netData.setMessage(resultObject.optString("msg"));
            netData.setDataString(resultObject.optString("data"));

            if (netData.getCode() == 1) {
                JSONObject data = resultObject.optJSONObject("data");
                JSONArray userJsonArray = data.getJSONArray("list_user");
                int length = userJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject userObject = userJsonArray.getJSONObject(i);

                    SimpleUserInfoItem item = new SimpleUserInfoItem();
                    item.setUserId(userObject.optString("userid", ""));
                    item.setRealname(userObject.optString("username", ""));
                    item.setFacepath(userObject.optString("facepath", ""));

                    String pinyin = characterParser.getSelling(item.getRealname());
                    // The index letter is the first character of the converted name, upper-cased.
                    // A letter A to Z is kept and anything else becomes "#". An empty converted
                    // name makes substring throw, which is caught and turns the whole result null.
                    String sortString = pinyin.substring(0, 1).toUpperCase();

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        item.setSortLetter(sortString.toUpperCase());
                    }
                    else {
                        item.setSortLetter("#");
                    }
                    
                    array.add(item);
                }
                netData.setDataObject(array);
            }
        } catch (JSONException e) {
            netData = null;
            e.printStackTrace();
        } catch (Exception e) {
            netData = null;
            e.printStackTrace();
        }
        return netData;
    }

    /**
     * Sends the phone contacts as a nested PhoneList array, so it builds the method/data wrapper
     * itself, because GetParams only takes String values. Returns true only when Code is "0". An
     * empty PhoneList still sends an empty array, while a null one throws before the try block.
     */
    public boolean UploadAddressBook(List<MobileContactItem> PhoneList) {
        boolean result = false;
        LinkedList<LinkedHashMap<String, String>> list = new LinkedList<LinkedHashMap<String, String>>();
        for (int i = 0; i < PhoneList.size(); i++) {
            // Each contact becomes {Name, Phone_ID, Phone_NO} in that key order.
            LinkedHashMap<String, String> c = new LinkedHashMap<String, String>();
            c.put("Name", PhoneList.get(i).getName());
            c.put("Phone_ID", PhoneList.get(i).getContactId());
            c.put("Phone_NO", PhoneList.get(i).getPhone());
            list.add(c);
        }

        LinkedHashMap<String, Object> PramasMap = new LinkedHashMap<String, Object>();
        PramasMap.put("User_ID", User.getUserID());
        PramasMap.put("token", User.getUsertoken());
        PramasMap.put("PhoneList", list);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        LinkedHashMap<String, Object> PramasMapTotle = new LinkedHashMap<String, Object>();
        PramasMapTotle.put("method", "UploadAddressBook");
        PramasMapTotle.put("data", PramasMap);
        Gson gson = new Gson();
        String reqData = gson.toJson(PramasMapTotle);
        params.add(new BasicNameValuePair("reqData", reqData));
        String huifu = net.httpPostUtil(mcontext, URL, params);
        try {
            JSONObject returnjson = new JSONObject(huifu);
            List<AddContactItem> List = new ArrayList<AddContactItem>();
            if (returnjson.optString("Code").equals("0")) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Reads the matched address book back. Code "0" gives a list, or an empty list when the Result
     * array is missing. Any other code or a parse failure gives null.
     */
    public List<AddContactItem> ExtractAddressBook() {
        LinkedHashMap<String, String> PramasMap = new LinkedHashMap<String, String>();
        PramasMap.put("User_ID", User.getUserID());
        PramasMap.put("token", User.getUsertoken());
        List<NameValuePair> params = GetParams("ExtractAddressBook", PramasMap);
        String result = net.httpPostUtil(mcontext, URL, params);
        List<AddContactItem> List = null;
        try {
            JSONObject returnjsonObject = new JSONObject(result);
            List<AddContactItem> FriendList = new ArrayList<AddContactItem>();
            if (returnjsonObject.optString("Code").equals("0")) {
                JSONArray ja = returnjsonObject.optJSONArray("Result");
                if (ja != null) {
                    int Len = ja.length();
                    for (int i = 0; i < Len; i++) {
                        JSONObject f_json = ja.getJSONObject(i);
                        AddContactItem FriendItem = new AddContactItem();
                        // 没有用户 ID 时以通讯录 ID 标识
                        if (f_json.optString("User_ID").equals("")) {
                            FriendItem.setContactId(f_json.optString("Phone_ID"));
                            FriendItem.setName(f_json.optString("User_Name"));
                            FriendItem.setHeadPic(f_json.optString("HeadPicUrl"));
                            // Contacts with no account get add state 4 and are keyed by their
                            // phone-book ID instead of a user ID.
                            FriendItem.setAdd(4);
                            FriendItem.setAddtime(new Date());
                        }
                        else {
                            FriendItem.setContactId(f_json.optString("User_ID"));
                            FriendItem.setName(f_json.optString("User_Name"));
                            FriendItem.setHeadPic(f_json.optString("HeadPicUrl"));
                            // Registered users get state 0 when IsFriend is "0" and state 3 for
                            // any other value, including a missing field.
                            if (f_json.optString("IsFriend").equals("0")) {
                                FriendItem.setAdd(0);
                            }
                            else {
                                FriendItem.setAdd(3);
                            }
                            FriendItem.setAddtime(new Date());
                        }
                        FriendList.add(FriendItem);
                    }

                }
            }
            else {
                FriendList = null;
            }
            List = FriendList;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return List;
    }
}
