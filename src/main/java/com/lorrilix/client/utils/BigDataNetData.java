/*
 * Wraps two POST calls to the campus interface server and turns each JSON reply into a
 * NetResultData. Each call sends an "if" action name plus the user token through
 * NetUtils.httpPostUtil. Every reply is read the same way: code and msg are always copied, and the
 * "data" part is kept only when code is 1, both as raw text and as a parsed object.
 * getBigDataStudentInfo builds a page of BigDataStudentItem entries, each with an index letter for
 * alphabetical lists. getBigDataSearchInfo fills one BigDataSearchInfo with the filter choices for
 * the search screen.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.data.BigDataSearchInfo;
import com.lorrilix.client.data.BigDataStudentItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.sortlistview.CharacterParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigDataNetData {
    
    /**
     * Context handed to NetUtils for every request.
     */
    private Context mContext = null;
    /**
     * Built from the same context; getUsertoken is called on each request rather than stored here.
     */
    public UserInforData user;
    /**
     * Converter whose getSelling output is used to derive each student's index letter.
     */
    private CharacterParser characterParser;
    
    public BigDataNetData(Context context){
        this.mContext = context;
        user = new UserInforData(context);
        characterParser = CharacterParser.getInstance();
    }

    /**
     * @param orgid 行政校区编号
     * @param roleid 职位编号，对应<usid>
     * @param uplid 政治面貌编号，对应<List_PolandScape>
     * @param naid 民族编号，对应<naID>
     * @param keywords 关键字（模糊查找）
     * @param sex 性别编号
     * @param limit 每页条目数
     * @param offset 偏移量
     * @return NetResultData对象
     */
    public NetResultData getBigDataStudentInfo(String orgid,String roleid,String uplid,
            String naid,String keywords, String sex, int limit,String offset){
        String resultString = null;
        NetResultData netData = null;
        // All values travel as strings: limit is turned into text with limit + "", so 20 becomes
        // "20", while offset is already text.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetBigDataStudentInfo"));
        params.add(new BasicNameValuePair("token", user.getUsertoken()));
        params.add(new BasicNameValuePair("orgid", orgid));
        params.add(new BasicNameValuePair("roleid", roleid));
        params.add(new BasicNameValuePair("uplid", uplid));
        params.add(new BasicNameValuePair("naid", naid));
        params.add(new BasicNameValuePair("keywords", keywords));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("limit", limit + ""));
        params.add(new BasicNameValuePair("offset", offset));
        resultString = NetUtils.httpPostUtil(mContext, "http://if.campus-app.example/?", params);
        // netData is created before parsing. A reply failing with JSONException still returns an
        // object holding whatever code and message were set, while any other exception makes the
        // method return null.
        netData = new NetResultData();
        try{
            JSONObject resultObject = new JSONObject(resultString);
            netData.setCode(resultObject.optInt("code"));
            netData.setMessage(resultObject.optString("msg"));
            ArrayList<BigDataStudentItem> studentList = new ArrayList<BigDataStudentItem>();
            // Only code 1 counts as success; for any other code the result holds just code and
            // msg, with no data object.
            if(resultObject.optInt("code") == 1){ 
                netData.setDataString(resultObject.optString("data"));
                // If data or its list_student array is missing, the next line throws
                // NullPointerException, which lands in the generic catch and makes the method
                // return null.
                JSONArray studentJsonList = resultObject.optJSONObject("data").optJSONArray("list_student");
                for(int i=0;i<studentJsonList.length();i++){
                    JSONObject studentObject = studentJsonList.optJSONObject(i);
                    BigDataStudentItem item = new BigDataStudentItem();
                    item.setUserId(studentObject.optString("userid"));
                    item.setNo(studentObject.optString("no"));
                    item.setSchoolUserId(studentObject.optString("schooluserid"));
                    item.setRealName(studentObject.optString("realname"));
                    item.setFace(studentObject.optString("face"));
                    item.setStuNo(studentObject.optString("stuno"));
                    item.setSex(studentObject.optInt("sex"));
                    item.setPhone(studentObject.optString("phone"));
                    item.setNation(studentObject.optString("nation"));
                    item.setStatus(studentObject.optString("status"));
                    item.setLogInfo(studentObject.optString("loginfo"));
                    // The index letter comes from the first character of the converted name with
                    // spaces removed, e.g. "zhang san" becomes "zhangsan" and gives "Z".
                    String pinyin = characterParser.getSelling(item.getRealName());
                    pinyin = pinyin.replace(" ", "");
                    // An empty conversion falls back to "#". The check below also maps any first
                    // character outside A to Z, such as a digit, to "#", so every item gets a
                    // letter.
                    String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
                    //正则表达式，判断首字母是否是英文字母
                    if(sortString.matches("[A-Z]")){
                        item.setSortLetters(sortString.toUpperCase());
                    }else{
                        item.setSortLetters("#");
                    }
                    studentList.add(item);
                }
                // The list is attached even when empty, so a successful page with no students
                // yields an empty list rather than null.
                netData.setDataObject(studentList);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
            netData = null;
        }
        return netData;
    }
    
    /**
     * 获得学生搜索页面基本选项信息（学生角色、行政校区、民族、政治面貌）
     * @param option 选项
     * @param nationOption 民族选项
     * @return NetResultData对象
     */
    public NetResultData getBigDataSearchInfo(int option, int nationOption){
        NetResultData netData = null;
        String resultString = "";
        // The option index is mapped to the code the server expects: 0 sends "1", 1 sends "3", 2
        // sends "4" and 3 sends "5"; any other value leaves the option as an empty string.
        String optionString = "";
        if(option == 0) optionString = "1";
        else if(option == 1) optionString = "3";
        else if(option == 2) optionString = "4";
        else if(option == 3) optionString = "5";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetBigDataSearchInfo"));
        params.add(new BasicNameValuePair("token", user.getUsertoken()));
        params.add(new BasicNameValuePair("option", optionString));
        // nationOption is forwarded unchanged as text.
        params.add(new BasicNameValuePair("nationoption", nationOption + ""));
        resultString = NetUtils.httpPostUtil(mContext, "http://if.campus-app.example/?", params);
        netData = new NetResultData();
        try{
            JSONObject resultObject = new JSONObject(resultString);
            netData.setCode(resultObject.optInt("code"));
            netData.setMessage(resultObject.optString("msg"));
            if(resultObject.optInt("code") == 1){
                netData.setDataString(resultObject.optString("data"));
                BigDataSearchInfo searchInfoItem = new BigDataSearchInfo();  //封装数据
                // If data is not an object, dataObject is null and the next line throws, so the
                // method returns null.
                JSONObject dataObject = resultObject.optJSONObject("data");
                searchInfoItem.setCurrentadminuserid(dataObject.optInt("currentadminuserid"));//获取当前用户id
                JSONArray organizationJsonArray = dataObject.optJSONArray("list_organization");
                // Each of the five lists is optional: a missing or empty array is skipped and
                // leaves that part of the BigDataSearchInfo unfilled.
                if(organizationJsonArray!=null&&organizationJsonArray.length()!=0){
                    for(int i=0;i<organizationJsonArray.length();i++){
                        // getJSONObject throws JSONException for an entry that is not an object;
                        // that catch keeps netData with code, message and raw data but no data
                        // object.
                        JSONObject orgObject = organizationJsonArray.getJSONObject(i);
                        searchInfoItem.addOrgizationItem(orgObject.optInt("orgid"), orgObject.optInt("orgpid"), orgObject.optString("orgname"));
                    }
                }
                JSONArray adminRoleJsonArray = dataObject.optJSONArray("list_adminrole");
                if(adminRoleJsonArray!=null&&adminRoleJsonArray.length()!=0){
                    for(int i=0;i<adminRoleJsonArray.length();i++){
                        JSONObject adminObject = adminRoleJsonArray.getJSONObject(i);
                        searchInfoItem.addAdminRoleItem(adminObject.optInt("adminuserid"), adminObject.optString("adminusername"));
                    }
                }
                JSONArray polandScapeJsonArray = dataObject.optJSONArray("list_polandscape");
                if(polandScapeJsonArray!=null&&polandScapeJsonArray.length()!=0){
                    for(int i=0;i<polandScapeJsonArray.length();i++){
                        JSONObject polandScapeObject = polandScapeJsonArray.getJSONObject(i);
                        searchInfoItem.addPolandScapeItem(polandScapeObject.optInt("uplid"), polandScapeObject.optString("uplname"));
                    }
                }
                JSONArray nationJsonArray = dataObject.optJSONArray("list_nation");
                if(nationJsonArray!=null&&nationJsonArray.length()!=0){
                    for(int i=0;i<nationJsonArray.length();i++){
                        JSONObject nationObject = nationJsonArray.getJSONObject(i);
                        searchInfoItem.addNationItem(nationObject.optInt("naid"), nationObject.optString("naname"));
                    }
                }
                JSONArray roleJsonArray = dataObject.optJSONArray("list_role");
                if(roleJsonArray!=null&&roleJsonArray.length()!=0){
                    for(int i=0;i<roleJsonArray.length();i++){
                        JSONObject roleObject = roleJsonArray.getJSONObject(i);
                        searchInfoItem.addRoleItem(roleObject.optInt("usid"), roleObject.optString("usname"));
                    }
                }
                netData.setDataObject(searchInfoItem);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
            netData = null;
        }
        return netData;
    }

    
}
