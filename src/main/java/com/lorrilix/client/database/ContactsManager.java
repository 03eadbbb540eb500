/*
 * Stores and reads contact rows through one content provider URI, turning ContactsItem objects
 * into ContentValues with getArgsFromContacts and query cursors back into items with
 * cursorToContactsItem. Each row has a flag: the code treats 0 as a fake ID and 1 as a real one,
 * and createContact folds a real contact into an existing fake row with the same contact_id.
 * getStringPinYin turns a name or note into toneless pinyin, which is lowercased and stored as the
 * sort key. bulkInsert skips the provider and writes straight to the database in one transaction.
 */
package com.lorrilix.client.database;

import com.lorrilix.client.chat.XMPPConnectionManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactsManager implements ContactsManagerInterface {

	Uri contacts_Uri = Uri
			.parse("content://com.lorrilix.Database/name/contacts");
	ContentResolver resolver;
	Context mContext;

	/**
	 * Keeps the context so the resolver can be fetched again and so DbHelper and the other
	 * managers can be built from it.
	 */
	public ContactsManager(Context context) {
		super();
		this.mContext = context;
		resolver = context.getContentResolver();
	}

	public long createContact(ContactsItem c) {
		// Fetches the resolver again from the stored context if the field has been cleared; every
		// provider method repeats this guard.
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}

		// The note starts as the name, and the sort key is the lowercased pinyin of the name, so
		// "Li明" becomes "liming".
		c.setNote(c.getName());
		c.setSortName((getStringPinYin((c.getName())).toLowerCase()));
		ContentValues args = getArgsFromContacts(c);
		long return_id = 0;
		// A flag 0 contact is always inserted as a new row, even if another row already has its
		// contact_id.
		if (c.getFlag() == 0)// 是假的ID
		{
			Uri result = resolver.insert(contacts_Uri, args);
			return_id = Long.parseLong(result.toString());

		} else// 是真的ID
		{

			ContactsItem tmp_item = findFakeContactsbyContactId(c
					.getContactId());
			if (tmp_item != null) {
				// updateContact matches by contact_id, so every row with that id, the fake one
				// included, takes this item's values and flag; 1 is returned in place of a row id.
				updateContact(c);// 真的ID要把假的ID的信息更新到真的ID
				return_id = 1;

			} else {
				Uri result = resolver.insert(contacts_Uri, args);
				return_id = Long.parseLong(result.toString());
			}

		}
		return return_id;
	}

	/**
	 * Creates items in list order and stops at the first negative result, returning its index;
	 * rows created before it stay. With no failure it returns the list size, so an empty list
	 * gives 0.
	 */
	public long createContacts(List<ContactsItem> array) {
		for (int i = 0; i < array.size(); i++) {
			long res = createContact(array.get(i));
			if (res < 0) {
				return i;
			}
		}
		return array.size();
	}

	public int bulkInsertContacts(List<ContactsItem> array) {
		int length = array.size();
		ContentValues[] values = new ContentValues[length + 10];
		for (int i = 0; i < array.size(); i++) {
			values[i] = getArgsFromContacts(array.get(i));
		}
		return bulkInsert(values);
	}

	/**
	 * SQLiteDatabase.insert returns -1 on error, so only rows with a non-negative id are counted.
	 */
	public int bulkInsert(ContentValues[] values) {
		DbHelper dbHelper = new DbHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		int res = 0;
		try {
			for (ContentValues value : values) {
				long id = db.insert("bigdatastudent", null, value);
				if (id >= 0) {
					res++;
				}
			}
			// Marking success before endTransaction is what commits; an exception skips this line
			// and the finally block rolls every insert back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return res;
	}

	/**
	 * 根据ContactsItem id 返回某个联系人
	 * 
	 * @param Id
	 * @return
	 */
	public ContactsItem findContacts(long Id) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// Matches the local _id; only the first row is returned, or null when none match.
		Cursor cursor = resolver.query(contacts_Uri, null, "_id = " + Id, null,
				null);
		List<ContactsItem> contact_list = cursorToContactsItem(cursor);
		return (contact_list.size() > 0) ? contact_list.get(0) : null;
	}

	/**
	 * 根据 contact_id 返回某个联系人
	 * 
	 * @param ContactId
	 * @return
	 */
	public ContactsItem findRealContactsbyContactId(String ContactId) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		Cursor cursor = resolver.query(contacts_Uri, null,
				"contact_id=? AND flag = 1",
				new String[] { String.valueOf(ContactId) }, null);
		List<ContactsItem> contact_list = cursorToContactsItem(cursor);
		return (contact_list.size() > 0) ? contact_list.get(0) : null;
	}

	/**
	 * 根据 contact_id 返回某个联系人
	 * 
	 * @param ContactId
	 * @return
	 */
	public ContactsItem findFakeContactsbyContactId(String ContactId) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		Cursor cursor = resolver.query(contacts_Uri, null,
				"contact_id=? AND flag = 0",
				new String[] { String.valueOf(ContactId) }, null);// 查询假的ID
		List<ContactsItem> contact_list = cursorToContactsItem(cursor);
		return (contact_list.size() > 0) ? contact_list.get(0) : null;
	}

	/**
	 * 根据 contact_id 返回某个联系人，假的和真的id都返回
	 * 
	 * @param ContactId
	 * @return
	 */
	public ContactsItem findBothContactsbyContactId(String ContactId) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// With no flag filter, whichever matching row the provider returns first wins, fake or
		// real.
		Cursor cursor = resolver.query(contacts_Uri, null, "contact_id=?",
				new String[] { String.valueOf(ContactId) }, null);
		List<ContactsItem> contact_list = cursorToContactsItem(cursor);
		return (contact_list.size() > 0) ? contact_list.get(0) : null;
	}

	/**
	 * 设该联系人为非活动状态
	 * 
	 * @param c
	 */
	public void ContactsNotActivity(ContactsItem c) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// The whole item is written back, not only isactivity, so other changes held in c also
		// reach the row with this _id.
		c.setIsActivity(0);
		ContentValues args = getArgsFromContacts(c);
		resolver.update(contacts_Uri, args, "_id = " + c.getID(), null);

	}

	/**
	 * 设该联系人为活动状态
	 * 
	 * @param c
	 */
	public void ContactsActivity(ContactsItem c) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		c.setIsActivity(1);
		ContentValues args = getArgsFromContacts(c);
		resolver.update(contacts_Uri, args, "_id = " + c.getID(), null);

	}

	/**
	 * 返回所有的联系人
	 * 
	 * @return
	 */
	public List<ContactsItem> FindContacts() {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// Only flag 1 rows are listed; an empty table gives an empty list.
		Cursor cursor = resolver.query(contacts_Uri, new String[] { "*" },
				"flag = 1", null, null);
		return cursorToContactsItem(cursor);
	}

	/**
	 * 清空所有数据
	 * 
	 * @return
	 */
	public boolean ClearData() {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		boolean result = false;
		// Deletes every row; any exception is swallowed and reported as false.
		try {
			resolver.delete(contacts_Uri, null, null);
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 根据真实id更新联系人信息
	 */
	public boolean updateContact(ContactsItem c) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}

		ContentValues args = getArgsFromContacts(c);
		// Matches contact_id rather than _id, so all rows sharing that contact_id are overwritten;
		// true means at least one changed.
		int result = resolver.update(contacts_Uri, args, "contact_id = ?",
				new String[] { String.valueOf(c.getContactId()) });
		return result > 0;
	}

	/**
	 * 修改联系人的note属性---修改联系人备注
	 */
	public boolean updateContactNote(ContactsItem c, String note) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}

		c.setNote(note);
		// The sort key follows the note, so a contact with a new note sorts by that note.
		c.setSortName((getStringPinYin((c.note))).toLowerCase());
		ContentValues args = getArgsFromContacts(c);
		int result = resolver.update(contacts_Uri, args, "_id = " + c.getID(), null);
		return result > 0;
	}

	/**
	 * 删除一个联系人
	 * 
	 * @param contactID
	 * @return
	 */
	public boolean deleteContact(String contactID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}

		// Removes every row with this contact_id, whatever its flag; the return value reflects
		// only this delete.
		int result = resolver.delete(contacts_Uri, "contact_id = ?",
				new String[] { String.valueOf(contactID) });

		// 删除
		AddContactsManager acg = new AddContactsManager(mContext);
		acg.deleteContact(contactID);
		// 删除聊天表的数据
		{
			InformationManager img = new InformationManager(mContext);
			// The chat key is the fixed prefix, the contact id and the single-chat domain joined
			// together.
			img.DeleteInformationbyID("quanquan://chat?friendid=" + contactID
					+ XMPPConnectionManager.SINGLE_DOMAIN);
		}
		return result > 0;
	}

	/**
	 * 根据ContactsItem生成ContentValues
	 * 
	 * @param c
	 * @return
	 */
	private ContentValues getArgsFromContacts(ContactsItem c) {
		// _id is never put, so updates never change it and inserts leave it to the database; the
		// sort key goes to the english_name column.
		ContentValues args = new ContentValues();

		args.put("contact_id", c.getContactId());
		args.put("name", c.getName());
		args.put("english_name", c.getSortName());
		args.put("head_image", c.getHeadImage());
		args.put("note", c.getNote());
		args.put("isactivity", c.getIsActivity());
		args.put("details", c.getDetails());
		args.put("flag", c.getFlag());
		return args;
	}

	public String getStringPinYin(String str) {

		String pinyin = "";
		HanyuPinyinOutputFormat pyFormat = new HanyuPinyinOutputFormat();
		pyFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		pyFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE); 
		pyFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		String[] tmppinyin = null;
		for (int i = 0; i < str.length(); i++) {
			try {
				// Only the first reading of a character with several readings is used.
				tmppinyin = PinyinHelper.toHanyuPinyinStringArray(
						str.charAt(i), pyFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();

			}
			// Characters with no pinyin, such as Latin letters, digits or spaces, are kept as they
			// are.
			if (tmppinyin == null) {
				pinyin = pinyin + str.charAt(i);
			} else {
				pinyin = pinyin + tmppinyin[0];
			}
			// Reset so that if converting the next character throws, this character's reading is
			// not appended again.
			tmppinyin = null;

		}

		return pinyin;
	}

	/**
	 * Reads every row into an item and closes the cursor; a null cursor gives an empty list.
	 */
	private List<ContactsItem> cursorToContactsItem(Cursor cursor) {
		List<ContactsItem> Infor_list = new ArrayList<ContactsItem>();
		if (cursor != null) {
			int indexId = cursor.getColumnIndex("_id");
			int indexContactid = cursor.getColumnIndex("contact_id");
			int indexName = cursor.getColumnIndex("name");
			int indexEngName = cursor.getColumnIndex("english_name");
			int indexHead = cursor.getColumnIndex("head_image");
			int indexNote = cursor.getColumnIndex("note");
			int indexIsActivity = cursor.getColumnIndex("isactivity");
			int indexDetails = cursor.getColumnIndex("details");
			int indexFlag = cursor.getColumnIndex("flag");
			// On an empty cursor isAfterLast is already true, so the loop is skipped.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				ContactsItem contact_item = new ContactsItem();
				contact_item.setID(cursor.getInt(indexId));
				contact_item.setContactId(cursor.getString(indexContactid));
				contact_item.setName(cursor.getString(indexName));
				contact_item.setSortName((cursor.getString(indexEngName)));
				contact_item.setHeadImage(cursor.getString(indexHead));
				contact_item.setNote(cursor.getString(indexNote));
				contact_item.setIsActivity(cursor.getInt(indexIsActivity));
				contact_item.setDetails(cursor.getString(indexDetails));
				contact_item.setFlag(cursor.getInt(indexFlag));

				Infor_list.add(contact_item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return Infor_list;
	}
}
