/*
 * Static helpers shared by the DataSource classes: dumping and merging sources, parsing
 * separator-delimited key=value text into maps, first-hit lookups across several sources, and map
 * reads with defaults.
 */
package com.lorlario.mvvdgr.some;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * DataSource的一些基础实现
 */
public class DataSourceUtils {

    private DataSourceUtils(){}

    /**
     * Appends each string entry as key="value", then each int entry as key=value, each followed by
     * a comma and a newline. The order follows the sets' iteration order.
     */
    public static StringBuilder string(StringBuilder builder, DataSource ds) {
        Set<String> keys = ds.getStringKeys();
        for (String key: keys) {
            builder.append(key).append('=').append('"').append(ds.getString(key)).append('"').append(",\n");
        }
        keys = ds.getIntKeys();
        for (String key: keys) {
            builder.append(key).append('=').append(ds.getInt(key)).append(",\n");
        }
        return builder;
    }

    /**
     * Copies entries into accum, creating a MapBundle if accum is null. A key already present is
     * never overwritten, so accum's own entries win, and then earlier sources win over later ones:
     * sources giving a=1 and then a=2 leave a=1.
     */
    public static DataSource merge(MapBundle accum, DataSource... dss) {
        if (accum == null) {
            accum = new MapBundle();
        }
        Map<String, String> strMap = accum.getStrMap();
        Map<String, Integer> intMap = accum.getIntMap();

        Set<String> keys;
        for (DataSource ds: dss) {
            keys = ds.getStringKeys();
            for (String key: keys) {
                if (!strMap.containsKey(key)) {
                    strMap.put(key, ds.getString(key));
                }
            }
            keys = ds.getIntKeys();
            for (String key: keys) {
                if (!intMap.containsKey(key)) {
                    intMap.put(key, ds.getInt(key));
                }
            }
        }
        return accum;
    }

    public static Map<String, Integer> parse_to_int_map_helper(
            Map<String, Integer> map, String str, char pair_sepa, char kv_sepa) {
        if (map == null) {
            map = new HashMap<String, Integer>();
        }
        // Values are parsed as strings first and then converted with Integer.valueOf, which throws
        // NumberFormatException for text such as "x" or " 5".
        Map<String, String> tmp = parse_to_str_map_helper(new HashMap<String, String>(), str, pair_sepa, kv_sepa);
        // an empty or null input yields no map
        if (tmp != null) {
            for (String key: tmp.keySet()) {
                map.put(key, Integer.valueOf(tmp.get(key)));
            }
        }
        return map;
    }

    public static Map<String, String> parse_to_str_map_helper(
            Map<String, String> map, String str, char pair_sepa, char kv_sepa) {
        // The given map is left untouched in this case.
        if (str == null || str.length() == 0) {
            return null;
        }
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // String.split takes a regular expression and drops trailing empty strings. So "a=1:"
        // yields one pair, but an empty pair in the middle, as in "a=1::b=2", fails the check
        // below.
        String[] pairs = str.split(pair_sepa + "");
        String pair, key, val;
        int kv;
        for (int i = 0, t = pairs.length; i < t; i++) {
            pair = pairs[i].trim();
            kv = pair.indexOf(kv_sepa);
            if (kv < 0) {
                throw new IllegalArgumentException("KV separator not found, illegal character data = " + pair);
            }
            // Only the whole pair is trimmed, and it is split at the first separator: "k=a=b"
            // gives key k and value a=b. A repeated key keeps its last value.
            key = pair.substring(0, kv);
            val = pair.substring(kv + 1);
            map.put(key, val);
        }
        return map;
    }


    /**
     * Uses the same rule as DataRandomI.getInt: the default when key is absent, the plain value
     * when key plus suffix is absent, and otherwise a random value from the first bound toward the
     * second.
     */
    public static int getIntR(DataSource ds, String key, int defaultValue, String suffix) {
        Integer v1 = ds.getInt(key, (Integer) null);
        if (v1 == null) {
            return defaultValue;
        }
        Integer v2 = ds.getInt(key + suffix, (Integer) null);
        if (v2 == null) {
            return v1;
        }
        return v1 + (int) (Math.random() * (v2 - v1));
    }

    /****************************************/
    /*            get w defs                */
    /****************************************/
    public static String getString(String key, String defaultValue, DataSource... dss) {
        String res = null;
        // The first source with a non-null value wins; with no sources the default is returned.
        for (DataSource ds : dss) {
            res = ds.getString(key, null);
            if (res != null) return res;
        }
        return defaultValue;
    }

    public static String getString(String key, DataSource... dss) {
        String ret = getString(key, null, dss);
        if (ret == null) {
            throw new NoSuchElementException("not found string with key=" + key);
        }
        return ret;
    }

    public static Integer getInt(String key, Integer defaultValue, DataSource... dss) {
        Integer res = null;
        for (DataSource ds : dss) {
            res = ds.getInt(key, null);
            if (res != null) return res;
        }
        return defaultValue;
    }

    public static int getInt(String key, DataSource... dss) {
        Integer res = getInt(key, (Integer) null, dss);
        if (res == null) {
            throw new NoSuchElementException("not found int with key=" + key);
        }
        return res;
    }

    /**************************************/
    /*           Helpers                  */
    /**************************************/

    public static Integer retI(Map<String, Integer> map, String key, Integer defValue) {
        // A key mapped to null is treated the same as a missing key.
        Integer I = map.get(key);
        return I != null ? I : defValue;
    }

    public static String retS(Map<String, String> map, String key, String defValue) {
        String S = map.get(key);
        return S != null ? S : defValue;
    }

}
