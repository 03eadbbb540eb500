/*
 * Lookup table: index 0 holds 0, index 1 gives 7, and indexes 2 to 7 give 1 to 6.
 */
package com.lorrilix.client.utils;

public class DayOfWeek
{
	//Sunday\Monday\.......\Saturday
	public static int [] DayOfWeek = new int[]{0,7,1,2,3,4,5,6};
}
