/*
 * Declares the operations InformationManager provides on information rows: creating, finding by id
 * or body, status changes, pinning, group queries, deletion and the folding of older items.
 */
package com.lorrilix.client.database;

import com.lorrilix.client.data.ChatMessageItem;

import java.util.List;

public interface InformationManagerInterface {
	public long createInformation(InformationItem c);
	public InformationItem findInformation(long Id);
	public InformationItem findInformation(String body);
	public void clickInformation(InformationItem c);
	public void loadInformation(InformationItem c);
	public List<InformationItem> listInformationByOwner();
	/**
	 * Both methods upsert by body string, and InformationManager returns 0 from each instead of a
	 * row id.
	 */
	public long createChatInformation(ChatMessageItem c);
	public long createInformationCount(InformationItem c);
	public boolean ClearData();
	public boolean DeleteInformationbyID(long Id);
	public boolean DeleteInformationbyID(String body);
	public boolean TopInformation(InformationItem c);
	public void CancleTopInformation(InformationItem c);
	public List<InformationItem> findInformationByGroup(int groupFlag);
	public List<InformationItem> findInformationShow();
	public List<InformationItem> findInformationByAppGroup(int appFlag);
	public void CombineLastInfo();
	public List<InformationItem> findInformationBySubType(int app,int subtype);
}
