/*
 * Stand-in for Realm's RealmQuery (Realm's library runs only on Android): equality conditions on
 * a model's fields (named as in the model class), run against the in-memory store. As in Realm,
 * a field that does not exist or whose type does not fit the value throws
 * IllegalArgumentException; integer values match int, long, short and byte fields alike.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<RealmStore.Condition> conditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = store.field(clazz, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String field.");
        }
        conditions.add(new RealmStore.Condition(field, value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToInteger(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalToInteger(fieldName, value);
    }

    private RealmQuery<E> equalToInteger(String fieldName, Number value) {
        Field field = store.field(clazz, fieldName);
        Class<?> type = field.getType();
        if (type != int.class && type != long.class && type != short.class && type != byte.class
                && type != Integer.class && type != Long.class && type != Short.class && type != Byte.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not an integer field.");
        }
        conditions.add(new RealmStore.Condition(field, value));
        return this;
    }

    /**
     * The matching rows, in insertion order. The results follow later changes of the store.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, new ArrayList<>(conditions), null, Sort.ASCENDING);
    }

    /**
     * The first matching row (the stored instance itself), or null.
     */
    public E findFirst() {
        List<E> rows = store.select(clazz, conditions, null, Sort.ASCENDING);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return store.select(clazz, conditions, null, Sort.ASCENDING).size();
    }
}
