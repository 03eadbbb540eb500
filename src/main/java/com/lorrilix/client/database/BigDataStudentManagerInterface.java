package com.lorrilix.client.database;

import android.net.Uri;

import com.lorrilix.client.data.BigDataStudentItem;

import java.util.List;

/**
 * Access to locally stored big-data student rows keyed by user id. The bulk methods return counts,
 * not per-item results.
 */
public interface BigDataStudentManagerInterface {

	/**
	 *	create a student
	 * 	if fail return null
	 */
	 public Uri createStudent(BigDataStudentItem student);

	/**
	 * create students list
	 * return the number of students created successfully
	 */
	public long createStudents(List<BigDataStudentItem> array);
	

	/**
	 * delete one student by given student id
	 */
	public boolean deleteStudentById(String userId);


	/**
	 * update a student
	 * return the number of rows affected
	 */
	public int updateStudent( BigDataStudentItem student);
	/**
     * update students
     * return the number of rows affected
     */
	public long updateStudents(List<BigDataStudentItem> array);
	

	/**
	 * get student by user id
	 * if not found return null
	 */
	public BigDataStudentItem getStudentById(String userId);
	/**
     * delete all students
     */
	public boolean ClearData();

}
