/*
 * Converts between string lists and hash sets, and URL-encodes or URL-decodes strings as UTF-8.
 * Converting to a set drops duplicates, and converting back gives the set's iteration order.
 */
package com.lorrilix.client.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

public class DataTransfer {
	public static HashSet<String> Stringlist2Hashset(ArrayList<String> list) {
		HashSet<String> selection = new HashSet<String>();
		for (String string : list) {
			selection.add(string);
		}
		return selection;
	}

	public static ArrayList<String> Hashset2Stringlist(
			HashSet<String> hashSet) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String string : hashSet) {
			arrayList.add(string);
		}
		return arrayList;
	}

    public static String Decoder(String s) {
        String ret = s;
        try {
            ret = URLDecoder.decode(s,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Spaces become '+' and reserved characters are percent-escaped, so "a b&c" becomes "a+b%26c";
     * on an encoding error the input comes back unchanged.
     */
    public static String Encoder(String s) {
        String ret = s;
        try{
            ret =  URLEncoder.encode(s,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
