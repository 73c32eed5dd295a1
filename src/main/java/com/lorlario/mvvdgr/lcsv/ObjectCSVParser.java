package com.lorlario.mvvdgr.lcsv;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a new object of the row class for every row. Each field marked with {@link Column} gets
 * the cell in its letter column, read as String, int, int[] (numbers separated by ':') or an enum
 * constant by name. An empty or missing cell leaves the field as the constructor set it.
 */
public class ObjectCSVParser<T> extends BaseCSVParser<T> {

    Class<T> clazz;
    List<Field> fields = new ArrayList<Field>();
    List<Integer> columns = new ArrayList<Integer>();

    public ObjectCSVParser(Class<T> clazz) {
        this.clazz = clazz;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    fields.add(field);
                    columns.add(columnIndex(column.name()));
                }
            }
        }
    }

    /**
     * "A" is 0, "Z" is 25, "AA" is 26.
     */
    static int columnIndex(String name) {
        int index = 0;
        for (int i = 0; i < name.length(); i++) {
            index = index * 26 + (Character.toUpperCase(name.charAt(i)) - 'A' + 1);
        }
        return index - 1;
    }

    @Override
    protected T parseRow(String[] cells) {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T obj = constructor.newInstance();
            for (int i = 0; i < fields.size(); i++) {
                int index = columns.get(i);
                if (index >= cells.length) continue;
                String cell = cells[index].trim();
                if (cell.length() == 0) continue;
                Field field = fields.get(i);
                field.set(obj, convert(field.getType(), cell));
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Class<?> type, String cell) {
        if (type == String.class) {
            return cell;
        }
        if (type == int.class) {
            return Integer.valueOf(cell);
        }
        if (type == int[].class) {
            String[] parts = cell.split(":");
            int[] values = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i].trim());
            }
            return values;
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cell);
        }
        throw new IllegalArgumentException("unsupported column type " + type.getName());
    }
}
