package com.lorrilix.client3_0.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor is kept as a field and committed inside each method.
 */
@SuppressLint("CommitPrefEdits")
public class VersionManager {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public VersionManager(Context context) {

        pref = context.getSharedPreferences("quanquan_3_0version", Context.MODE_APPEND);
        editor = pref.edit();


    }

    /**
     * Name and code are written in one commit, so both are stored together.
     */
    public void setVersion(String name, int version) {
        editor.putString("VersionName", name);
        editor.putInt("VersionCode", version);
        editor.commit();
    }

    public String getVersionName() {
        // "" and 0 mean no version has been stored yet, or it was cleared.
        return pref.getString("VersionName", "");
    }
    public int getVersionCode() {
        return pref.getInt("VersionCode", 0);
    }

    public void ClearVersion()
    {
        editor.clear();
        editor.commit();
    }
}
