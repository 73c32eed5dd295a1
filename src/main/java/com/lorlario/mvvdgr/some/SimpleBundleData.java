/*
 * A MapBundle filled eagerly from separator-delimited text through the static parse methods; the
 * private constructor means instances come only from parse.
 */
package com.lorlario.mvvdgr.some;

public class SimpleBundleData extends MapBundle{

    private SimpleBundleData(){

    }

    public static SimpleBundleData parse (String strS, String strI) {
        return parse(strS, strI, DataSource.DEFAULT_PAIR_SEPARATOR, DataSource.DEFAULT_KEY_VALUE_SEPARATOR);
    }

    public static SimpleBundleData parse (String strS, String strI,
                                          char pair_separor, char kv_separator) {
        SimpleBundleData bundle = new SimpleBundleData();
        // Null or empty text leaves that map empty, while malformed pairs or non-numeric ints
        // throw here.
        DataSourceUtils.parse_to_str_map_helper(bundle.getStrMap(), strS, pair_separor, kv_separator);
        DataSourceUtils.parse_to_int_map_helper(bundle.getIntMap(), strI, pair_separor, kv_separator);
        return bundle;
    }

}
