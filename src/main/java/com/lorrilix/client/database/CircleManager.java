/*
 * Stores circles and their members through a content provider at two content URIs, and mirrors
 * server data into them. Writes turn a Circle or CircleMember into ContentValues keyed by the
 * column constants, and reads turn the returned cursor back into lists of objects, closing the
 * cursor. A member counts as current unless its extend column is '0'; the "All" lookups ignore
 * that flag and the "Real" ones apply it. syncCircleInfor parses the JSON string from
 * AnalyzeNetData, inserts or updates the circle row, then passes the member array to syncMembers.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lorrilix.client.utils.AnalyzeNetData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleManager {
	/**
	 * Both URIs address the same provider authority; circle rows and member rows are linked only
	 * by their circle_id value.
	 */
	Uri circleUri = Uri.parse("content://com.lorrilix.Database/name/circle");
	Uri circleMemberUri = Uri
			.parse("content://com.lorrilix.Database/name/circle_member");

	/**
	 * Set in the constructor; each public method fetches it again from mContext if it is null
	 * before using it.
	 */
	ContentResolver resolver;
	Context mContext;

	public CircleManager(Context context) {
		mContext = context;
		resolver = context.getContentResolver();
	}

	public void createCircle(Circle c) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// No _ID is put, so the provider assigns the row key; syncCircleInfor checks getCircleByID
		// first to choose between this and updateCircle.
		ContentValues args = getArgsFromCircle(c);
		resolver.insert(circleUri, args);
	}

	public int updateCircle(Circle c) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		ContentValues args = getArgsFromCircle(c);
		// Matches on circle_id, not _ID, and returns the number of rows changed, so 0 means no
		// stored circle has that ID; every mapped column is rewritten from c.
		return resolver.update(circleUri, args, CircleColumns.CIRCLE_ID
				+ " = ?", new String[] { c.getCircleID() });
	}

	public void ClearData() {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// Both tables are emptied with no selection, so no member row outlives its circle.
		resolver.delete(circleUri, null, null);
		resolver.delete(circleMemberUri, null, null);
	}

	public boolean deleteCircle(String circleID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// Members are removed only when a circle row was actually deleted; if nothing matched,
		// member rows for that ID stay and false is returned.
		if (resolver.delete(circleUri, CircleColumns.CIRCLE_ID + " = ?",
				new String[] { circleID }) > 0) {
			deleteMembersByCircleID(circleID);
			return true;
		} else {
			return false;
		}
	}

	public Circle getCircleByID(String circleID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		Cursor c = resolver.query(circleUri, null, CircleColumns.CIRCLE_ID
				+ " = ?", new String[] { circleID }, null);
		// Only the first row is returned if several share the circle_id; the result is null when
		// none match or the query gives no cursor.
		List<Circle> circleList = cursorToCircle(c);
		if (circleList.size() > 0) {
			return circleList.get(0);
		}
		return null;

	}

	private ContentValues getArgsFromCircle(Circle c) {
		ContentValues args = new ContentValues();
		args.put(CircleColumns.CIRCLE_ID, c.getCircleID());
		args.put(CircleColumns.CIRCLE_AVATAR, c.getAvatar());
		args.put(CircleColumns.CIRCLE_NAME, c.getName());
		args.put(CircleColumns.CIRCLE_OWNER, c.getOwner());
		args.put(CircleColumns.CIRCLE_TYPE, c.getType());
		args.put(CircleColumns.CIRCLE_BULLETIN, c.getBulletin());
		args.put(CircleColumns.CIRCLE_SOURCE, c.getSource());
		args.put(CircleColumns.CIRCLE_REMIND, c.getRemind());
		args.put(CircleColumns.CIRCLE_LOGO, c.getLogo());
		args.put(CircleColumns.CIRCLE_THEME, c.getTheme());
		args.put(CircleColumns.CREATE_TIME, c.getCreateTime());
		args.put(CircleColumns.LAST_UPDATE_TIME, c.getLastUpdateTime());
		return args;
	}

	/**
	 * Column indexes are looked up once before the loop. A null cursor gives an empty list, and so
	 * does an empty one, since isAfterLast is true right after moveToFirst. The cursor is closed
	 * here, so callers must not reuse it.
	 */
	private List<Circle> cursorToCircle(Cursor c) {

		List<Circle> result = new ArrayList<Circle>();
		if (c != null) {
			int idColumn = c.getColumnIndex(CircleColumns._ID);
			int circleIDColumnn = c.getColumnIndex(CircleColumns.CIRCLE_ID);
			int circleColumn = c.getColumnIndex(CircleColumns.CIRCLE_AVATAR);
			int nameColumn = c.getColumnIndex(CircleColumns.CIRCLE_NAME);
			int ownerColumn = c.getColumnIndex(CircleColumns.CIRCLE_OWNER);
			int typeColumn = c.getColumnIndex(CircleColumns.CIRCLE_TYPE);
			int bulletinColumn = c.getColumnIndex(CircleColumns.CIRCLE_BULLETIN);
			int sourceColumn = c.getColumnIndex(CircleColumns.CIRCLE_SOURCE);
			int remindColumn = c.getColumnIndex(CircleColumns.CIRCLE_REMIND);
			int logoColumn = c.getColumnIndex(CircleColumns.CIRCLE_LOGO);
			int themeColumn = c.getColumnIndex(CircleColumns.CIRCLE_THEME);
			int createTimeColumn = c.getColumnIndex(CircleColumns.CREATE_TIME);
			int lastUpdateTimeColumn = c
					.getColumnIndex(CircleColumns.LAST_UPDATE_TIME);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Circle circleItem = new Circle();
				// _ID is read as an int here, while the member mapper reads its _ID as a long.
				circleItem.setId(c.getInt(idColumn));
				circleItem.setCircleID(c.getString(circleIDColumnn));
				circleItem.setAvatar(c.getString(circleColumn));
				circleItem.setName(c.getString(nameColumn));
				circleItem.setOwner(c.getString(ownerColumn));
				circleItem.setType(c.getInt(typeColumn));
				circleItem.setBulletin(c.getString(bulletinColumn));
				circleItem.setSource(c.getString(sourceColumn));
				circleItem.setRemind(c.getString(remindColumn));
				circleItem.setLogo(c.getString(logoColumn));
				circleItem.setTheme(c.getString(themeColumn));
				circleItem.setCreateTime(c.getString(createTimeColumn));
				circleItem
						.setLastUpdateTime(c.getString(lastUpdateTimeColumn));
				result.add(circleItem);
			}
			c.close();
		}

		return result;
	}

	public void createCircleMember(CircleMember cm) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		ContentValues args = getArgsFromCircleMember(cm);
		resolver.insert(circleMemberUri, args);
	}

	/**
	 * 根据圈子ID获取所有成员信息包括被踢出的成员，可辨别extend判断是否是被踢成员
	 * 
	 * @param circleID
	 * @return 所有成员列表
	 */
	public List<CircleMember> getAllMembersByCircleID(String circleID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// Returns members whatever their extend value, so callers must check extend to tell
		// removed members from current ones.
		Cursor c = resolver.query(circleMemberUri, null,
				CircleMemberColumns.CIRCLE_ID + " = ?",
				new String[] { circleID }, null);
		return cursorToCircleMember(c);
	}

	/**
	 * 获取圈子当前所有有效成员，不包括extend标记为踢除的
	 * 
	 * @param circleID
	 * @return 有效成员列表
	 */
	public List<CircleMember> getRealMembersByCircleID(String circleID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		String argsSelection = CircleMemberColumns.CIRCLE_ID + " = '"
				+ circleID + "' AND " + CircleMemberColumns.EXTEND + " != '"
				+ "0" + "'";
		// A row passes when extend is NULL or differs from '0'. The IS NULL branch is needed
		// because in SQL the test NULL != '0' is not true, so rows with no extend value would
		// otherwise be dropped. Example: extend NULL or '1' is kept, while '0' is skipped.
		String notMartchArg = CircleMemberColumns.CIRCLE_ID + " = ?"
				+ " AND ( " + CircleMemberColumns.EXTEND
				+ " IS NULL OR " + CircleMemberColumns.EXTEND
				+ " != '" + "0" + "')";
		Cursor c = resolver.query(circleMemberUri, null,
				notMartchArg, new String[] { circleID }, null);
		return cursorToCircleMember(c);
	}

	/**
	 * 根据用户ID获取圈子中某一成员信息，可辨别extend判断是否是被踢
	 * 
	 * @param circleID
	 * @param userID
	 * @return 该圈子中某一成员信息,有可能为null
	 */
	public CircleMember getAllMembersInCircleByUserID(String circleID,
			String userID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		Cursor c = resolver.query(circleMemberUri, null,
				CircleMemberColumns.CIRCLE_ID + " = ?"
						+ " AND " + CircleMemberColumns.USER_ID + " = ?",
				new String[] { circleID, userID }, null);
		// Returns the first matching row or null; extend is not checked, so a removed member is
		// still returned.
		List<CircleMember> result = cursorToCircleMember(c);
		if (result.size() > 0) {
			return result.get(0);
		}
		return null;

	}

	/**
	 * 根据用户ID获取圈子中某一有效成员信息，不包括extend标记为踢除的
	 * 
	 * @param circleID
	 * @param userID
	 * @return 该圈子中某一成员信息,有可能为null
	 */
	public CircleMember getRealMembersInCircleByUserID(String circleID,
			String userID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// Applies the same extend rule as getRealMembersByCircleID with the user added, so a
		// member whose extend is '0' yields null, just as an absent one does.
		String argsSelection = CircleMemberColumns.CIRCLE_ID + " = ?"
				+ " AND " + CircleMemberColumns.USER_ID
				+ " = ?" + " AND ("
				+ CircleMemberColumns.EXTEND + " != '"
				+ "0" + "'" + " OR "
				+ CircleMemberColumns.EXTEND + " IS NULL)";
		Cursor c = resolver.query(circleMemberUri, null, argsSelection,
				new String[] { circleID, userID }, null);
		List<CircleMember> result = cursorToCircleMember(c);
		if (result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	/**
	 * 当删除圈子时候应需要删除圈子中所有成员
	 * 
	 * @param circleID
	 */
	public void deleteMembersByCircleID(String circleID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// Deletes every member row of the circle regardless of extend; deleteCircle calls this
		// after a successful circle delete.
		resolver.delete(circleMemberUri, CircleMemberColumns.CIRCLE_ID + " = ?",
				new String[] { circleID });
	}

	/**
	 * 删除圈子中指定用户的成员信息
	 * 
	 * @param circleID
	 * @param userID
	 */
	public void deleteMemberInCircleByUserID(String circleID, String userID) {
		if (resolver == null) {
			resolver = mContext.getContentResolver();
		}
		// Removes the row outright rather than setting extend to '0', so the member then drops out
		// of both the All and the Real lookups.
		resolver.delete(circleMemberUri, CircleMemberColumns.CIRCLE_ID + " = ?"
				+ " AND " + CircleMemberColumns.USER_ID
				+ " = ?", new String[] { circleID, userID });
	}

	/**
	 * The _ID column is left out so the provider assigns it.
	 */
	private ContentValues getArgsFromCircleMember(CircleMember cm) {
		ContentValues args = new ContentValues();
		args.put(CircleMemberColumns.AVATAR, cm.getAvatar());
		args.put(CircleMemberColumns.CIRCLE_ID, cm.getCircleID());
		args.put(CircleMemberColumns.CIRCLE_NAME, cm.getCircleName());
		args.put(CircleMemberColumns.EXTEND, cm.getExtend());
		args.put(CircleMemberColumns.NICKNAME, cm.getNickname());
		args.put(CircleMemberColumns.USER_ID, cm.getUserID());
		return args;
	}

	private List<CircleMember> cursorToCircleMember(Cursor c) {
		List<CircleMember> result = new ArrayList<CircleMember>();
		if (c != null) {
			int idColumn = c.getColumnIndex(CircleMemberColumns._ID);
			int avaterColumn = c.getColumnIndex(CircleMemberColumns.AVATAR);
			int circleIDColumn = c.getColumnIndex(CircleMemberColumns.CIRCLE_ID);
			int circleNameColumn = c.getColumnIndex(CircleMemberColumns.CIRCLE_NAME);
			int extendColumn = c.getColumnIndex(CircleMemberColumns.EXTEND);
			int nicknameColumn = c.getColumnIndex(CircleMemberColumns.NICKNAME);
			int userIDColumn = c.getColumnIndex(CircleMemberColumns.USER_ID);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				CircleMember circleMemberItem = new CircleMember();
				circleMemberItem.setId(c.getLong(idColumn));
				circleMemberItem.setAvatar(c.getString(avaterColumn));
				circleMemberItem.setCircleID(c.getString(circleIDColumn));
				circleMemberItem.setCircleName(c.getString(circleNameColumn));
				circleMemberItem.setExtend(c.getString(extendColumn));
				circleMemberItem.setNickname(c.getString(nicknameColumn));
				circleMemberItem.setUserID(c.getString(userIDColumn));
				result.add(circleMemberItem);
			}
			c.close();
		}

		return result;
	}

	/**
	 * Every key read must be present: a missing key or malformed JSON throws JSONException, which
	 * is only printed, so nothing after the failing read is stored. A null response does nothing.
	 */
	public void syncCircleInfor(String circleID) {
		AnalyzeNetData netData = new AnalyzeNetData(mContext);
		String response = netData.getCircleInfo(circleID);
		try {
			if (response != null) {
				JSONObject circleObject = new JSONObject(response);
				Circle circle = new Circle();
				circle.setCircleID(circleObject.getString("Circle_ID"));
				circle.setName(circleObject.getString("Circle_Name"));
				circle.setType(circleObject.getInt("Circle_Type"));
				circle.setOwner(circleObject.getString("Owner_ID"));
				circle.setAvatar(circleObject.getString("Circle_Pic"));
				circle.setBulletin(circleObject.getString("Bulletin"));
				circle.setSource(circleObject.getString("Source"));
				// "REMIND" is stored as "1", and any other text is stored as "-1".
				if (circleObject.getString("Remind").equals("REMIND")) {
					circle.setRemind("1");
				} else {
					circle.setRemind("-1");
				}
				circle.setCreateTime(circleObject.getString("Create_Time"));
				circle.setLastUpdateTime(circleObject
						.getString("LastUpdate_Time"));
				circle.setTheme(circleObject.getString("Subject"));
				circle.setLogo(circleObject.getString("SubjectLogo"));
				// Insert or update is chosen by whether a row with this circle_id exists, so
				// repeated syncs do not add duplicate circle rows.
				if (getCircleByID(circleID) == null) {
					createCircle(circle);
				} else {
					updateCircle(circle);
				}
				// The circle row is saved before the members are read, so a missing Circle_Members
				// key leaves the circle stored without its members.
				JSONArray jsonArray = circleObject.getJSONArray("Circle_Members");
				syncMembers(circleID, jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only inserts. A user who is already a current member (extend not '0') is left untouched, so
	 * their nickname and avatar are not refreshed, and members absent from the array are not
	 * removed. A user whose row has extend '0' is not matched by the Real lookup, so a new row is
	 * inserted for them.
	 */
	public void syncMembers(String circleID, JSONArray jsonArray) {
		CircleManager circleManager = new CircleManager(mContext);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tmp;
			// Each element has its own try, so one malformed entry is printed and skipped while
			// the rest still sync.
			try {
				tmp = jsonArray.getJSONObject(i);
				CircleMember circleMember = new CircleMember();
				circleMember.setAvatar(tmp.getString("User_HeadUrl"));
				// circle_id comes from the argument, not from the JSON entry; circle_name and
				// extend are not set here.
				circleMember.setCircleID(circleID);
				circleMember.setUserID(tmp.getString("User_ID"));
				circleMember.setNickname(tmp.getString("User_NickName"));
				CircleMember memberItem = circleManager
						.getRealMembersInCircleByUserID(circleID,
								circleMember.getUserID());
				if (memberItem == null) {
					circleManager.createCircleMember(circleMember);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
