/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: only the
 * members the PDV SDK calls, working on Android's SQLite with values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * column operator value; a null value stands as NULL in the SQL, so it matches no row.
 */
public class Condition implements SQLCondition {
    private final IProperty property;
    private final String operator;
    private final Object value;

    public Condition(IProperty property, String operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(property).append(' ').append(operator).append(' ');
        appendValue(sql, args, value);
    }

    static void appendValue(StringBuilder sql, List<Object> args, Object value) {
        if (value == null) {
            sql.append("NULL");
        } else {
            sql.append('?');
            args.add(value);
        }
    }

    public static class In implements SQLCondition {
        private final IProperty property;
        private final List<Object> values = new ArrayList<>();

        public In(IProperty property, Object firstValue) {
            this.property = property;
            values.add(firstValue);
        }

        public In and(Object value) {
            values.add(value);
            return this;
        }

        @Override
        public void appendTo(StringBuilder sql, List<Object> args) {
            sql.append(property).append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    sql.append(',');
                }
                appendValue(sql, args, values.get(i));
            }
            sql.append(')');
        }
    }
}
