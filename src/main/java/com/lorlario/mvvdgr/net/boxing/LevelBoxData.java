/*
 * One level row bound to table columns B to F: the rube name, the birth position, and two encoded
 * key-value strings. getInt and getString parse their string on first use into a map, cache it and
 * return the default for absent keys.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.lorlario.mvvdgr.lcsv.Column;
import com.lorlario.mvvdgr.some.DataSourceUtils;

import java.util.Map;

public class LevelBoxData {
    Map<String, String> stringMap;
    Map<String, Integer> integerMap;
    
    @Column(name = "B")
    String rube_name;
    @Column(name = "C")
    int bornX;
    @Column(name = "D")
    int bornY;
    @Column(name = "E")
    String int_str;
    
    
    @Column(name = "F")
    String str_str;

    
    
    public int getInt(String key, int def) {
        if (integerMap == null) {
            // An empty or null string is not cached, so later calls check it again.
            if (int_str == null || int_str.length() == 0) {
                return def;
            }
            // Passes ':' and '=' as the two separator characters to the parser.
            integerMap = DataSourceUtils.parse_to_int_map_helper(
                    null, int_str, ':',
                    '=');
        }
        
        Integer v = integerMap.get(key);
    
        // Missing keys give the default; once built, the cached map is kept even if int_str
        // changes.
        return v != null ? v : def;
    }
    
    public String getString(String key, String def) {
        if (stringMap == null) {
            if (str_str == null || str_str.length() == 0) {
                return def;
            }
            stringMap = DataSourceUtils.parse_to_str_map_helper(
                    null, str_str, ':',
                    '=');
        }
        
        String v = stringMap.get(key);
    
        // Same lookup rule as getInt, over the column F string.
        return v != null ? v : def;
    }
    
    public String name() {
        return rube_name;
    }
    
}
