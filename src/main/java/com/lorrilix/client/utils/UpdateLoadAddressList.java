package com.lorrilix.client.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.lorrilix.client.database.MobileContactItem;
import com.lorrilix.client.database.MobileContactManager;

import java.util.ArrayList;
import java.util.List;

public class UpdateLoadAddressList {
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
	private static final int NAME_INDEX = 0;
	private static final int NUMBER_INDEX = 1;
	private static final int CONTACT_ID_INDEX = 2;
	private final String ActionUploadContact = "UploadContact";

	private List<MobileContactItem> addContactArray = new ArrayList<MobileContactItem>();

	public List<MobileContactItem> ContactArray = new ArrayList<MobileContactItem>();

	private List<MobileContactItem> updateContactArray = new ArrayList<MobileContactItem>();

	private List<MobileContactItem> OldContactArray = new ArrayList<MobileContactItem>();

	public Context mContext;
	MobileContactManager Mag;

	public UpdateLoadAddressList(Context mContext) {
		this.mContext = mContext;
		Mag = new MobileContactManager(mContext);
		OldContactArray = Mag.GetMobileContact();
	}

	private void getPhoneContacts() {
		ContentResolver resolver = mContext.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				// 得到联系人名称
				String contactName = phoneCursor.getString(NAME_INDEX);
				String contactID = phoneCursor.getString(CONTACT_ID_INDEX);

				MobileContactItem ac = new MobileContactItem();
				ac.setName(contactName);
				phoneNumber = phoneNumber.replace("+86", "");
				phoneNumber = phoneNumber.replace("+", "");
				ac.setPhone(phoneNumber);
				ac.setContactId(contactID);
				ContactArray.add(ac);
				isupdate(ac);
			}

			phoneCursor.close();
		}
	}

	private void isupdate(MobileContactItem m) {
		if (OldContactArray.size() == 0) {
			addContactArray.add(m);
		} else {
			for (int i = 0; i < OldContactArray.size(); i++) {
				if (m.getContactId() == OldContactArray.get(i).getContactId()) {
					if (m.getName() == OldContactArray.get(i).getName()
							&& m.getPhone() == OldContactArray.get(i)
									.getPhone()) {
						// 联系人未变化
						return;
					} else {
						m.setId(OldContactArray.get(i).getId());
						m.setDetails(OldContactArray.get(i).getDetails());
						updateContactArray.add(m);
					}
				} else {
					addContactArray.add(m);
				}
			}
		}
	}

	private void getSIMContacts() {
		ContentResolver resolver = mContext.getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null,
				null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				// 得到联系人名称
				String contactName = phoneCursor.getString(NAME_INDEX);
				String contactID = phoneCursor.getString(CONTACT_ID_INDEX);

				MobileContactItem ac = new MobileContactItem();
				ac.setName(contactName);
				phoneNumber = phoneNumber.replace("+86", "");
				phoneNumber = phoneNumber.replace("+", "");
				ac.setPhone(phoneNumber);
				ac.setContactId(contactID);
				ContactArray.add(ac);
				isupdate(ac);
			}

			phoneCursor.close();
		}
	}

	public int Update() {
		getPhoneContacts();
		getSIMContacts();
		List<MobileContactItem> Updatelist = new ArrayList<MobileContactItem>();
		Updatelist.addAll(addContactArray);
		Updatelist.addAll(updateContactArray);
		GetFriendShipData net = new GetFriendShipData(mContext);

		if (Updatelist.size() == 0) {
			return -1;
		} else {
			if (net.UploadAddressBook(Updatelist)) {
				for (int i = 0; i < addContactArray.size(); i++)
					Mag.createMobileContact(addContactArray.get(i));
				for (int i = 0; i < updateContactArray.size(); i++)
					Mag.UpdateMobileContact(updateContactArray.get(i));
				return 1;
			} else {
				return 0;
			}
		}
	}
}
