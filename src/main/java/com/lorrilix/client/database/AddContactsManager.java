/*
 * Stores contact-add records through a ContentResolver at a fixed content URI rather than opening
 * a database itself. Writes go through getArgsFromContacts, reads through cursorToAddContactItem,
 * so both must agree with AddContactsColumns. Inserts fall back to an update keyed by contact id,
 * keeping the stored add state. The state methods set the isadd column to 1, 2 or 3 and update by
 * row _ID. Every method re-fetches the resolver if it is null.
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

public class AddContactsManager implements AddContactsManagerInterface {

    Context mContext = null;
    ContentResolver resolver;
    /**
     * All queries, inserts, updates and deletes target this one URI.
     */
    Uri AddContactsUri = Uri.parse("content://com.lorrilix.Database/name/addcontacts");
    public AddContactsManager(Context mContext)
    {
        this.mContext = mContext;
        resolver = mContext.getContentResolver();
    }

    /**
     * Inserts the item and returns the number parsed from the returned Uri. When that number is
     * negative, the row for the same contact id is updated instead, keeping its stored add state.
     * The negative number is still returned after that update.
     */
    @Override
    public long createAddContact(AddContactItem c) {
        if(resolver == null)
            resolver = mContext.getContentResolver();
        ContentValues args = getArgsFromContacts(c);
        Uri result = resolver.insert(AddContactsUri, args);
        // The whole Uri text is parsed as a long, so the provider must return a bare number;
        // otherwise NumberFormatException propagates, and a null Uri throws NullPointerException.
        long id = Long.parseLong(result.toString());
        if(id < 0)//insert 执行失败，表示该数据已存在
        {

            AddContactItem old = findAddContactsbyContactId(c.getContactId());
            if(old != null)
            {
                //不用去更新他的ADD状态
                c.setAdd(old.getAdd());
                // Rebuilt so the update writes the kept add value, not the one the caller set.
                args = getArgsFromContacts(c);
                String where =AddContactsColumns._ID + " = " + old.getId();
                resolver.update(AddContactsUri, args, where, null);
            }
        }
        return id;
    }

    /**
     * Returns the count handled before the first negative result. For example, with three items
     * where the second returns -1 it returns 1, and the third is never written.
     */
    @Override
    public long createAddContacts(List<AddContactItem> array) {
        long result = 0;
        for(int i=0; i<array.size(); i++)
        {
            long r = createAddContact(array.get(i));
            if(r < 0)//添加失败，结束
            {
                result = i;
                return result;
            }
        }
        result =  array.size();
        return result;
    }

    /**
     * The numeric id goes straight into the selection; returns the first match or null.
     */
    @Override
    public AddContactItem findAddContacts(long Id) {
        if(resolver == null)
            resolver = mContext.getContentResolver();
        String where = AddContactsColumns._ID + " = " + Id;
        Cursor cursor = resolver.query(AddContactsUri, null, where, null, null);
        List<AddContactItem> contact_list = cursorToAddContactItem(cursor);
        if(contact_list.size()>0)
            return contact_list.get(0);
        else
            return null;
    }

    /**
     * Uses a bound selection argument for the string id; any exception is swallowed and gives
     * null, as does no match.
     */
    @Override
    public AddContactItem findAddContactsbyContactId(String ContactId) {
        if(resolver == null)
            resolver = mContext.getContentResolver();

        List<AddContactItem> contact_list = null;
        try
        {
            String where = AddContactsColumns.ContactID + "=?";
            Cursor cursor;

            cursor = resolver.query(AddContactsUri, null, where, new String[]{ContactId}, null);
            contact_list = cursorToAddContactItem(cursor);
        }
        catch (Exception e)
        {

        }
        if(contact_list == null)
            return null;
        if(contact_list.size()>0)
            return contact_list.get(0);
        else
            return null;
    }

    /**
     * The item must carry its row id, as items from the find methods or GetAddContacts do; the
     * passed object is also changed to state 1.
     */
    @Override
    public void AddContactsSend(AddContactItem c) {
        if(resolver == null)
            resolver = mContext.getContentResolver();
        c.setAdd(1);
        ContentValues args = getArgsFromContacts(c);
        String where =AddContactsColumns._ID + " = " + c.getId();
        resolver.update(AddContactsUri, args, where, null);
    }

    @Override
    public void AddContactsAnswer(AddContactItem c) {
        if(resolver == null)
            resolver = mContext.getContentResolver();
        c.setAdd(2);
        ContentValues args = getArgsFromContacts(c);
        String where =AddContactsColumns._ID + " = " + c.getId();
        resolver.update(AddContactsUri, args, where, null);

    }

    @Override
    public void AddContactsaddsuccess(AddContactItem c) {
        if(resolver == null)
            resolver = mContext.getContentResolver();
        c.setAdd(3);
        ContentValues args = getArgsFromContacts(c);
        String where =AddContactsColumns._ID + " = " + c.getId();
        resolver.update(AddContactsUri, args, where, null);
    }

    @Override
    public List<AddContactItem> GetAddContacts() {
        if(resolver == null)
            resolver = mContext.getContentResolver();
        // Projection "*" with no selection reads every row.
        Cursor cursor = resolver.query(AddContactsUri, new String[]{"*"}, null, null, null);
        return cursorToAddContactItem(cursor);
    }

    /**
     * Looks up the row by contact id, then deletes by its _ID. When no row matches, c is null, the
     * exception is caught and false is returned.
     */
    public boolean deleteContact(String ID)
    {
        boolean result = false;
        try
        {
            if(resolver == null)
                resolver = mContext.getContentResolver();
            AddContactItem c = findAddContactsbyContactId(ID);
            String where = AddContactsColumns._ID + " = " + c.getId();
            int flag = resolver.delete(AddContactsUri, where, null);
            if(flag > 0)
                result = true;
        }
        catch(Exception e)
        {

        }
        return result;
    }

    @Override
    public boolean ClearData() {
        if(resolver == null)
            resolver = mContext.getContentResolver();
        boolean result = false;
        try
        {
            resolver.delete(AddContactsUri, null, null);
            result = true;
        }
        catch(Exception e)
        {

        }
        return result;
    }



    /**
     * getAddtime() must not be null, since it is stored as epoch milliseconds; _ID is left out so
     * the provider assigns it.
     */
    private ContentValues getArgsFromContacts(AddContactItem c)
    {
        ContentValues args = new ContentValues();
        //读取属性
        args.put(AddContactsColumns.ContactID, c.getContactId());
        args.put(AddContactsColumns.ContactName, c.getName());
        args.put(AddContactsColumns.ContactHead, c.getHeadPic());
        args.put(AddContactsColumns.AddTime, c.getAddtime().getTime());
        args.put(AddContactsColumns.Add, c.getAdd());
        args.put(AddContactsColumns.Details, c.getDetails());

        return args;
    }


    /**
     * Always returns a list, empty for a null or empty cursor, and closes the cursor it reads.
     */
    private List<AddContactItem> cursorToAddContactItem(Cursor cursor) {
        List<AddContactItem> add_list = new ArrayList<>();
        if (cursor != null) {
            int indexId = cursor.getColumnIndex(AddContactsColumns._ID);
            int indexContactid = cursor.getColumnIndex(AddContactsColumns.ContactID);
            int indexName = cursor.getColumnIndex(AddContactsColumns.ContactName);
            int indexHead = cursor.getColumnIndex(AddContactsColumns.ContactHead);
            int indexAddTime = cursor.getColumnIndex(AddContactsColumns.AddTime);
            int indexIsAdd = cursor.getColumnIndex(AddContactsColumns.Add);
            int indexDetails = cursor.getColumnIndex(AddContactsColumns.Details);

            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AddContactItem addcontact_item = new AddContactItem();
                addcontact_item.setId(cursor.getInt(indexId));
                addcontact_item.setContactId(cursor.getString(indexContactid));
                addcontact_item.setName(cursor.getString(indexName));
                addcontact_item.setHeadPic(cursor.getString(indexHead));
                addcontact_item.setAddtime(new Date(cursor.getLong(indexAddTime)));
                addcontact_item.setAdd(cursor.getInt(indexIsAdd));
                addcontact_item.setDetails(cursor.getString(indexDetails));
                add_list.add(addcontact_item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return add_list;
    }



}
