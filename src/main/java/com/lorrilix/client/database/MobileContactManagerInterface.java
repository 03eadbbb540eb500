/*
 * Declares the create, find by row id or by name, update, clear and list operations that
 * MobileContactManager carries out on stored contacts.
 */
package com.lorrilix.client.database;

import java.util.List;

public interface MobileContactManagerInterface
{
	public long createMobileContact(MobileContactItem c);
	
	public MobileContactItem findMobileContact(long Id);//传入id以寻找mobilecontactcitem
	

	public MobileContactItem findMobileContact(String MobileContactName);
	
	public boolean UpdateMobileContact(MobileContactItem c);
	
	public boolean ClearData();//clear 数据库
	
	public List<MobileContactItem> GetMobileContact();

}
