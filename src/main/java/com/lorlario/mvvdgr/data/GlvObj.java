/*
 * Holds one row of the level table, with each field bound to a spreadsheet column letter by
 * @Column, and gives typed access to it. Besides fixed values (level number, type, item list and
 * three star strings), a row carries two free-form key=value strings. getInt and getString parse
 * these on first use and cache the result in integerMap and stringMap. After a successful parse,
 * later calls only do a map lookup. A null or empty source string is checked again on every call
 * and always yields the caller's default.
 */
package com.lorlario.mvvdgr.data;

import com.lorlario.mvvdgr.lcsv.Column;
import com.lorlario.mvvdgr.some.DataSourceUtils;

import java.util.Map;

public class GlvObj {
    @Column(name = "B")
    LevelTypeName typeName;
    @Column(name = "E")
    String star1;
    @Column(name = "F")
    String star2;
    @Column(name = "G")
    String star3;
    @Column(name = "I")
    String lv_strings;
    @Column(name = "H")
    String lv_ints;
    @Column(name = "C")
    int level;
    @Column(name = "D")
    String used_items;
    Map<String, Integer> integerMap;
    Map<String, String> stringMap;

    /**
     * Valid indices are 0 to 2, matching getStarNumber's 3, so index 0 returns star1. Any other
     * value throws instead of returning null.
     */
    public String getStarAt(int star_idx) {
        switch (star_idx) {
            case 0:
                return star1;
            case 1:
                return star2;
            case 2:
                return star3;
            default:
                throw new IllegalArgumentException("invalid star index=" + star_idx);
        }
    }

    // lv_ints is parsed lazily into a key=value map separated by ':'
    public int getInt(String key, int def) {
        if (integerMap == null) {
            // Returns early without creating the map, so integerMap stays null and this check
            // repeats on the next call; getString behaves the same way for stringMap.
            if (lv_ints == null || lv_ints.length() == 0) return def;
            integerMap = DataSourceUtils.parse_to_int_map_helper(null, lv_ints, ':', '=');
        }
        // A key absent from the row yields def. The null check is needed because unboxing a
        // missing Integer into the int return would throw NullPointerException.
        Integer integer = integerMap.get(key);
        return integer != null ? integer : def;
    }

    public String getItems() {
        return used_items;
    }

    public int getLlv() {
        return level;
    }

    public int getStarNumber() {
        return 3;
    }

    // lv_strings is parsed lazily into a key=value map separated by ':'
    public String getString(String key, String def) {
        if (stringMap == null) {
            if (lv_strings == null || lv_strings.length() == 0) return def;
            stringMap = DataSourceUtils.parse_to_str_map_helper(null, lv_strings, ':', '=');
        }
        String value = stringMap.get(key);
        return value != null ? value : def;
    }

    public LevelTypeName getType() {
        return typeName;
    }

    /**
     * The numeric codes do not follow declaration order, so ordinal() differs from getType(). For
     * example, AIR.ordinal() is 0 but AIR.getType() is 1, and TOWER.ordinal() is 1 but
     * TOWER.getType() is 0.
     */
    public enum LevelTypeName {
        AIR(1),
        TOWER(0),
        SUBMARINE(3),
        ROBOT(4),
        KONGFU(2),
        BOX(5);
        private int type;

        LevelTypeName(int type) {
            this.type = type;
        }

        public int getType() {
            return type;

        }

    }

}
