/*
 * Merges two JSON strings, each holding an array under one fixed key, into a single object that
 * carries the union of their string elements.
 */
package com.huawei.hms.framework.network.grs.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class n
{
    public static String a(String s, String s1)
        throws JSONException
    {
        // Equal inputs are returned unchanged without parsing. s must be non-null, or equals
        // throws.
        if(!s.equals(s1))
            s = b(s, s1);
        return s;
    }

    // merges the arrays stored under the same key of both objects, without duplicates
    private static String b(String s, String s1)
        throws JSONException
    {
        // The HashSet drops duplicates, so ["x","y"] and ["y","z"] merge to three items in no
        // fixed order.
        HashSet hashset = new HashSet();
        String s2 = StringDecoder._se_v1("").intern();
        JSONObject jsonobject;
        JSONArray jsonarray;
        int i;
        // An empty or null side is skipped, so merging with it keeps only the other side's items.
        if(!TextUtils.isEmpty(s))
        {
            jsonobject = new JSONObject(s);
            jsonarray = jsonobject.getJSONArray(s2);
            i = 0;
            do
            {
                if(i >= jsonarray.length())
                    break;
                hashset.add(jsonarray.getString(i));
                i++;
            } while(true);
        }
        if(!TextUtils.isEmpty(s1))
        {
            jsonobject = new JSONObject(s1);
            jsonarray = jsonobject.getJSONArray(s2);
            i = 0;
            do
            {
                if(i >= jsonarray.length())
                    break;
                hashset.add(jsonarray.getString(i));
                i++;
            } while(true);
        }
        s = "";
        // When neither side gives any items, the result is the empty string rather than an object
        // holding an empty array.
        if(!hashset.isEmpty())
        {
            JSONObject result = new JSONObject();
            JSONArray array = new JSONArray();
            for(Object item : hashset)
                array.put(item);
            result.put(s2, array);
            s = result.toString();
        }
        return s;
    }
}
