/*
 * Prints messages to standard output with a fixed prefix.
 */
package com.lorrilix.client.utils;

public class MyLog {

    public static void log(String message) {
        System.out.println("ringapp: " + message);
    }

}
