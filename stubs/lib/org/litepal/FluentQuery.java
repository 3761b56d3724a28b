/* Stand-in for the LitePal ORM (not served by any registry here): only the members this app calls, over Android's SQLite. */
package org.litepal;

import org.litepal.crud.SqlStore;

import java.util.List;

/** A query built by LitePal.where(..), optionally ordered, run by find(..). */
public class FluentQuery {
    private String where;
    private String[] args;
    private String orderBy;

    FluentQuery() {
    }

    FluentQuery where(String... conditions) {
        if (conditions.length > 0) {
            where = conditions[0];
            args = LitePal.args(conditions);
        }
        return this;
    }

    /** Column order, e.g. "timeStamp asc". */
    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return SqlStore.find(modelClass, where, args, orderBy, null);
    }
}
