/* Stand-in for the LitePal ORM (not served by any registry here): only the members this app calls, over Android's SQLite. */
package org.litepal;

import android.content.Context;

import org.litepal.crud.SqlStore;

import java.util.Arrays;
import java.util.List;

/**
 * Queries and deletes over the model tables. Conditions are a clause with ? placeholders followed
 * by its values, e.g. where("accountId = ?", id).
 */
public class LitePal {

    /** The app sets its context once at start-up (its Application), before any model is used. */
    public static void setContext(Context context) {
        SqlStore.setContext(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /** The row with the highest id (the last one saved), or null when the table is empty. */
    public static <T> T findLast(Class<T> modelClass) {
        List<T> rows = SqlStore.find(modelClass, null, null, "id DESC", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Deletes the row with this id; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return SqlStore.delete(modelClass, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching the conditions, every row when there are none. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        if (conditions.length == 0) {
            return SqlStore.delete(modelClass, null, null);
        }
        return SqlStore.delete(modelClass, conditions[0], args(conditions));
    }

    static String[] args(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
