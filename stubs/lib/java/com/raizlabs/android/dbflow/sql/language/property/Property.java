/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: only the
 * members the PDV SDK calls, working on Android's SQLite with values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;


public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(T value) {
        return new Condition(this, "=", value);
    }

    public Condition is(T value) {
        return eq(value);
    }

    public Condition greaterThanOrEq(T value) {
        return new Condition(this, ">=", value);
    }

    public Condition lessThan(T value) {
        return new Condition(this, "<", value);
    }

    @SafeVarargs
    public final Condition.In in(T firstValue, T... values) {
        Condition.In in = new Condition.In(this, firstValue);
        for (T value : values) {
            in.and(value);
        }
        return in;
    }
}
