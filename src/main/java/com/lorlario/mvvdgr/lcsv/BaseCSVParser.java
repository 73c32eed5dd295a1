package com.lorlario.mvvdgr.lcsv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits UTF-8 CSV text into rows of cells. The first row is the header and is skipped; blank
 * lines are skipped too. A cell in double quotes may hold commas, line breaks and "" for a quote.
 */
public abstract class BaseCSVParser<T> {

    public List<T> parse(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        List<T> list = new ArrayList<T>();
        List<String> cells = new ArrayList<String>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        boolean header = true;
        int c = reader.read();
        if (c == 0xFEFF) c = reader.read();
        while (c != -1) {
            int next = reader.read();
            if (quoted) {
                if (c == '"' && next == '"') {
                    cell.append('"');
                    next = reader.read();
                } else if (c == '"') {
                    quoted = false;
                } else {
                    cell.append((char) c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                cells.add(cell.toString());
                cell.setLength(0);
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && next == '\n') next = reader.read();
                header = row(list, cells, cell, header);
            } else {
                cell.append((char) c);
            }
            c = next;
        }
        row(list, cells, cell, header);
        return list;
    }

    private boolean row(List<T> list, List<String> cells, StringBuilder cell, boolean header) {
        cells.add(cell.toString());
        cell.setLength(0);
        boolean blank = cells.size() == 1 && cells.get(0).trim().length() == 0;
        if (!blank) {
            if (!header) {
                list.add(parseRow(cells.toArray(new String[cells.size()])));
            }
            header = false;
        }
        cells.clear();
        return header;
    }

    /**
     * Turns the cells of one data row into an object.
     */
    protected abstract T parseRow(String[] cells);
}
