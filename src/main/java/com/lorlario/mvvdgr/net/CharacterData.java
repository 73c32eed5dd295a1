/*
 * CSV row describing a character: its id, its Spine key, a hit-box offset and size, and two
 * colon-separated key=value lists of string and integer extras. The lists are parsed into maps on
 * the first lookup. Parsing works as in BundleData, except that a repeated key does not throw; the
 * later entry overwrites the earlier one.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.lcsv.Column;

import java.util.HashMap;
import java.util.Map;

public class CharacterData{
    public final static String TAG = "char-data";

    @Column(name = "A") String id;
    @Column(name = "B") String spine_key;
    @Column(name = "C") public int hit_x;
    @Column(name = "D") public int hit_y;
    @Column(name = "E") public int hit_width;
    @Column(name = "F") public int hit_height;
    @Column(name = "G") String stringValues;
    @Column(name = "H") String intValues;

    Map<String, String> str_map = new HashMap<>();
    Map<String, Integer> int_map = new HashMap<>();

    public String id(){return id;}

    public String spineKey(){return spine_key;}

    public String getString(String key, String defaultValue){
        var v = str_map.get(key);
        // Parsing runs only while the map is empty, so a source with no entries is parsed again on
        // every miss.
        if(v == null && stringValues != null && str_map.size() == 0){
            // lazy load
            cache_strs_helper(str_map, stringValues);
            v = str_map.get(key);
        }
        return v == null ? defaultValue : v;
    }

    static private void cache_strs_helper(Map<String, String> dest, String strs){
        if(strs == null || strs.length() == 0 ) return;

        // For "hp=10:speed=3" the map gets hp→10 and speed→3. A value keeps everything after the
        // first '=', and an entry without '=' throws IllegalArgumentException.
        String[] arr = strs.split(":");
        String key, value;
        int index;

        for(String entry: arr){
            entry = entry.trim();
            index = entry.indexOf('=');
            if(index < 0){
                throw new IllegalArgumentException("illegal character data = " + entry);
            }
            key = entry.substring(0, index);
            value = entry.substring(index + 1);
            dest.put(key, value);
        }
    }

    public static String getString(String[] data, String key, String defaultValue){
        if(data != null){
            int key_len = key.length();
            for(String line : data){
                line = line.trim();
                // Returns the text after "key=" from the first matching trimmed line. A line that
                // is only the key, or that has another character right after the key, is skipped.
                if(compare(key, line, 0) && line.length() != key_len){
                    var c = line.charAt(key_len);
                    if(c == '=') return line.substring(key_len + 1);
                }
            }
        }
        return defaultValue;
    }

    private static boolean compare(String key, CharSequence line, int offset) {
        if(key.length() + offset > line.length()) return false;
        for(int i = 0; i < key.length(); i++) {
            if (key.charAt(i) != line.charAt(offset + i)) return false;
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
                // Integer.valueOf throws NumberFormatException on a non-numeric value, so a bad
                // entry fails at the first getInt call rather than when the row is loaded.
                int_map.put(k, Integer.valueOf(m_str.get(k)));
            }
            v = int_map.get(key);
        }
        return v == null ? defaultValue : v;
    }

    public String getIntValues(){ return intValues; }

    public String getStringValues() { return stringValues; }

}
