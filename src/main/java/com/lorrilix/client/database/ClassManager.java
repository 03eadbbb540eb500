/*
 * Stores and reads timetable data through a content provider with two tables. One holds classes,
 * keyed by a class id string, and the other holds their time-and-location slots, which point back
 * to a class by that id. Writes turn a ClassItem or ClassTimeLocaItem into ContentValues, and
 * reads turn cursors back into those objects through paired helpers that must use the same column
 * names. Lookups by class, week, day or term fetch rows first, then attach or join each class's
 * slots, and each ClassInfo result stands for one slot. Creating a class with a positive row id,
 * deleting one, or clearing the tables sends a broadcast so listeners can refresh.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassTimeLocaItem;

import java.util.ArrayList;
import java.util.List;

public class ClassManager implements ClassManagerInterface{

	/**
	 * Kept to reach the content resolver and to send update broadcasts.
	 */
	Context context;
	/**
	 * Set in the constructor; each method fetches it again from context if it has become null
	 * before use.
	 */
	ContentResolver resolver;
	
	 /**
	  * Provider URI for the class table, whose rows are matched on the classid column.
	  */
	 Uri ClassUri = Uri.parse("content://com.lorrilix.Database/name/class");
	 /**
	  * Provider URI for the time-and-location table, whose rows point to a class by the same
	  * classid value.
	  */
	 Uri ClassTimeUri = Uri.parse("content://com.lorrilix.Database/name/classtimeandloc");
	
	public ClassManager(Context context) {
		this.context = context;
		this.resolver = this.context.getContentResolver();
	}

	/**
	 * Inserts the class with status 1, then its slots, and returns the row id from the insert. The
	 * Uri returned by the provider is parsed as a number, so a Uri that is not a plain number
	 * throws NumberFormatException. If the class has no id, it gets one from the row: an insert
	 * returning 42 sets ID "42" and class id "local42", and the row is updated to store it. This
	 * must happen before the slot loop, since each slot is stamped with the class id.
	 */
	@Override
	public long createClass(ClassItem c) {
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		c.setStatus(1);
		ContentValues args = getArgsFromClass(c);
		
		Uri result = this.resolver.insert(ClassUri,args);
		 long id = Long.parseLong(result.toString());
		 if(id > 0) {
			 
			 // classes created without a server id get a local one
			 if("".equals(c.getClassID()) || c.getClassID() == null) {
				 c.setID(String.valueOf(id));
				 c.setClassID("local" + id);
				 this.resolver.update(ClassUri, getArgsFromClass(c), BaseColumns._ID + " = ?", new String[] {String.valueOf(id)});
			 }
			
			// Every slot in the class's time list is inserted under the final class id, so the
			// list must not be null; the slot row ids are not kept.
			for (int i = 0; i < c.getClasstime().size(); i++) {
				 createClassTime(c.getClasstime().get(i), c.getClassID());
			}
			
			// Tells listeners the class list changed; sent only when the insert gave a positive
			// id.
			Intent it = new Intent();
		    it.setAction("com.quanquan.UpdateClass");
		    context.sendBroadcast(it);
		 }
		
		
		return id;
	}
	
	/**
	 * Overwrites the slot's class id with the given one and inserts it, parsing the returned Uri
	 * as the new row id in the same way as createClass.
	 */
	@Override
	public long createClassTime(ClassTimeLocaItem c, String ClassID) {
		
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}

		c.setClassID(ClassID);
		
		ContentValues args = getArgsFromClassTL(c);
		
		Uri result = this.resolver.insert(ClassTimeUri,args);
		
	   long id = Long.parseLong(result.toString());
		
		return id;
	}

	/**
	 * Looks up a class by class id and attaches its slots. Only the first matching row is used; no
	 * match or any exception gives null.
	 */
	@Override
	public ClassItem findClass(String ClassID) {
		ClassItem item;  
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		try {
			   
			Cursor cursor = this.resolver.query(ClassUri, null, "classid=?", new String[] {String.valueOf(ClassID)}, null);  
			   
			   List<ClassItem> classList = cursorToClassItem (cursor);
			   
			   if(classList.size() > 0) {
				   
				   List<ClassTimeLocaItem> ClassTLList = GetClassTimeAndLocaByCode(classList.get(0).getClassID());
				   classList.get(0).setClasstime(ClassTLList);
				   
				   item = classList.get(0);
			   } else {
				   item = null;
			   }
				   
		} catch (Exception e) {
			 e.printStackTrace();
			 item = null;
		}
		
		return item;
	}

	/**
	 * Returns every class with its slots attached, costing one slot query per class. Any exception
	 * makes the whole result null.
	 */
	@Override
	public List<ClassItem> getAllClass() {
		
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		  List<ClassItem> List;  
		
		try {
			   
			Cursor cursor = this.resolver.query(ClassUri, new String[] {"*"}, null, null, null);
			   
			   List = cursorToClassItem (cursor);
			   
			   for(int i = 0; i < List.size(); i++) {
				    List<ClassTimeLocaItem> ClassTLList = GetClassTimeAndLocaByCode(List.get(i).getClassID());
				    List.get(i).setClasstime(ClassTLList);
			   }
		} catch (Exception e) {
				List = null;
		}
		return List;
	}

	@Override
	public List<ClassItem> GetClassByWeek(int Weeks) {
		
		return null;
	}

	@Override
	public List<ClassItem> CheckClassTime(String classtime) {
		
		return null;
	}

	/**
	 * Writes every field of the item to the row with the same class id; slots are not touched. The
	 * result is false whatever the update changed.
	 */
	@Override
	public boolean UpdateClass(ClassItem c)  {
		
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		ContentValues args = getArgsFromClass(c);  
	    this.resolver.update(ClassUri,args,"classid = ?",new String[] {String.valueOf(c.getClassID())});
		
		return false;
	}
	
	/**
	 * Builds one ClassInfo per slot that falls in the given week, joining each slot with its class
	 * through findClass, which costs two queries per slot. Slots whose class is not found are
	 * skipped. The id comes from the class row's _ID string, and any exception, such as a null
	 * slot list, gives null.
	 */
	@Override
	public List<ClassInfo> GetClassInfoByWeek(int Weeks) {
		
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		
		List<ClassInfo> List;
		
		try {
			
			List<ClassTimeLocaItem> ClassTLList = GetClassTimeAndLocaByWeek(Weeks);
			
			List = new ArrayList<ClassInfo>();
			
			for(int i = 0; i < ClassTLList.size(); i++) {
				
			   ClassItem classItem = findClass(ClassTLList.get(i).getClassID());
				
			   if(classItem != null) {
			
				ClassInfo Item = new ClassInfo();
				Item.setId(Integer.parseInt(classItem.getID()));
				Item.setClassCode(classItem.getClassID());
				Item.setClassname(classItem.getClassName());
				Item.setFromClassNum(ClassTLList.get(i).getStart());
				Item.setClassNumLen(ClassTLList.get(i).getLenth());
				Item.setWeekday(ClassTLList.get(i).getDays());
				Item.setClassRoom(ClassTLList.get(i).getClassroom());
				
				List.add(Item);
			   }
			}
			
		} catch (Exception e) {
				List = null;
		}
		
		
		return List;
	}
	
	/**
	 * Same join as GetClassInfoByWeek, limited to slots in the given week whose days value equals
	 * the given one.
	 */
	@Override
	public List<ClassInfo> GetClassByDays(int Weeks, int days) {
		
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		
		List<ClassInfo> List;
		
		try {
			
			List<ClassTimeLocaItem> ClassTLList = GetClassTimeAndLocaBydays(Weeks, days);
			
			List = new ArrayList<ClassInfo>();
			
			for(int i = 0; i < ClassTLList.size(); i++) {
				
			   ClassItem classItem = findClass(ClassTLList.get(i).getClassID());
			   if(classItem == null) continue;
			 
				ClassInfo Item = new ClassInfo();
				Item.setId(Integer.parseInt(classItem.getID()));
				Item.setClassCode(classItem.getClassID());
				Item.setClassname(classItem.getClassName());
				Item.setFromClassNum(ClassTLList.get(i).getStart());
				Item.setClassNumLen(ClassTLList.get(i).getLenth());
				Item.setWeekday(ClassTLList.get(i).getDays());
				Item.setClassRoom(ClassTLList.get(i).getClassroom());
				
				List.add(Item);
			}
			
		} catch (Exception e) {
				List = null;
		}
		
		
		return List;
	}
	
	
	/**
	 * Flattens all classes into one ClassInfo per slot, so a class with three slots gives three
	 * entries and one with no slots gives none. If getAllClass returns null, the size call throws
	 * and the result becomes null.
	 */
	@Override
	public List<ClassInfo> getAllClassInfo() {
		
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		
		List<ClassInfo> List;
		
		try {
			
			List<ClassItem>  ClassList = getAllClass();
			List = new ArrayList<ClassInfo>();
			
			for(int i = 0; i < ClassList.size(); i++) {
			
			List<ClassTimeLocaItem> ClassTLList =  GetClassTimeAndLocaByCode(ClassList.get(i).getClassID());
				
			      if(ClassTLList != null) {
			    	  
				  for(int j=0; j<ClassTLList.size(); j++) {
			         ClassInfo Item = new ClassInfo();
				     Item.setId(Integer.parseInt(ClassList.get(i).getID()));
				     Item.setClassCode(ClassList.get(i).getClassID());
				     Item.setClassname(ClassList.get(i).getClassName());
				     Item.setFromClassNum(ClassTLList.get(j).getStart());
				     Item.setClassNumLen(ClassTLList.get(j).getLenth());
				     Item.setWeekday(ClassTLList.get(j).getDays());
				     Item.setClassRoom(ClassTLList.get(j).getClassroom());
				     
				     List.add(Item);
				  }
			   }
			}
		} catch (Exception e) {
				List = null;
		}
		
		return List;
	}

	/**
	 * Finds classes whose period column equals the given value and returns one ClassInfo per slot.
	 * If a class's slot lookup returns null, the size call throws and the whole result becomes
	 * null.
	 */
	@Override
	public List<ClassInfo> GetClassInfoByTermID(String TermID) {
		
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		List<ClassInfo> List;
		
	 	try {
	 		Cursor cursor = this.resolver.query(ClassUri, null, "period=?", new String[] {String.valueOf(TermID)}, null);  
			   
		    List<ClassItem> classList = cursorToClassItem (cursor);
		    List = new ArrayList<ClassInfo>();

		   if(classList != null){
		   for (int i = 0; i < classList.size(); i++) {
				
			   classList.get(i).setClasstime(GetClassTimeAndLocaByCode(classList.get(i).getClassID()));
			   for(int j = 0; j < classList.get(i).getClasstime().size(); j++) {
				      ClassInfo Item = new ClassInfo();
					  Item.setId(Integer.parseInt(classList.get(i).getID()));
					  Item.setClassCode(classList.get(i).getClassID());
					  Item.setClassname(classList.get(i).getClassName());
					  Item.setFromClassNum(classList.get(i).getClasstime().get(j).getStart());
					  Item.setClassNumLen(classList.get(i).getClasstime().get(j).getLenth());
					  Item.setWeekday(classList.get(i).getClasstime().get(j).getDays());
					  Item.setClassRoom(classList.get(i).getClasstime().get(j).getClassroom());
					
					  List.add(Item);
			   }
		   }
		   } else {
			 List =  null;
		   }
	 	} catch (Exception e) {
	 		 e.printStackTrace();
			 List = null;
	 	}
		
		
		return List;
	}
	
	/**
	 * Returns the slots stored for one class id, or an empty list when there are none; any
	 * exception is swallowed and gives null, which callers that call size on it must handle.
	 */
	@Override
	public List<ClassTimeLocaItem> GetClassTimeAndLocaByCode(String ClassID) {
		
		 List<ClassTimeLocaItem> List = null;
	
		 try {
			 
			 if(this.resolver == null) {
					this.resolver = this.context.getContentResolver();
			 }
			
		 	Cursor cursor = this.resolver.query(ClassTimeUri, null, ClassTimeAndLocationColumns.CLASSID+" = ?", new String[] {String.valueOf(ClassID)}, null);  
		   
		    List = cursorToClassTL (cursor);
		    
		} catch (Exception e) {
		}
	
		return List;
	}
	
	@Override
	public List<ClassTimeLocaItem> GetClassTimeAndLocaByWeek(int Week) {
		
		 List<ClassTimeLocaItem> List = null;
	
		 try {
			 
			 if(this.resolver == null) {
					this.resolver = this.context.getContentResolver();
			 }
			
		 	// Weeks are stored wrapped as wNw, so the pattern for week 3 is %w3w%: it matches
		 	// "w1w,w3w" but not "w13w", whose text has 3w only after w1.
		 	Cursor cursor = this.resolver.query(ClassTimeUri, null, ClassTimeAndLocationColumns.WEEK+" like '%w"+String.valueOf(Week)+"w%'", null,null);  
		   
		    List = cursorToClassTL (cursor);
		    
		} catch (Exception e) {
		}
	
		return List;
	}
	
	
	@Override
	public List<ClassTimeLocaItem> GetClassTimeAndLocaBydays(int Week, int days) {
		
		 List<ClassTimeLocaItem> List = null;
	
		 try {
			 
			 if(this.resolver == null) {
					this.resolver = this.context.getContentResolver();
			 }
			
		 	// Adds an exact days match to the week pattern; both values are ints, so the
		 	// concatenated SQL holds only digits in those places.
		 	Cursor cursor = this.resolver.query(ClassTimeUri, null, ClassTimeAndLocationColumns.WEEK+" like '%w"+String.valueOf(Week)+"w%'"+" and "+ClassTimeAndLocationColumns.DAYS+"="+days, null,null);  
		   
		    List = cursorToClassTL (cursor);
		    
		} catch (Exception e) {
		}
	
		return List;
	}
	
	@Override
	public List<ClassTimeLocaItem> GetClassTimeAndLocation() {
		
		 List<ClassTimeLocaItem> List = null;
	
		 try {
			 
			 if(this.resolver == null) {
					this.resolver = this.context.getContentResolver();
			 }
			
		 	Cursor cursor = this.resolver.query(ClassTimeUri, new String[] {"*"}, null, null,null);  
		   
		    List = cursorToClassTL (cursor);
		    
		} catch (Exception e) {
		}
		return List;
	}
	
	/**
	 * Removes the class row and all its slots by class id. Errors are swallowed, and the broadcast
	 * is sent even when a delete threw.
	 */
	@Override
	public void DeleteClass(String CLASSCODE) {

		    try {
			
		        if(this.resolver == null) {
			         this.resolver = this.context.getContentResolver();
		        }
		
		        this.resolver.delete(ClassUri, "classid = ?", new String[] {String.valueOf(CLASSCODE)});
		        this.resolver.delete(ClassTimeUri, ClassTimeAndLocationColumns.CLASSID+" = ?", new String[] {String.valueOf(CLASSCODE)});
			
		   } catch (Exception e) {
		   }
				Intent it = new Intent();
		        it.setAction("com.quanquan.UpdateClass");
		        context.sendBroadcast(it);
	   }

	/**
	 * Empties both tables, returning true and broadcasting on success. If a delete throws it
	 * returns false without broadcasting; when only the second delete throws, the classes are gone
	 * but the slots remain.
	 */
	@Override
	public boolean ClearData() {
		
		if(this.resolver == null) {
			this.resolver = this.context.getContentResolver();
		}
		
		try {
			this.resolver.delete(ClassUri, null, null);
			this.resolver.delete(ClassTimeUri, null, null); 
		} catch (Exception e) {
			return false;
		}
		
		Intent it = new Intent();
        it.setAction("com.quanquan.UpdateClass");
        context.sendBroadcast(it);
        
		return true;
	}
	

	/**
	 * Maps a class to the column keys that cursorToClassItem reads back, so a key renamed here
	 * must be renamed there too. The share flag goes in as 1 or 0, and _ID is not written, so the
	 * provider assigns it.
	 */
	private ContentValues getArgsFromClass(ClassItem c) {
		ContentValues args = new ContentValues();
		args.put("classid",c.getClassID());
		args.put("classname",c.getClassName());
		args.put("creator",c.getCreator());
		args.put("teacher",c.getTeacher());
		args.put("attendnubmer",c.getAttendNubmer());
		args.put("status",c.getStatus());
		args.put("type", c.getType());
		args.put("university", c.getUniversity());
		args.put("academy", c.getAcademy());
		args.put("credit", c.getCredit());
		args.put("gread", c.getGread());
		args.put("isshare", c.isShare()?1:0);
		args.put("period", c.getPeriod());
		args.put("quanquanid", c.getQuanQuanID());
		args.put("details", c.getDetails());
		return args;
	}
	

	/**
	 * Turns each cursor row into a ClassItem and closes the cursor. A null cursor gives an empty
	 * list, and so does an empty one, since moveToFirst leaves it after the last row. Share reads
	 * as true for any stored value above zero.
	 */
	private List<ClassItem> cursorToClassItem(Cursor cursor) {
		List<ClassItem> classList = new ArrayList<ClassItem>();
        if (cursor != null) {
            int indexId = cursor.getColumnIndex(BaseColumns._ID);
            int indexClassID = cursor.getColumnIndex("classid");
            int indexName = cursor.getColumnIndex("classname");
            int indexCreator = cursor.getColumnIndex("creator");
            int indexTeacher = cursor.getColumnIndex("teacher");
            int indexAttendNumber = cursor.getColumnIndex("attendnubmer");
            int indexStatus = cursor.getColumnIndex("status");
            int indexType = cursor.getColumnIndex("type");
            int indexUnivetsity = cursor.getColumnIndex("university");
            int indexAcademy = cursor.getColumnIndex("academy");
            int indexCredit = cursor.getColumnIndex("credit");
            int indexGread = cursor.getColumnIndex("gread");
            int indexIsShare = cursor.getColumnIndex("isshare");
            int indexPeriod = cursor.getColumnIndex("period");
            int indexQuanQuanID = cursor.getColumnIndex("quanquanid");
            int indexDetails =  cursor.getColumnIndex("details");
            
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	ClassItem ClassItem = new ClassItem();
            	ClassItem.setID(cursor.getString(indexId));
            	ClassItem.setClassID(cursor.getString(indexClassID));
            	ClassItem.setClassName(cursor.getString(indexName));
            	ClassItem.setCreator(cursor.getString(indexCreator));
            	ClassItem.setTeacher(cursor.getString((indexTeacher)));
            	ClassItem.setAttendNubmer(cursor.getInt((indexAttendNumber)));
            	ClassItem.setStatus(cursor.getInt(indexStatus));
            	ClassItem.setType(cursor.getString(indexType));
            	ClassItem.setUniversity(cursor.getString(indexUnivetsity));
            	ClassItem.setAcademy(cursor.getString(indexAcademy));
            	ClassItem.setCredit(cursor.getString(indexCredit));
            	ClassItem.setGread(cursor.getString(indexGread));
            	ClassItem.setShare(cursor.getInt(indexIsShare)>0?true:false);
            	ClassItem.setPeriod(cursor.getString(indexPeriod));
            	ClassItem.setDetails(cursor.getString(indexDetails));
            	ClassItem.setQuanQuanID(cursor.getString(indexQuanQuanID));
            	
                classList.add(ClassItem);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return classList;
	}
	
	/**
	 * Maps a slot to its table's columns; the week column takes the weeks string that
	 * cursorToClassTL splits back into numbers.
	 */
	private ContentValues getArgsFromClassTL(ClassTimeLocaItem c) {
		ContentValues args = new ContentValues();
		args.put(ClassTimeAndLocationColumns.CLASSID, c.getClassID());
		args.put(ClassTimeAndLocationColumns.WEEK,c.getWeeksStr());
		args.put(ClassTimeAndLocationColumns.DAYS,c.getDays());
		args.put(ClassTimeAndLocationColumns.STARTHOURS,c.getStart());
		args.put(ClassTimeAndLocationColumns.LENTHHOURS,c.getLenth());
		args.put(ClassTimeAndLocationColumns.LOCATION,c.getClassroom());
		return args;
	}
	

	/**
	 * Builds slots from cursor rows and closes the cursor; a null cursor gives an empty list.
	 */
	private List<ClassTimeLocaItem> cursorToClassTL(Cursor cursor) {
		List<ClassTimeLocaItem> classList = new ArrayList<ClassTimeLocaItem>();
        if (cursor != null) {
            int indexId = cursor.getColumnIndex(BaseColumns._ID);
            int indexClassID = cursor.getColumnIndex(ClassTimeAndLocationColumns.CLASSID);
            int indexWeek = cursor.getColumnIndex(ClassTimeAndLocationColumns.WEEK);
            int indexDay = cursor.getColumnIndex(ClassTimeAndLocationColumns.DAYS);
            int indexStart = cursor.getColumnIndex(ClassTimeAndLocationColumns.STARTHOURS);
            int indexLenth = cursor.getColumnIndex(ClassTimeAndLocationColumns.LENTHHOURS);
            int indexLocation = cursor.getColumnIndex(ClassTimeAndLocationColumns.LOCATION);
            
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	ClassTimeLocaItem ClassInfo = new ClassTimeLocaItem();
            	ClassInfo.setId(cursor.getLong(indexId));
            	// weeks are stored as "w1w,w2w,..."
            	String []tmp = cursor.getString(indexWeek).replace("w", "").split(",");
            	// "w1w,w13w" becomes "1,13", then [1, 13]. An empty week value gives no weeks; a null
            	// one throws, and the query methods turn that into a null result.
            	List<Integer> Weeks = new ArrayList<Integer>();
            	
            	for (int i=0;i<tmp.length;i++) {
            	   if(!"".equals(tmp[i])) Weeks.add(Integer.parseInt(tmp[i]));
            	} 
            	
            	ClassInfo.setClassID(cursor.getString(indexClassID));
            	ClassInfo.setWeeks(Weeks);
            	ClassInfo.setDays(cursor.getInt(indexDay));
            	ClassInfo.setStart(cursor.getInt((indexStart)));
            	ClassInfo.setLenth(cursor.getInt((indexLenth)));
            	ClassInfo.setClassroom(cursor.getString(indexLocation));
            	
            	classList.add(ClassInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return classList;
	}
	
}
