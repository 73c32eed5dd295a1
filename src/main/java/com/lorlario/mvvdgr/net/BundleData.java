/*
 * Key/value bundle read from CSV columns B and C. Each column is a colon-separated list of
 * key=value entries, parsed into a map on the first lookup. String values stay text. Int values go
 * through Integer.valueOf, so a non-numeric value throws NumberFormatException when it is first
 * read.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.lcsv.Column;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BundleData {

    public final static BundleData EMPTY = new BundleData();

    @Column(name = "B") String stringValues;
    @Column(name = "C") String intValues;

    Map<String, String> str_map = new HashMap<>();
    Map<String, Integer> int_map = new HashMap<>();

    /**
     * Splits on ':' and cuts each trimmed entry at its first '=': "hp=10:name=a=b" yields hp→10
     * and name→a=b. An entry without '=' or a repeated key throws IllegalArgumentException.
     */
    private static void cache_strs_helper(Map<String, String> dest, String strs){
        if(strs == null || strs.length() == 0 ) return;

        String[] arr = strs.split(":");
        String key, value;
        int index;

        for(String str: arr){
            str = str.trim();
            index = str.indexOf('=');
            if(index < 0){
                throw new IllegalArgumentException("illegal character data = " + str);
            }
            key = str.substring(0, index);
            value = str.substring(index + 1);
            if(dest.containsKey(key)){
                throw new IllegalArgumentException("duplicate key exists: key=" + key);
            }
            dest.put(key, value);
        }
    }

    public String getString(String key, String defaultValue){
        var v = str_map.get(key);
        // Parsing runs only while the map is still empty, so it normally happens once; if the
        // source holds no entries, it runs again on each miss.
        if(v == null && stringValues != null && str_map.size() == 0){
            // lazy load
            cache_strs_helper(str_map, stringValues);
            v = str_map.get(key);
        }
        return v == null ? defaultValue : v;
    }

    public static String getString(String[] data, String key, String defaultValue){
        if(data != null){
            int key_len = key.length();
            for(String line : data){
                line = line.trim();
                // Matches the first trimmed line that starts with the key followed by '='. Key
                // "hp" takes "5" from "hp=5" but skips "hpx=5". The length check keeps charAt in
                // bounds when a line equals the key.
                if(compare(key, line, 0) && line.length() != key_len){
                    var c = line.charAt(key_len);
                    if(c == '=') return line.substring(key_len + 1);
                }
            }
        }
        return defaultValue;
    }

    private static boolean compare(String str, CharSequence line, int offset) {
        if(str.length() + offset > line.length()) return false;
        for(int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != line.charAt(offset + i)) return false;
        }
        return true;
    }

    public int getInt(String key, int defaultValue){
        var v = int_map.get(key);
        if(v == null && intValues != null && int_map.size() == 0){
            // lazy load
            var m_str = new HashMap<String, String>();
            cache_strs_helper(m_str, intValues);
            for(var k : m_str.keySet()){
                int_map.put(k, Integer.valueOf(m_str.get(k)));
            }
            v = int_map.get(key);
        }
        return v == null ? defaultValue : v;
    }

    /**
     * The key sets stay empty until the matching getter has triggered parsing, and the returned
     * set is a live view of the map.
     */
    public Set<String> getIntKeys(){ return int_map == null ? new HashSet<>() : int_map.keySet(); }

    public String getIntValues(){ return intValues; }

    public Set<String> getStringKeys(){ return str_map == null ? new HashSet<>() : str_map.keySet(); }

    public String getStringValues() { return stringValues; }
}
