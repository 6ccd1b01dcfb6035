/*
 * Stand-in for Realm's RealmResults (Realm's library runs only on Android): the rows a query
 * found. Like Realm's, the results are live: after a commit or a deletion they hold the rows that
 * match now (a deleted row drops out). Iterating works on a copy taken when the loop starts, so
 * rows may be deleted inside the loop.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<RealmStore.Condition> conditions;
    private final String sortField;
    private final Sort sortOrder;

    /** The rows last read and the store version they were read at. */
    private volatile Rows<E> cache;

    RealmResults(RealmStore store, Class<E> clazz, List<RealmStore.Condition> conditions, String sortField, Sort sortOrder) {
        this.store = store;
        this.clazz = clazz;
        this.conditions = conditions;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private static final class Rows<E> {
        final long version;
        final List<E> list;

        Rows(long version, List<E> list) {
            this.version = version;
            this.list = list;
        }
    }

    private List<E> rows() {
        long version = store.version();
        Rows<E> current = cache;
        if (current == null || current.version != version) {
            current = new Rows<>(version, store.select(clazz, conditions, sortField, sortOrder));
            cache = current;
        }
        return current.list;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    /**
     * The last row; IndexOutOfBoundsException when there is none.
     */
    public E last() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(current.size() - 1);
    }

    /**
     * The same rows sorted by the field in ascending order.
     */
    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /**
     * The same rows sorted by the field (nulls first when ascending). Rows with equal values keep
     * their order.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        store.field(clazz, fieldName);
        return new RealmResults<>(store, clazz, conditions, fieldName, sortOrder);
    }

    /**
     * Deletes every row of these results from the store. Returns false when there was none.
     */
    public boolean deleteAllFromRealm() {
        List<E> current = new ArrayList<>(rows());
        for (E row : current) {
            store.delete((RealmObject) row);
        }
        return !current.isEmpty();
    }
}
