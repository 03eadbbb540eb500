package com.lorrilix.client.database;

import java.util.List;

/**
 * 对联系人进行新增、更新、删除等数据库操作
 * 
 * ContactsItem findContacts(long Id);	                //返回某个联系人
 * findRealContactsbyContactId(String ContactID)          //根据 contact_id 返回某个联系人
 * updateContactNote(ContactsItem c, String note )       //修改联系人的note
 * deleteContact(String ContactID)                        //根据 contact_Id 删除一个联系人
 * long createContacts(List<ContactsItem> array);      //多个联系人的创建
 * ClearData()                                 //清空数据库
 */
public interface ContactsManagerInterface {

	/**
	 * A flag-1 item whose contact_id already has a fake row updates that row instead of adding
	 * one.
	 */
	public long createContact(ContactsItem c);

	public long createContacts(List<ContactsItem> array);

	public void ContactsNotActivity(ContactsItem c);

	public void ContactsActivity(ContactsItem c);

	/**
	 * Looks up by row _id, not by contact_id.
	 */
	public ContactsItem findContacts(long Id);

	public ContactsItem findRealContactsbyContactId(String ContactId);

	public List<ContactsItem> FindContacts();

	public boolean ClearData();

	public boolean updateContactNote(ContactsItem c, String note);

	/**
	 * Takes a contact_id, and any matching row is removed whatever its flag.
	 */
	public boolean deleteContact(String contactId);
}
