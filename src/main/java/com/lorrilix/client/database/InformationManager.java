/*
 * Stores, queries and updates rows of one content provider table, converting between
 * InformationItem objects and rows through getArgsFromInformation and cursorToInformationItem.
 * Every update sends the full set of columns built from the item, so callers should pass items
 * read back from the table. Several writes broadcast an update action so listeners can refresh.
 * Chat messages and counted items are upserted by their body string, and the stored status goes up
 * on each new arrival. CombineLastInfo moves shown items dated before today into one history entry
 * per app, using groupflag values 0, 1 and 2.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lorrilix.client.R;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InformationManager implements InformationManagerInterface{
	/**
	 * Every query, insert, update and delete in this class targets this one URI, and rows are told
	 * apart only by the selection strings.
	 */
	Uri Infor_Uri = Uri.parse("content://com.lorrilix.Database/name/information");
	/**
	 * Most methods fetch this again from context when it is null before using it.
	 */
	ContentResolver resolver;
	Context context;
	public InformationManager(Context context)
	{
		this.context = context;
		resolver = this.context.getContentResolver();
	}
	/**
	 * Parses the whole returned Uri string as the new id, so the provider must return a Uri that
	 * is just a number or parseLong throws. The id is returned to the caller but not set on c.
	 */
	public long createInformation(InformationItem c) {
		if(resolver == null)
			resolver = context.getContentResolver();
		ContentValues args = getArgsFromInformation(c);
		Uri result = resolver.insert(Infor_Uri, args);
		long id = Long.parseLong(result.toString());
		// clickInformation, updateInformation, createChatInformation and createInformationCount
		// send this same action after their writes.
		Intent intent = new Intent();
		intent.setAction("com.quanquan.UpdateInformation");
		context.sendBroadcast(intent);
		return id;
	}

	/**
	 * Returns the first row whose _id equals Id, or null when none match.
	 */
	public InformationItem findInformation(long Id) {
		if(resolver == null)
			resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Infor_Uri, null, "_id = "+Id, null, null);
		List<InformationItem> infor_list = cursorToInformationItem(cursor);
		if (infor_list.size()>0)
		{
			return infor_list.get(0);
		}
		else
		{
			return null;
		}
		
	}

	/**
	 * Sets status to 1 on the caller's object, rewrites the whole row by id and then broadcasts
	 * the update action.
	 */
	public void clickInformation(InformationItem c) {
		if(resolver == null)
			resolver = context.getContentResolver();
		c.setStatus(1);
		ContentValues args = getArgsFromInformation(c);
		resolver.update(Infor_Uri, args, "_id = "+c.getId(), null);
		Intent intent = new Intent();
		intent.setAction("com.quanquan.UpdateInformation");
		context.sendBroadcast(intent);
	}
	@Override
	public List<InformationItem> findInformationBySubType(int app, int subtype)
	{
		// Matches on both app and subtype. Returns null, not an empty list, when nothing matches,
		// so callers must check for null.
		if(resolver == null)
			resolver = context.getContentResolver();
		Cursor cursor = resolver.query(
				Infor_Uri, null,"app = "+ app + " and "+ "subtype = "+subtype, 
				null, null);
		List<InformationItem> infor_list = cursorToInformationItem(cursor);
		if(infor_list.size()>0)
		{
			return infor_list;
		}
		else
			return null;
			
			
	}

	/**
	 * Writes every field of info over the row with the same _id, so any field left unset on info
	 * overwrites the stored value too.
	 */
	public void updateInformation(InformationItem info) {
		if(resolver == null)
			resolver = context.getContentResolver();
		ContentValues args = getArgsFromInformation(info);
		resolver.update(Infor_Uri, args, "_id = "+info.getId(), null);	
		Intent intent = new Intent();
		intent.setAction("com.quanquan.UpdateInformation");
		context.sendBroadcast(intent);
	}

	/**
	 * Resets status to 0 without broadcasting and swallows any failure, so callers get no signal
	 * when the update did not happen.
	 */
	public void clearStatusInformation(InformationItem c) {
		if(resolver == null)
			resolver = context.getContentResolver();
		try
		{
			c.setStatus(0);
			ContentValues args = getArgsFromInformation(c);
			resolver.update(Infor_Uri, args, "_id = "+c.getId(), null);
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Empties pushid and persists the row without broadcasting. cursorToInformationItem also turns
	 * a null pushid into the empty string, so both read back the same.
	 */
	public void HasPushReportInformation(InformationItem c) {
		if(resolver == null)
			resolver = context.getContentResolver();
		c.setPushid("");
		ContentValues args = getArgsFromInformation(c);
		resolver.update(Infor_Uri, args, "_id = "+c.getId(), null);
	}	
	/**
	 * Sets status to 2 and persists it, with no broadcast.
	 */
	public void loadInformation(InformationItem c) {
		if(resolver == null)
			resolver = context.getContentResolver();
		c.setStatus(2);
		ContentValues args = getArgsFromInformation(c);
		resolver.update(Infor_Uri, args, "_id = "+c.getId(), null);
	}

	/**
	 * Returns every row in provider order. The list is empty when there are no rows, and null if
	 * the query throws.
	 */
	public List<InformationItem> listInformationByOwner() {
		if(resolver == null)
			resolver = context.getContentResolver();
		List<InformationItem> list = null;
		try
		{
			Cursor cursor = resolver.query(Infor_Uri, new String[] { "*" }, null, null, null);
			list = cursorToInformationItem(cursor);
		}
		catch(Exception e)
		{
		}
		return list;
	}
	
	/**
	 * Maps every item field except _id to its column, storing the time as epoch milliseconds, so
	 * getTime() must not be null. All update paths send this full set, so an item built by hand
	 * overwrites stored columns with whatever it holds.
	 */
	public ContentValues getArgsFromInformation(InformationItem c)
	{
		ContentValues args = new ContentValues();
		args.put("infor_title", c.getTitle());
		args.put("infor_time", c.getTime().getTime());
		args.put("infor_message", c.getMessage());
		args.put("infor_type", c.getType());
		args.put("infor_image",c.getImage());
		args.put("infor_status", c.getStatus());
		args.put("infor_body", c.getBody());
		args.put("pushid", c.getPushid());
		args.put("app", c.getApp());
		args.put("top", c.getTop());
		args.put("apptypeflag", c.getAppTypeFlag());
		args.put("groupflag", c.getGroupFlag());
		args.put("extrastring", c.getExtraString());
		args.put("subtype", c.getSubtype());
		args.put("fromstring", c.getFrom());
		args.put("itemId", c.getItemId());
		return args;
	}
	
	/**
	 * Reads each column index once, then walks the cursor from the first row until past the last,
	 * building one item per row. A null cursor or an empty result gives an empty list, never null.
	 * The cursor is closed here.
	 */
	public List<InformationItem> cursorToInformationItem(Cursor cursor) 
	{
		List<InformationItem> Infor_list = new ArrayList<InformationItem>();
		if (cursor != null) 
		{
			int indexId = cursor.getColumnIndex("_id");
			int indexTitle = cursor.getColumnIndex("infor_title");
			int indexTime = cursor.getColumnIndex("infor_time");
			int indexMessage = cursor.getColumnIndex("infor_message");
			int indexType = cursor.getColumnIndex("infor_type");
			int indexImage = cursor.getColumnIndex("infor_image");
			int indexStatus = cursor.getColumnIndex("infor_status");
			int indexBody = cursor.getColumnIndex("infor_body");		
			int indexPushId = cursor.getColumnIndex("pushid");
			int indexApp = cursor.getColumnIndex("app");
			int indexTop = cursor.getColumnIndex("top");
			int indexAppTypeFlag = cursor.getColumnIndex("apptypeflag");
			int indexGroupFlag = cursor.getColumnIndex("groupflag");
			int indexExtra = cursor.getColumnIndex("extrastring");
			int indexSubtype = cursor.getColumnIndex("subtype");
			int indexFrom = cursor.getColumnIndex("fromstring");
			int indexItemId = cursor.getColumnIndex("itemId");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				InformationItem infor_item = new InformationItem();
				infor_item.setId(cursor.getInt(indexId));
				infor_item.setTitle(cursor.getString(indexTitle));
				infor_item.setTime(new Date(cursor.getLong(indexTime)));
				infor_item.setMessage(cursor.getString(indexMessage));
				infor_item.setType(cursor.getString(indexType));
				infor_item.setImage(cursor.getString(indexImage));
				infor_item.setStatus(cursor.getInt(indexStatus));
				infor_item.setBody(cursor.getString(indexBody));
				infor_item.setPushid(cursor.getString(indexPushId));
				infor_item.setApp(cursor.getInt(indexApp));
				infor_item.setTop(cursor.getInt(indexTop));
				infor_item.setAppTypeFlag(cursor.getInt(indexAppTypeFlag));
				infor_item.setGroupFlag(cursor.getInt(indexGroupFlag));
				infor_item.setExtraString(cursor.getString(indexExtra));
				infor_item.setSubtype(cursor.getInt(indexSubtype));
				infor_item.setFrom(cursor.getString(indexFrom));
				infor_item.setItemId(cursor.getString(indexItemId));
				if(infor_item.getPushid() == null)
					infor_item.setPushid("");
				Infor_list.add(infor_item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return Infor_list;
	}
	@Override
	public long createChatInformation(ChatMessageItem c) {
		// Builds the body key that identifies one conversation row. Chat type 0 gives a friend
		// chat link, type 1 adds a ChatType=Service parameter, and any other type keeps the empty
		// body.
		String body="";
		switch(c.getChatType())
		{
			case 0:
				body = "quanquan://chat?friendid="+c.getChatID();
				break;
			case 1:
				body = "quanquan://chat?friendid="+c.getChatID()+"&ChatType=Service";
				break;
		}
		// findInformation treats this body as a LIKE pattern. A matching row for the conversation
		// is updated, so a second row is not added.
		InformationItem informationItem = findInformation(body);
		if(informationItem == null)//create the chat item
		{
			informationItem = new InformationItem();
			informationItem.setTitle(ChatMessageManager.getChatTitle(this.context, c.getChatID(), c.getChatType(),null));
			informationItem.setImage(null);
			informationItem.setTime(c.getTime());
			informationItem.setType("");
			// Preview text depends on the message type: text shows its content, image and sound
			// show a bracketed resource label, and webpage shows its bracketed title. Other types
			// leave the message unset.
			if(c.getType().equals("text"))
			{
				Object content = c.getMsg();
				informationItem.setMessage(((ChatMessageItem.TextMsg) content).getContent());
			}
			if(c.getType().equals("image"))
			{
				informationItem.setMessage("["+this.context.getString(R.string.chat_img)+"]");
			}
			if(c.getType().equals("sound"))
			{
				informationItem.setMessage("["+this.context.getString(R.string.chat_sound)+"]");
			}
			if(c.getType().equals("webpage"))
			{
				Object content  = c.getMsg();
				ChatMessageItem.WebpageMsg web = (ChatMessageItem.WebpageMsg) content;
				informationItem.setMessage("["+web.getTitle()+"]");
			}
			// A message from anyone but the current user starts the row at status 1. The user's
			// own message leaves the status as a new item has it.
			if(!c.getSender().equals((new UserInforData(context)).getUserID()))
			{
				informationItem.setStatus(1);
			}
			informationItem.setBody(body);
			// App 4 is exempted in getUncombineArray, so CombineLastInfo never folds chat rows
			// into a history group.
			informationItem.setApp(4);
			// createInformation already broadcasts the update action. A new chat therefore sends
			// three intents: update, then the add action carrying the item, then update again
			// after the branches.
			createInformation(informationItem);
			Intent intent = new Intent();
			intent.setAction("com.quanquan.addinformation");
			intent.putExtra("InforItem", informationItem);
			this.context.sendBroadcast(intent);
		}
		else//update the existing item
		{
			if(resolver == null)
				resolver = this.context.getContentResolver();
			
			if(!c.getSender().equals((new UserInforData(context)).getUserID()))
			{
				// Each message from another user raises the stored status by one (2 becomes 3), so
				// it acts as a running count. The user's own messages leave it unchanged.
				int status = informationItem.getStatus();
				
				status++;
				informationItem.setStatus(status);
			}
			// Title, preview, time and app are refreshed from the latest message. Body, top and
			// groupflag keep their stored values, because the item was read back from the table.
			informationItem.setTitle(ChatMessageManager.getChatTitle(this.context, c.getChatID(), c.getChatType(),null));
			if(c.getType().equals("text"))
			{
				Object content = c.getMsg();
				informationItem.setMessage(((ChatMessageItem.TextMsg) content).getContent());
			}
			if(c.getType().equals("image"))
			{
				informationItem.setMessage("["+this.context.getString(R.string.chat_img)+"]");
			}
			if(c.getType().equals("sound"))
			{
				informationItem.setMessage("["+this.context.getString(R.string.chat_sound)+"]");
			}
			if(c.getType().equals("webpage"))
			{
				Object content  = c.getMsg();
				ChatMessageItem.WebpageMsg web = (ChatMessageItem.WebpageMsg) content;
				informationItem.setMessage("["+web.getTitle()+"]");
			}
			informationItem.setTime(c.getTime());
			informationItem.setApp(4);
			ContentValues args = getArgsFromInformation(informationItem);
			resolver.update(Infor_Uri, args, "_id = "+informationItem.getId(), null);
		}
		Intent intent = new Intent();
		intent.setAction("com.quanquan.UpdateInformation");
		this.context.sendBroadcast(intent);
		// Always returns 0 rather than a row id.
		return 0;
	}
	@Override
	public InformationItem findInformation(String body)
	{
		if(resolver == null)
			resolver = context.getContentResolver();
		InformationItem informationItem = null;
		try
		{
			// The body is bound as a LIKE pattern, so % and _ in it act as wildcards, and only the
			// first match is returned. String.valueOf turns a null body into the text "null".
			// Query errors are printed and give null.
			Cursor cursor = resolver.query(Infor_Uri, null, "like(infor_body,?)", new String[] { String.valueOf(body) }, null);
			List<InformationItem> infor_list = cursorToInformationItem(cursor);
			if (infor_list.size()>0)
			{
				informationItem = infor_list.get(0);
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return informationItem;
	}
	/**
	 * Returns the first row whose app equals src, or null when nothing matches or the query fails.
	 */
	public InformationItem findInformationBySRC(int src)
	{
		if(resolver == null)
			resolver = context.getContentResolver();
		InformationItem informationItem = null;
		try
		{
			Cursor cursor = resolver.query(Infor_Uri, null, "app = " +src, null, null);
			List<InformationItem> infor_list = cursorToInformationItem(cursor);
			if (infor_list.size()>0)
			{
				informationItem = infor_list.get(0);
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return informationItem;
	}
	public InformationItem findInformationaddfriend(String body)
	{
		if(resolver == null)
		{
			resolver = context.getContentResolver();
		}
		InformationItem informationItem = null;
		try
		{
			// Appending % makes this a prefix match: any row whose body starts with the given text
			// matches, and the first one is returned.
			Cursor cursor = resolver.query(Infor_Uri, null, "infor_body like ?", new String[] { body + "%" }, null);
			List<InformationItem> infor_list = cursorToInformationItem(cursor);
			if (infor_list.size()>0)
			{
				informationItem = infor_list.get(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return informationItem;
	}
	@Override
	public boolean ClearData() {
		if(resolver == null)
			resolver = context.getContentResolver();
		boolean flag = false;
		try
		{
			resolver.delete(Infor_Uri, null, null);
			flag = true;
		}
		catch(Exception e)
		{
		}
		return flag;
	}
	public boolean ClearDataAtSwitchStatus()
	{
		if(resolver == null)
			resolver = context.getContentResolver();
		boolean flag = false;
		try
		{
			// Deletes rows whose app or apptypeflag is in the listed sets and keeps all others.
			// The result only reports that no exception occurred.
			resolver.delete(Infor_Uri, "app in(1,2,3,8) or apptypeflag in(101,102,103,104,105,106,50,51,201,202)  ", null);
			flag = true;
		}
		catch(Exception e)
		{
		}
		return flag;
	}
	@Override
	public boolean DeleteInformationbyID(long Id) {
		if(resolver == null)
			resolver = context.getContentResolver();
		int result = resolver.delete(Infor_Uri, "_id = "+Id, null);
		return (result>0);
	}
	@Override
	public boolean DeleteInformationbyID(String body)
	{
		boolean flag = false;
		if(resolver == null)
			resolver = context.getContentResolver();
		try
		{
			InformationItem i = findInformation(body);
			int result = resolver.delete(Infor_Uri, "_id = "+i.getId(), null);
			if(result>0)
				flag = true;
		}
		catch(Exception e)
		{
		}
		return flag;
	}
	@Override
	public boolean TopInformation(InformationItem c) {
		if(resolver == null)
			resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Infor_Uri, new String[]{"max(top)"}, null, null, null);
		cursor.moveToFirst();
		boolean flag = false;
		try
		{
			int top =  cursor.getInt(0)+1;
			c.setTop(top);
			// group flag 1: shown in the main list
			c.setGroupFlag(1);
			ContentValues args = getArgsFromInformation(c);
			resolver.update(Infor_Uri, args, "_id = "+c.getId(), null);
			flag = true;
		}
		catch(Exception e)
		{
		}
		return flag;
	}
	@Override
	public void CancleTopInformation(InformationItem c) {
		if(resolver == null)
			resolver = context.getContentResolver();
		try
		{
			c.setTop(0);
			ContentValues args = getArgsFromInformation(c);
			resolver.update(Infor_Uri, args, "_id = "+c.getId(), null);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public List<InformationItem> findInformationByGroup(int groupFlag) {
		if(resolver == null)
			resolver = context.getContentResolver();
		List<InformationItem> list = null;
		try
		{
			Cursor cursor = resolver.query(Infor_Uri, null, "groupflag = "+groupFlag, null, null);
			list = cursorToInformationItem(cursor);
			if(list.size()<=0)
			{
				list = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<InformationItem> findInformationShow() {
		List<InformationItem> list = null;
		if(resolver == null)
			resolver = context.getContentResolver();
		try
		{
			Cursor cursor = resolver.query(
					Infor_Uri, null,"groupflag = 1", 
					null, "top DESC,infor_time DESC");
			list = cursorToInformationItem(cursor);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Collects the app value of every history entry row (groupflag 0) in provider order. Returns
	 * null when the cursor is null or the query throws.
	 */
	public List<Integer> getGroupItem()
	{
		if(resolver == null)
			resolver = context.getContentResolver();
		List<Integer> AppGroup;
		try
		{
			Cursor cursor = resolver.query(Infor_Uri, new String[] {"app"}, "groupflag = 0 ", null, null);
			AppGroup = new ArrayList<Integer>();
			if (cursor != null) 
			{
				int indexApp = cursor.getColumnIndex("app");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					AppGroup.add(cursor.getInt(indexApp));
					cursor.moveToNext();
				}

			}
			else
			{
				AppGroup = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppGroup = null;
		}
		return AppGroup;
	}
	@Override
	public List<InformationItem> findInformationByAppGroup(int appFlag) {
		if(resolver == null)
			resolver = context.getContentResolver();
		List<InformationItem> list = null;
		try
		{
			Cursor cursor = resolver.query(
					Infor_Uri, null,"groupflag = 2 and app = "+appFlag, 
					null, "top DESC,infor_time DESC");
			list = cursorToInformationItem(cursor);
			if(list.size()<=0)
			{
				list = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns rows with the given apptypeflag, pinned first and then newest first. Returns null
	 * when there are none or the query fails.
	 */
	public List<InformationItem> findInformationByAppTypeFlag(int appFlag)
	{
		if(resolver == null)
			resolver = context.getContentResolver();
		List<InformationItem> list = null;
		try
		{
			Cursor cursor = resolver.query(
					Infor_Uri, null,"apptypeflag = "+appFlag, 
					null, "top DESC,infor_time DESC");
			list = cursorToInformationItem(cursor);
			if(list.size()<=0)
			{
				list = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns rows of one app whatever their groupflag, with the same ordering and null rules as
	 * findInformationByAppTypeFlag.
	 */
	public List<InformationItem> findInformationByApp(int appFlag)
	{
		if(resolver == null)
			resolver = context.getContentResolver();
		List<InformationItem> list = null;
		try
		{
			Cursor cursor = resolver.query(
					Infor_Uri, null,"app = "+appFlag, 
					null, "top DESC,infor_time DESC");
			list = cursorToInformationItem(cursor);
			if(list.size()<=0)
			{
				list = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	// Moves shown items older than today into a per-app history group entry.
	@Override
	public void CombineLastInfo() {
		// Only main-list rows are candidates. NoCombine then drops pinned items, items with
		// nonzero status and items of exempt apps before the date check.
		List<InformationItem> list = findInformationByGroup(1);
		if(list == null)
		{
			return;
		}
		list = NoCombine(list);
		// Truncates the current time to local midnight. At 15:30 the cutoff is today 00:00:00.000,
		// so an item from 23:00 yesterday is folded and one from 08:00 today stays.
		Calendar cal = Calendar.getInstance(); 
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		for(InformationItem item : list)
		{
			if(item.getTime().getTime()<cal.getTimeInMillis())
			{
				InformationItem informationItem = null;
				try
				{
					// Looks for the existing history entry for this item's app.
					Cursor cursor = resolver.query(Infor_Uri, null, 
							"groupflag = 0 and app = "+item.getApp(), null, null);
					List<InformationItem> list2 = cursorToInformationItem(cursor);
					if(list2 == null)
					{
						informationItem = null;
					}
					else
					{
						if(list2.size()>0)
						{
							informationItem = list2.get(0);
						}
					}
				}
				catch(Exception e)
				{
				}
				if(informationItem == null)//create 
				{
					if(item.getApp()>=InformationItem.APP_NAME.length)
					{
						return;
					}
					informationItem = new InformationItem();
					informationItem.setApp(item.getApp());
					// group flag 0: history group entry
					informationItem.setGroupFlag(0);
					// The title joins a fixed text with the app's APP_NAME entry, and
					// APP_GROUP_FLAG at the same index gives the entry's apptypeflag.
					informationItem.setTitle("之前的"+InformationItem.APP_NAME[item.getApp()]+"在这里");
					informationItem.setMessage(item.getMessage());
					informationItem.setImage(item.getImage());
					informationItem.setStatus(0);
					informationItem.setBody("quanquan://historyinfor?app="+item.getApp());
					informationItem.setTime(item.getTime());
					informationItem.setAppTypeFlag(InformationItem.APP_GROUP_FLAG[item.getApp()]);
					createInformation(informationItem);
				}
				else//modify
				{
					// Only a newer item replaces the entry's time and preview, so the entry keeps
					// the latest folded message even when the list is not in time order.
					if(informationItem.getTime().getTime()<item.getTime().getTime())
					{
						informationItem.setTime(item.getTime());
						informationItem.setMessage(item.getMessage());
						updateInformation(informationItem);
					}
				}
				// group flag 2: folded into the history group
				item.setGroupFlag(2);
				// updateInformation broadcasts for each folded item, so a pass that folds n items
				// sends at least n update broadcasts.
				updateInformation(item);
			}
		}	
	}
	/**
	 * Keeps only items that may be folded: app index inside APP_NAME, app not exempt, status 0 and
	 * not pinned. An item whose check throws is skipped. Returns a new list and leaves the input
	 * as it was.
	 */
	public List<InformationItem> NoCombine(List<InformationItem> list)
	{
		boolean[] uncombineArray = getUncombineArray();
		List<InformationItem> list2 = new ArrayList<InformationItem>();
		for(InformationItem item : list)
		{
			try
			{
				if(item.app<InformationItem.APP_NAME.length && !uncombineArray[item.app] && item.getStatus()==0 && item.top==0)
				{
					list2.add(item);
				}
			}
			catch(Exception e)
			{
				
			}
		}
		return list2;
	}
	// Apps whose items are never folded into a history group.
	public boolean[] getUncombineArray()
	{
		// Indexes 0, 1, 3, 4 and 15 are set below, so APP_NAME must have at least 16 entries or
		// this throws ArrayIndexOutOfBoundsException.
		boolean[] uncombineArray = new boolean[InformationItem.APP_NAME.length];
		for(int i=0;i<uncombineArray.length;i++)
			uncombineArray[i] = false;
		uncombineArray[4] = true; 
		uncombineArray[15] = true;
		uncombineArray[3] = true;
		uncombineArray[1] = true;
		uncombineArray[0] = true;
		return uncombineArray;
	}
	@Override
	public long createInformationCount(InformationItem c) {
		// Upserts by body. A new row starts at status 1. For an existing row the status goes up by
		// one (2 becomes 3), and the row's columns are overwritten with c's values under the
		// existing _id. A new insert broadcasts twice, and the method always returns 0.
		InformationItem i =  findInformation(c.getBody());
		if(i == null)
		{
			c.setStatus(1);
			createInformation(c);
		}
		else
		{
			if(resolver == null)
				resolver = context.getContentResolver();
			int status = i.getStatus();
			status++;
			c.setStatus(status);
			ContentValues args = getArgsFromInformation(c);
			resolver.update(Infor_Uri, args, "_id = "+i.getId(), null);
		}
		Intent intent = new Intent();
		intent.setAction("com.quanquan.UpdateInformation");
		context.sendBroadcast(intent);
		return 0;
	}
}
