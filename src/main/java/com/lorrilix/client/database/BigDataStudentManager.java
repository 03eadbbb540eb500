/*
 * Stores and reads student records in the bigdatastudent table, mostly through the app's content
 * provider URI and, for bulk inserts, directly through a DbHelper-opened SQLite database in one
 * transaction. getArgsFromStudent turns an item into column values for every insert and update,
 * and cursorToStudent turns query rows back into items, closing the cursor. Each provider-based
 * method fetches the ContentResolver again if the field is null. Updates, deletes and lookups
 * match rows on bigdata_student_userid.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lorrilix.client.data.BigDataStudentItem;

import java.util.ArrayList;
import java.util.List;

public class BigDataStudentManager implements BigDataStudentManagerInterface {

	ContentResolver resolver;
	/**
	 * Every resolver call in this class targets this URI, so the provider must route this path to
	 * the student table.
	 */
	Uri bigdataUri = Uri.parse("content://com.lorrilix.Database/name/bigdatastudent");
	Context mContext;
	public BigDataStudentManager(Context mContext) {
		this.mContext = mContext;
		resolver = mContext.getContentResolver();
	}


	@Override
	public Uri createStudent(BigDataStudentItem student) {
		if(resolver == null)
			resolver = mContext.getContentResolver();
		ContentValues args = getArgsFromStudent(student);
		return resolver.insert(bigdataUri, args);
	}
	
	@Override
	public long createStudents(List<BigDataStudentItem> array) {
		
		// Starts from the list size and subtracts one per insert that returned a null Uri; 5 items
		// with 2 rejected inserts give 3, and an empty list gives 0.
		int	sum = array.size();
		
		for (int i = 0; i < array.size(); i++) {
			if(createStudent(array.get(i)) == null)
				sum --;
		}
		
		return sum;
	}
	
	public int bulkInsertStudents(List<BigDataStudentItem> array){
		int	sum = array.size();
		// One ContentValues per student, in list order, so bulkInsert sees exactly the list's
		// rows.
		ContentValues[] values = new ContentValues[sum];
		for (int i = 0; i < array.size(); i++) {
			values[i] = getArgsFromStudent(array.get(i));
		}
		return bulkInsert(values);
	}
	public int bulkInsert(ContentValues[] values){

		// Opens the database directly instead of going through bigdataUri, writing to the same
		// table name.
		DbHelper dbHelper = new DbHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// setTransactionSuccessful is reached only if no insert throws, so an exception rolls back
		// every row in endTransaction and propagates, while a failed insert that merely returns -1
		// only lowers the count.
		db.beginTransaction();
		int insertSum = values.length;
		try{
			for (ContentValues value : values) {
				// SQLiteDatabase.insert returns -1 on failure; 10 values with one rejected row
				// return 9.
				if(db.insert("bigdatastudent", null, value) <0)
					insertSum--;
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		return insertSum;
	}

	
	@Override
	public boolean deleteStudentById(String studentId) {
		if(resolver == null)
			resolver = mContext.getContentResolver();
		// The id is bound as an argument rather than concatenated; String.valueOf turns a null id
		// into the text "null".
		int result = resolver.delete(bigdataUri ,	"bigdata_student_userid = ?" ,
				new String[] { String.valueOf(studentId) });
		return result>0; 
	}

	@Override
	public int updateStudent(BigDataStudentItem student) {
		if(resolver == null)
			resolver = mContext.getContentResolver();
		ContentValues args = getArgsFromStudent(student);
		// Matches on the item's own user id, so that column is rewritten with the same value;
		// returns the provider's affected-row count, 0 when no row has that id.
		int result = resolver.update(bigdataUri, args, "bigdata_student_userid = ?",
				new String[] { String.valueOf(student.getUserId()) });
		return result;
	}

	@Override
	public long updateStudents(List<BigDataStudentItem> array) {
		long sum = 0L;
		for (int i = 0; i < array.size(); i++) {
			// Sums the per-item counts; three items where one id is unknown and the others match
			// one row each give 2.
			sum = sum + updateStudent(array.get(i));
		}
		return sum;
	}

	@Override
	public BigDataStudentItem getStudentById(String userId) {
		if(resolver == null)
			resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(
				bigdataUri, null,
				"bigdata_student_userid = ?", new String[] { String.valueOf(userId) }, null);
		List<BigDataStudentItem> result = cursorToStudent(cursor);
		// Only the first matching row is returned; null when none match.
		return result.size() > 0 ? result.get(0) : null;
	}
	
	@Override
	public boolean ClearData() {
		if(resolver == null)
			resolver = mContext.getContentResolver();
		boolean data = false;
		try{
			// A null selection deletes every row; the delete count is ignored, so an empty table
			// still reports true, and any exception is swallowed and reported as false.
			resolver.delete(bigdataUri ,	null , null); 
			data = true;
		}
		catch(Exception e){
			
		}
		
		return data;
	}
	
	public List<BigDataStudentItem> getAllStudents() {
		if(resolver == null)
			resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(bigdataUri,
				new String[] { "*" }, null, null, null);
		return cursorToStudent(cursor);
	}

	/**
	 * CV a Student's data to ContentValues which is acceptable by provider
	 */
	private ContentValues getArgsFromStudent(BigDataStudentItem student) {
		// These keys must match the column names cursorToStudent reads, or a stored item no longer
		// round-trips.
		ContentValues args = new ContentValues();
		args.put("bigdata_student_userid", student.getUserId());
		args.put("bigdata_student_no", student.getNo());
		args.put("bigdata_student_schooluserid", student.getSchoolUserId());
		args.put("bigdata_student_realname", student.getRealName());
		args.put("bigdata_student_avatar", student.getFace());
		args.put("bigdata_student_stuno", student.getStuNo());
		args.put("bigdata_student_sex",student.getSex());
		args.put("bigdata_student_phone", student.getPhone());
		args.put("bigdata_student_nation", student.getNation());
		args.put("bigdata_student_status", student.getStatus());
		args.put("bigdata_student_sortletter", student.getSortLetters());
		
		
		return args;
	}

	/**
	 * makes data list from cursor which is returned by the content provider
	 */
	private List<BigDataStudentItem> cursorToStudent(Cursor cursor) {
		List<BigDataStudentItem> result = new ArrayList<BigDataStudentItem>();
		if (cursor != null) {
			// getColumnIndex returns -1 for a column absent from the cursor's projection.
			int indexUserId = cursor.getColumnIndex("bigdata_student_userid");
			int indexNo = cursor.getColumnIndex("bigdata_student_no");
			int indexSchoolUserId = cursor.getColumnIndex("bigdata_student_schooluserid");
			int indexRealName = cursor.getColumnIndex("bigdata_student_realname");
			int indexAvatar = cursor.getColumnIndex("bigdata_student_avatar");
			int indexStuNo = cursor.getColumnIndex("bigdata_student_stuno");
			int indexSex = cursor.getColumnIndex("bigdata_student_sex");
			int indexPhone = cursor.getColumnIndex("bigdata_student_phone");
			int indexNation = cursor.getColumnIndex("bigdata_student_nation");
			int indexStatus = cursor.getColumnIndex("bigdata_student_status");
			int indexSortLetter = cursor.getColumnIndex("bigdata_student_sortletter");
			
			// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs
			// and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BigDataStudentItem item = new BigDataStudentItem();
				item.setUserId(cursor.getString(indexUserId));
				item.setNo(cursor.getString(indexNo));
				item.setSchoolUserId(cursor.getString(indexSchoolUserId));
				item.setRealName(cursor.getString(indexRealName));
				item.setFace(cursor.getString(indexAvatar));
				item.setStuNo(cursor.getString(indexStuNo));
				// Sex is the only column read as an int; all others are read as strings.
				item.setSex(cursor.getInt(indexSex));
				item.setPhone(cursor.getString(indexPhone));
				item.setNation(cursor.getString(indexNation));
				item.setStatus(cursor.getString(indexStatus));
				item.setSortLetters(cursor.getString(indexSortLetter));				
				result.add(item);
				cursor.moveToNext();
			}
			// The cursor is closed here; a null cursor simply yields an empty list.
			cursor.close();
		}
		return result;
	}

	
}
