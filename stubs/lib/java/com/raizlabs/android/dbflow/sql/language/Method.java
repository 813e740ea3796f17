/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: only the
 * members the PDV SDK calls, working on Android's SQLite with values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method {

    public static IProperty count() {
        return new BaseProperty(null, "COUNT(*)") {
            @Override
            public String toString() {
                return "COUNT(*)";
            }
        };
    }
}
