package com.lorrilix.client3_0.data;

import java.util.HashSet;

/**
 * Process-wide selection state held in static fields. initSelectData must run before
 * cloneSelectData, or the saved sets are null.
 */
public class StaticSelectData {
    // Select组织人员用的缓存名称ID
    public static HashSet<String> savedNameSet;
    public static HashSet<String> savedGroupIdSet;
    public static HashSet<String> savedPeopleSet;
    public static HashSet<String> savedOrgIdSet;
    public static HashSet<String> savedTempOrgIdSet;
    public static HashSet<String> selectNameSet;
    public static HashSet<String> selectGroupIdSet;
    public static HashSet<String> selectPeopleIdSet;
    public static HashSet<String> selectOrgIdSet;
    public static HashSet<String> selectTempOrgIdSet;

    //初始化数据
    public static void initSelectData(){
        savedNameSet = new HashSet<String>();
        savedGroupIdSet = new HashSet<String>();
        savedPeopleSet = new HashSet<String>();
        savedOrgIdSet = new HashSet<String>();
        savedTempOrgIdSet = new HashSet<String>();

        selectNameSet = new HashSet<String>();
        selectGroupIdSet = new HashSet<String>();
        selectPeopleIdSet = new HashSet<String>();
        selectOrgIdSet = new HashSet<String>();
        selectTempOrgIdSet = new HashSet<String>();
    }

    //复制数据以供更改，恢复原始数据时直接重新复制
    public static void cloneSelectData(){
        //复制数据，以被更改，原始数据保持最新状态
        StaticSelectData.selectNameSet = (HashSet<String>)StaticSelectData.savedNameSet.clone();
        // Shallow copies, so the select sets can be edited without touching the saved sets until
        // saveSelectData.
        StaticSelectData.selectGroupIdSet =(HashSet<String>) StaticSelectData.savedGroupIdSet.clone();
        StaticSelectData.selectPeopleIdSet =(HashSet<String>) StaticSelectData.savedPeopleSet.clone();
        StaticSelectData.selectOrgIdSet =(HashSet<String>) StaticSelectData.savedOrgIdSet.clone();
        StaticSelectData.selectTempOrgIdSet = (HashSet<String>)StaticSelectData.savedTempOrgIdSet.clone();
    }

    /*选择数据确认后直接保存
    */
    public static void saveSelectData(){
        // Assigns references, not copies: after saving, each saved and select pair is the same
        // set, so edits before the next cloneSelectData also change the saved data.
        StaticSelectData.savedNameSet = StaticSelectData.selectNameSet;
        StaticSelectData.savedGroupIdSet = StaticSelectData.selectGroupIdSet;
        // savedPeopleSet pairs with selectPeopleIdSet despite the different names.
        StaticSelectData.savedPeopleSet = StaticSelectData.selectPeopleIdSet;
        StaticSelectData.savedOrgIdSet = StaticSelectData.selectOrgIdSet;
        StaticSelectData.savedTempOrgIdSet = StaticSelectData.selectTempOrgIdSet;
    }
}
