/* Stand-in for the LitePal ORM (not served by any registry here): only the members this app calls, over Android's SQLite. */
package org.litepal.crud;

import java.lang.reflect.Field;

/**
 * Base of the models. Each model class is one table (see {@link SqlStore}); a model field named id
 * is the row id and is filled by save().
 */
public class LitePalSupport {
    // Row id once saved or loaded; transient so that Gson leaves it out of stored models.
    transient long baseObjId;

    /**
     * Inserts the model, or updates its row when it was saved or loaded before. Returns false when
     * the table rejects the row (a unique column already holding the value).
     */
    public boolean save() {
        return SqlStore.save(this);
    }

    /** Sets the named field back to its Java default (0, false or null); save() writes it too. */
    public void setToDefault(String fieldName) {
        Field field = SqlStore.field(getClass(), fieldName);
        try {
            Class<?> type = field.getType();
            if (type == boolean.class) {
                field.setBoolean(this, false);
            } else if (type.isPrimitive()) {
                field.set(this, 0); // widened to the field's numeric type
            } else {
                field.set(this, null);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
