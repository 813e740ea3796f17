/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: only the
 * members the PDV SDK calls, working on Android's SQLite with values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A SELECT, DELETE or UPDATE on one table with its conditions; every value is bound.
 */
public class Where<T> {
    private final Class<T> table;
    private final String verb;
    private final List<SQLCondition> sets;
    private final List<SQLCondition> conditions = new ArrayList<>();
    private String orderBy;

    Where(Class<T> table, String verb, SQLCondition... sets) {
        this.table = table;
        this.verb = verb;
        this.sets = Arrays.asList(sets);
    }

    public Where<T> where(SQLCondition... conditions) {
        this.conditions.addAll(Arrays.asList(conditions));
        return this;
    }

    public Where<T> and(SQLCondition condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy = property + (ascending ? " ASC" : " DESC");
        return this;
    }

    public List<T> queryList() {
        List<Object> args = new ArrayList<>();
        String sql = toSql(verb, args) + (orderBy != null ? " ORDER BY " + orderBy : "");
        return loadList(table, database().rawQuery(sql, toStrings(args)));
    }

    public T querySingle() {
        List<Object> args = new ArrayList<>();
        String sql = toSql(verb, args) + (orderBy != null ? " ORDER BY " + orderBy : "") + " LIMIT 1";
        List<T> list = loadList(table, database().rawQuery(sql, toStrings(args)));
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return count(database());
    }

    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        Cursor cursor = wrapper.rawQuery(toSql("SELECT COUNT(*) FROM", args), toStrings(args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void query() {
        execute();
    }

    public void execute() {
        List<Object> args = new ArrayList<>();
        database().execSQL(toSql(verb, args), args.toArray());
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(table);
    }

    private String toSql(String head, List<Object> args) {
        StringBuilder sql = new StringBuilder(head).append(' ')
                .append(FlowManager.getModelAdapter(table).getTableName());
        if (!sets.isEmpty()) {
            sql.append(" SET ");
            appendJoined(sql, args, sets, ", ");
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            appendJoined(sql, args, conditions, " AND ");
        }
        return sql.toString();
    }

    private static void appendJoined(StringBuilder sql, List<Object> args, List<SQLCondition> parts, String separator) {
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sql.append(separator);
            }
            parts.get(i).appendTo(sql, args);
        }
    }

    /**
     * rawQuery takes only String arguments, so each value is bound as its String.valueOf text,
     * while DBFlow writes each value into the SQL text as an escaped literal.
     */
    static String[] toStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }

    public static <T> List<T> loadList(Class<T> table, Cursor cursor) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
