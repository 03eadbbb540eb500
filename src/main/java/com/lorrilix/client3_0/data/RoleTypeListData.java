package com.lorrilix.client3_0.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;

/**
 * Stores roles as a flat list in SharedPreferences: entry i uses keys "i_role_type", "i_role_id"
 * and "i_role_name", and RoleTypeListLength counts entries. After two adds the keys are 0_... and
 * 1_... and the length is 2.
 */
public class RoleTypeListData {


    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public RoleTypeListData(Context context)
    {
        this.context = context;
        pref = context.getSharedPreferences("quanquan_3_0RoleType", Context.MODE_APPEND);
        editor = pref.edit();
    }

    /**
     * Always appends; adding the same role again stores a second entry.
     */
    public void AddRoleType(String role_id,String role_type,String role_name) {
        int Length = pref.getInt("RoleTypeListLength", 0);
        editor.putString(Length+"_role_type",role_type);
        editor.putString(Length+"_role_id",role_id);
        editor.putString(Length+"_role_name",role_name);
        editor.putInt("RoleTypeListLength",Length+1);
        editor.commit();
    }

    /**
     * Returns ids in insertion order, or an empty list when no entry has this type.
     */
    public ArrayList<String> GetIfRoleTypeExist(String role_type){
        int Length = pref.getInt("RoleTypeListLength", 0);
        ArrayList<String> RoleId = new ArrayList<String>();
        for(int i=0;i<Length;i++){
            if(pref.getString(i+"_role_type","").equals(role_type)){//如果该类型的role存在
                RoleId.add(pref.getString(i+"_role_id",""));
            }
        }
        return RoleId;
    }

    public ArrayList<BaseItem> GetRoleList(String role_type){
        int Length = pref.getInt("RoleTypeListLength", 0);
        ArrayList<BaseItem> RoleList = new ArrayList<BaseItem>();
        for(int i=0;i<Length;i++){
            if(pref.getString(i+"_role_type","").equals(role_type)){//如果该类型的role存在
                BaseItem object = new BaseItem();
                object.setId(pref.getString(i+"_role_id",""));
                object.setName(pref.getString(i+"_role_name",""));
                RoleList.add(object);
            }
        }
        return RoleList;
    }

    /**
     * Returns the type of the first entry with this id, or null when none matches.
     */
    public String GetIfRoleIdExist(String role_id){
        int Length = pref.getInt("RoleTypeListLength", 0);
        String RoleType= null;
        for(int i=0;i<Length;i++){
            if(pref.getString(i+"_role_id","").equals(role_id)){//如果该id的role存在
                RoleType = pref.getString(i+"_role_type","");
                break;
            }
        }
        return RoleType;
    }

    public void ClearRoleList()
    {
        // Clears the whole preference file including the length, so the next add starts again at
        // index 0.
        editor.clear();
        editor.commit();
    }




}
