/*
 * Splits a query string into key-value pairs in a HashMap, with overloads that pick out one key,
 * default the separator to '&' and default isWebsite to false. Values are not URL-decoded.
 */
package com.lorrilix.client.tools;

import java.util.HashMap;

public class GetParam {
    /**
     * 从url中获取单个传值
     */
    public static String getParam(String source, String key, boolean isWebsite, char Separator) {
        HashMap<String, String> hm = getParam(source, isWebsite, Separator);
        return hm.get(key);
    }

    public static String getParam(String source, String key, char Separator) {
        return getParam(source, key, false, Separator);
    }

    public static String getParam(String source, String key, boolean isWebsite) {
        return getParam(source, key, isWebsite, '&');
    }

    public static String getParam(String source, String key) {
        return getParam(source, key, false, '&');
    }

    public static HashMap<String, String> getParam(String Source) {
        return getParam(Source, false, '&');
    }

    public static HashMap<String, String> getParam(String Source, boolean isWebsite) {
        return getParam(Source, isWebsite, '&');
    }

    public static HashMap<String, String> getParam(String Source, boolean isWebsite, char Separator) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (isWebsite)
            Source = Source.substring(Source.indexOf("?") + 1);
        char result[] = Source.toCharArray();
        int iNameStart = 0;
        int iValueStart = 0;
        boolean param_changed = false;
        String key = null;
        for (int i = 0; i < Source.length(); i++) {
            // Each '=' resets the key to everything since the last separator, so "a=b=c" yields
            // key "a=b" with value "c".
            if (result[i] == ('=')) {
                key = Source.substring(iNameStart, i);
                iValueStart = i + 1;
                param_changed = true;
            }
            if (result[i] == Separator) {
                String value = Source.substring(iValueStart, i);
                // A segment with no '=' is dropped, and a repeated key keeps its last value, so
                // "a=1&b&a=2" yields {a=2}.
                if (param_changed)
                    params.put(key, value);
                param_changed = false;
                iNameStart = i + 1;
            }
        }
        // The last pair has no trailing separator, so it is stored here after the loop.
        if (param_changed) {
            String value = Source.substring(iValueStart, Source.length());
            params.put(key, value);
        }
        return params;
    }
}
