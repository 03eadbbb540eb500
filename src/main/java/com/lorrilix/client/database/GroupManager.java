/*
 * Reads and writes group rows through Android's ContentResolver at one fixed content Uri, rather
 * than opening the database itself. Each public method fetches the resolver again if it is null
 * and builds its selection from a numeric id. Query results go through cursorToGroupItem into
 * GroupItem objects, and that method closes the cursor; inserts go the other way through
 * getArgsFromGroup.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupManager implements GroupManagerInterface {
    Context context;

    ContentResolver resolver;
    Uri Group_Uri = Uri.parse("content://com.lorrilix.Database/name/groups");

    public GroupManager(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    public long createGroup(GroupItem c) {
        if (null == resolver)
            resolver = context.getContentResolver();

        ContentValues args = getArgsFromGroup(c);
        Uri result = resolver.insert(Group_Uri, args);
        // The new row's id is taken by parsing the whole returned Uri text as a long, so the
        // provider's insert has to return a Uri whose string is just that number, or parsing
        // throws.
        long id = Long.parseLong(result.toString());
        return id;
    }

    public GroupItem findGroup(long Id) {
        if (null == resolver)
            resolver = context.getContentResolver();

        Cursor cursor = resolver.query(Group_Uri, null,
                GroupColumns._ID + " = " + Id, null, null);

        List<GroupItem> group_list = cursorToGroupItem(cursor);

        // Only the first matching row is returned; no match gives null rather than an empty item.
        if (group_list.size() > 0)
            return group_list.get(0);
        else
            return null;
    }

    @Override
    public GroupItem findGroupbyGroupId(long groupId) {
        if (null == resolver)
            resolver = context.getContentResolver();

        Cursor cursor = resolver.query(Group_Uri, null,
                GroupColumns.GroupID + " = " + groupId, null, null);

        List<GroupItem> group_list = cursorToGroupItem(cursor);

        if (group_list.size() > 0)
            return group_list.get(0);
        else
            return null;
    }

    @Override
    public void DeleteGroup(GroupItem c) {
    }

    @Override
    public List<GroupItem> FindGroupByOwner(long ownerId) {
        if (null == resolver)
            resolver = context.getContentResolver();

        String[] projection = {"*"};
        String selection = GroupColumns.ownerID + "=" + ownerId;

        Cursor cursor = resolver.query(Group_Uri, projection, selection, null, null);
        return cursorToGroupItem(cursor);
    }

    private ContentValues getArgsFromGroup(GroupItem c) {
        ContentValues args = new ContentValues();
        // Only group id, name, add time in milliseconds and details are sent; the owner id is not
        // among the values.
        args.put(GroupColumns.GroupID, c.getGroupID());
        args.put(GroupColumns.GroupName, c.getName());
        args.put(GroupColumns.AddTime, c.getaddtime().getTime());
        args.put(GroupColumns.Details, c.getDetails());
        return args;
    }

    private List<GroupItem> cursorToGroupItem(Cursor cursor) {

        List<GroupItem> group_list = new ArrayList<GroupItem>();

        // A null cursor yields an empty list, so callers can test size without a null check.
        if (cursor != null) {
            int indexId = cursor.getColumnIndex(GroupColumns._ID);
            cursor.getColumnIndex(GroupColumns.ownerID);
            int indexGroupid = cursor.getColumnIndex(GroupColumns.GroupID);
            int indexName = cursor.getColumnIndex(GroupColumns.GroupName);
            int indexAddTime = cursor.getColumnIndex(GroupColumns.AddTime);
            int indexDetails = cursor.getColumnIndex(GroupColumns.Details);
            // Column indexes are looked up once before the loop; on an empty cursor isAfterLast is
            // already true, so the loop body is skipped.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                GroupItem Group_item = new GroupItem();

                Group_item.setID(cursor.getInt(indexId));
                Group_item.setGroupID(cursor.getInt(indexGroupid));
                Group_item.setName(cursor.getString(indexName));
                // add_time holds epoch milliseconds, the same value getArgsFromGroup writes from
                // getaddtime().
                Group_item.setaddtime(new Date(cursor.getLong(indexAddTime)));
                Group_item.setDetails(cursor.getString(indexDetails));
                group_list.add(Group_item);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return group_list;
    }

    @Override
    public boolean ClearData() {
        if (null == resolver)
            resolver = context.getContentResolver();
        boolean cleared = true;
        // Deletes every row by passing no selection; any exception from the provider is caught and
        // reported as false.
        try {
            resolver.delete(Group_Uri, null, null);
        } catch (Exception ex) {
            cleared = false;
        }

        return cleared;
    }

}
