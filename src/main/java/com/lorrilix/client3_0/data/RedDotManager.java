package com.lorrilix.client3_0.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;

/**
 * Keeps a red dot count per key in SharedPreferences and broadcasts every change. Sub-keys must
 * start with their tab key ("office_..."), because AddRedDot and RemoveRedDot pick the parent tab
 * by prefix.
 */
public class RedDotManager {

    // Root Tab
    public static final String KEY_INFORMATION= "information";
    public static final String KEY_OFFICE= "office";
    public static final String KEY_SCHOOL= "school";
    public static final String KEY_ME= "me";

    // Office Tab
    public static final String KEY_OFFICE_NEWSTUDENTVERIFY = "office_newstudentverify";
    public static final String KEY_OFFICE_DECLARATION= "office_declaration";

    // Me Tab
    public static final String KEY_ME_CONTACT = "me_contact";

    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public RedDotManager(Context context)
    {
        this.context = context;
        // Counts survive restarts; a key never written reads as 0.
        pref = context.getSharedPreferences("quanquan_3_0RedDot", Context.MODE_APPEND);
        editor = pref.edit();
    }

    /**
     * Maps a source number to its red dot key; only 29 and 32 are mapped, and anything else
     * returns null.
     */
    public String getRedDotKeyBySrc(int src_num) {
        String ret = null;
        switch (src_num) {
            case 29:
                ret = KEY_OFFICE_NEWSTUDENTVERIFY;
                break;

            case 32:
                ret = KEY_OFFICE_DECLARATION;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * The addreddot broadcast goes out for every index, including tab keys and unknown ones,
     * before any count changes; a null index throws after it is sent.
     */
    public void AddRedDot(String RedDotIndex) {
        Intent intent = new Intent();
        intent.setAction("com.quanquan.addreddot");
        intent.putExtra("red_dot_index", RedDotIndex);
        context.sendBroadcast(intent);
        // Tab counts only change through their sub-keys, so tab keys are not counted here.
        if(RedDotIndex.equals(RedDotManager.KEY_OFFICE)||RedDotIndex.equals(RedDotManager.KEY_SCHOOL)||RedDotIndex.equals(RedDotManager.KEY_ME))
            return;

        if(RedDotIndex.startsWith(RedDotManager.KEY_OFFICE))
        {
            // The parent counts sub-keys that have a dot, not total adds: adding
            // office_declaration twice leaves office at 1 and office_declaration at 2.
            if(!QueryRedDot(RedDotIndex))
            {
                BasicAddRedDot(KEY_OFFICE);
                BasicAddRedDot(RedDotIndex);
            }
        }
        else if(RedDotIndex.startsWith(RedDotManager.KEY_ME))
        {
            if(!QueryRedDot(RedDotIndex))
            {
                BasicAddRedDot(RedDotManager.KEY_ME);
                BasicAddRedDot(RedDotIndex);
            }
        }
        else if(RedDotIndex.startsWith(RedDotManager.KEY_SCHOOL))
        {
            if(!QueryRedDot(RedDotIndex))
            {
                BasicAddRedDot(RedDotManager.KEY_SCHOOL);
                BasicAddRedDot(RedDotIndex);
            }
        }
        else if(RedDotIndex.equals(RedDotManager.KEY_INFORMATION))
        {
            // Information has no sub-keys and is counted directly; any other index is broadcast
            // but not stored.
            BasicAddRedDot(RedDotIndex);
        }
    }

    public void RemoveRedDot(String RedDotIndex) {
        Intent intent = new Intent();
        intent.setAction("com.quanquan.removereddot");
        intent.putExtra("red_dot_index", RedDotIndex);
        context.sendBroadcast(intent);


        // Same rule as AddRedDot: tab keys are only cleared through their sub-keys.
        if(RedDotIndex.equals(RedDotManager.KEY_OFFICE)||RedDotIndex.equals(RedDotManager.KEY_SCHOOL)||RedDotIndex.equals(RedDotManager.KEY_ME))
            return;


        if(RedDotIndex.startsWith(RedDotManager.KEY_OFFICE))
        {
            // Parent and sub-key are each decremented once, and only while the sub-key still has a
            // dot.
            if(QueryRedDot(RedDotIndex))
            {
                BasicRemoveRedDot(KEY_OFFICE);
                BasicRemoveRedDot(RedDotIndex);

                // Also resets the status of the source-29 information record, the source
                // getRedDotKeyBySrc maps to this key; UpdateInformation is broadcast only when
                // that record exists.
                if (RedDotIndex.equals(KEY_OFFICE_NEWSTUDENTVERIFY)) {
                    InformationManager im = new InformationManager(context);
                    InformationItem object = im.findInformationBySRC(29);
                    if (object != null) {
                        object.setStatus(0);
                        im.updateInformation(object);

                        Intent intent2 = new Intent();
                        intent2.setAction("com.quanquan.UpdateInformation");
                        intent2.putExtra("red_dot_index", RedDotIndex);
                        context.sendBroadcast(intent2);
                    }
                }
            }
        }
        else if(RedDotIndex.startsWith(RedDotManager.KEY_ME))
        {
            if(QueryRedDot(RedDotIndex))
            {
                BasicRemoveRedDot(RedDotManager.KEY_ME);
                BasicRemoveRedDot(RedDotIndex);
            }
        }
        else if(RedDotIndex.startsWith(RedDotManager.KEY_SCHOOL))
        {
            if(QueryRedDot(RedDotIndex))
            {
                BasicRemoveRedDot(RedDotManager.KEY_SCHOOL);
                BasicRemoveRedDot(RedDotIndex);
            }
        }
        else if(RedDotIndex.equals(RedDotManager.KEY_INFORMATION))
        {
            BasicRemoveRedDot(RedDotIndex);
        }
    }

    private void BasicAddRedDot(String Index)
    {
        int iRedDotCount = pref.getInt(Index, 0);
        // The tab broadcast fires only on the change from 0 to 1, and only for the keys listed
        // below.
        if(iRedDotCount == 0)
        {
            if(Index.equals(RedDotManager.KEY_INFORMATION)||Index.equals(RedDotManager.KEY_OFFICE)||Index.equals(RedDotManager.KEY_SCHOOL)||Index.equals(RedDotManager.KEY_ME))
            {
                Intent intent = new Intent();
                intent.setAction("com.quanquan.tabreddotadd");
                intent.putExtra("red_dot_index", Index);
                context.sendBroadcast(intent);
            }
        }
        ++iRedDotCount;
        editor.putInt(Index, iRedDotCount);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    public boolean QueryRedDot(String Index){
        int iRedDotCount = pref.getInt(Index, 0);
        return (iRedDotCount != 0);
    }

    private void BasicRemoveRedDot(String Index)
    {
        int iRedDotCount = pref.getInt(Index, 0);
        // The count never goes below 0; removing a key with no dot changes and commits nothing.
        if (iRedDotCount > 0) {
            --iRedDotCount;
            editor.putInt(Index, iRedDotCount);
            // The dismiss broadcast fires only when the count reaches 0, and only for the keys
            // listed below.
            if(iRedDotCount<=0)
            {
                if(Index.equals(RedDotManager.KEY_INFORMATION)||Index.equals(RedDotManager.KEY_OFFICE)||Index.equals(RedDotManager.KEY_SCHOOL)||Index.equals(RedDotManager.KEY_ME))
                {
                    Intent intent = new Intent();
                    intent.setAction("com.quanquan.tabreddotdismiss");
                    intent.putExtra("red_dot_index", Index);
                    context.sendBroadcast(intent);
                }
            }
            editor.commit();
        }
    }
}
