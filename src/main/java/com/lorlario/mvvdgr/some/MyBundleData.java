/*
 * A DataSource that holds its ints and strings as raw separator-delimited text and parses each
 * kind into a map on first read, then caches the map. A null text means that kind has no entries,
 * so reads return their default and key listings are empty. Parse errors therefore surface on the
 * first read, not in the constructor. The static getString scans an array of key=value strings,
 * with '=' fixed as the separator.
 */
package com.lorlario.mvvdgr.some;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyBundleData extends AbstractDataSource {

    Map<String, String> str_map;
    Map<String, Integer> int_map;
    String stringValues, intValues; // k=v:k=v with the default separators
    char pair_separator, key_val_separator;

    public MyBundleData(String stringValues, String intValues) {
        this(stringValues, intValues, DataSource.DEFAULT_PAIR_SEPARATOR, DataSource.DEFAULT_KEY_VALUE_SEPARATOR);
    }

    public MyBundleData(String stringValues, String intValues, char pair_separator, char key_val_separator) {
        this.stringValues = stringValues;
        this.intValues = intValues;
        this.pair_separator = pair_separator;
        this.key_val_separator = key_val_separator;
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) {
        // The text is parsed once and the map reused after that. A null intValues leaves int_map
        // null, so every call returns the default.
        Map<String, Integer> map = int_map;
        if (map == null) {
            if (intValues == null) {
                map = null;
            } else {
                int_map = map = cache_int_map(intValues);
            }
        }
        Integer I = map == null ? null : map.get(key);
        return I == null ? defaultValue : I;
    }

    @Override
    public Set<String> getIntKeys() {
        if (int_map != null) {
            return int_map.keySet();
        }
        // A null text gets a fresh empty set on each call, and nothing is cached.
        if (intValues == null) {
            return new HashSet<String>();
        }
        int_map = cache_int_map(intValues);
        return int_map.keySet();
    }

    @Override
    public String getString(String key, String defaultValue) {
        Map<String, String> map = str_map;
        if (map == null) {
            if (stringValues == null) {
                map = null;
            } else {
                str_map = map = cache_str_map(stringValues);
            }
        }
        String S = map == null ? null : map.get(key);
        return S == null ? defaultValue : S;
    }

    @Override
    public Set<String> getStringKeys() {
        if (str_map != null) {
            return str_map.keySet();
        }
        if (stringValues == null) {
            return new HashSet<String>();
        }
        str_map = cache_str_map(stringValues);
        return str_map.keySet();

    }

    private Map<String, Integer> cache_int_map(String str) {
        // Values go through Integer.valueOf, so a non-numeric value such as "a=x" throws
        // NumberFormatException on the first int read.
        Map<String, String> tmp = cache_str_map(str);
        Map<String, Integer> ret = new HashMap<String, Integer>();
        for (String key : tmp.keySet()) {
            ret.put(key, Integer.valueOf(tmp.get(key)));
        }
        return ret;
    }

    private Map<String, String> cache_str_map(String str) {
        Map<String, String> map = new HashMap<String, String>();
        parse_to_str_map_helper(map, str, pair_separator, key_val_separator);
        return map;
    }



    private static void parse_to_str_map_helper(Map<String, String> map, String str, char pair_sepa, char kv_sepa) {
        // Null or empty text leaves the map empty, rather than returning null as the
        // DataSourceUtils version does.
        if (str == null || str.length() == 0) {
            return;
        }

        // String.split treats the separator as a regular expression. Each pair is trimmed and
        // split at the first separator, and a repeated key keeps its last value.
        String[] pairs = str.split(pair_sepa + "");
        String pair, key, val;
        int kv;
        for (int i = 0, t = pairs.length; i < t; i++) {
            pair = pairs[i].trim();
            kv = pair.indexOf(kv_sepa);
            if (kv < 0)
                throw new IllegalArgumentException("KV separator not found, illegal character data = " + pair);
            key = pair.substring(0, kv);
            val = pair.substring(kv + 1);
            map.put(key, val);
        }
    }

    /**
     * True when key occurs in line starting at index. It is false if that would run past the end
     * of line.
     */
    private static boolean compare(String key, CharSequence line, int index) {
        int t = key.length();
        if (index + t > line.length())
            return false;
        for (int i = 0; i < t; i++)
            if (key.charAt(i) != line.charAt(index + i))
                return false;
        return true;
    }

    public String getIntValues() {
        return intValues;
    }

    public String getStringValues() {
        return stringValues;
    }

    /**
     * String[] ss: "coin=10", "gene=5", ...
     * coin -> 10
     * gene -> 5
     */
    public static String getString(String[] ss, String key, String defaultValue) {
        if (ss != null){
            int t_key = key.length();
            String pair;
            // pos stays 0, so compare only checks that the pair starts with key.
            int pos = 0;
            for (int i = 0, m = ss.length; i < m; i++) {
                pair = ss[i].trim();
                // A match needs key followed directly by '='. With key "gene", "gene=5" returns
                // "5", while key "co" against "coin=10" fails because the third character is 'i'.
                // A null array returns defaultValue.
                if (compare(key, pair, pos) && pair.length() != t_key && pair.charAt(t_key) == '=') {
                    return pair.substring(t_key + 1);
                }
            }
        }
        return defaultValue;
    }
}
