/*
 * Part of the stand-in for Realm (its library runs only on Android): the in-memory store that every
 * Realm instance of the process shares, for the life of the process.
 *
 * Each model class has a table: a list of live instances, in insertion order. Queries return
 * those instances themselves, so a setter called on a query result changes the stored row.
 * insertOrUpdate copies the given object into the row with the same @PrimaryKey value (or adds a
 * copy as a new row). Fields are read and written by reflection; static, transient and @Ignore
 * fields are not stored. A transaction holds the store's lock; when it fails, every row is put
 * back as it was when the transaction began.
 */
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    static final RealmStore INSTANCE = new RealmStore();

    /** Held by a transaction from begin to commit or cancel, and by every read. */
    private final ReentrantLock lock = new ReentrantLock();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    /** Grows on every change of a table and at every commit; RealmResults re-read when it moves. */
    private long version;

    private int transactionDepth;
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;

    private final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    private RealmStore() {
    }

    /** One condition of a query: the field's value must equal the given value. */
    static final class Condition {
        final Field field;
        final Object value;

        Condition(Field field, Object value) {
            this.field = field;
            this.value = value;
        }

        boolean matches(Object row) {
            Object fieldValue = read(field, row);
            if (value == null || fieldValue == null) {
                return value == fieldValue;
            }
            if (value instanceof Number) {
                return ((Number) fieldValue).longValue() == ((Number) value).longValue();
            }
            return value.equals(fieldValue);
        }
    }

    // ---------------------------------------------------------------- transactions

    void begin() {
        lock.lock();
        if (transactionDepth++ == 0) {
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmObject row : entry.getValue()) {
                    savedValues.put(row, valuesOf(row));
                }
            }
        }
    }

    void commit() {
        try {
            if (--transactionDepth == 0) {
                savedTables = null;
                savedValues = null;
            }
            version++;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Ends the transaction without keeping its changes. Only the outermost transaction restores
     * the rows; an inner one leaves that to the outer one.
     */
    void cancel() {
        try {
            if (--transactionDepth == 0) {
                for (List<RealmObject> table : tables.values()) {
                    for (RealmObject row : table) {
                        if (!savedValues.containsKey(row)) {
                            row.realmManaged = false;
                            row.realmDeleted = true;
                        }
                    }
                }
                tables.clear();
                tables.putAll(savedTables);
                for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
                    RealmObject row = entry.getKey();
                    List<Field> fields = fieldsOf(row.getClass());
                    for (int i = 0; i < fields.size(); i++) {
                        write(fields.get(i), row, entry.getValue()[i]);
                    }
                    row.realmManaged = true;
                    row.realmDeleted = false;
                }
                savedTables = null;
                savedValues = null;
            }
            version++;
        } finally {
            lock.unlock();
        }
    }

    // ---------------------------------------------------------------- reads

    long version() {
        lock.lock();
        try {
            return version;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The rows of the class matching every condition, sorted by sortField when it is not null.
     */
    @SuppressWarnings("unchecked")
    <E> List<E> select(Class<E> clazz, List<Condition> conditions, String sortField, Sort sortOrder) {
        lock.lock();
        try {
            List<E> result = new ArrayList<>();
            List<RealmObject> table = tables.get(clazz);
            if (table != null) {
                for (RealmObject row : table) {
                    boolean match = true;
                    for (Condition condition : conditions) {
                        if (!condition.matches(row)) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        result.add((E) row);
                    }
                }
            }
            if (sortField != null) {
                final Field field = field(clazz, sortField);
                final int direction = sortOrder == Sort.DESCENDING ? -1 : 1;
                Collections.sort(result, new Comparator<E>() {
                    @Override
                    public int compare(E first, E second) {
                        return direction * compareValues(read(field, first), read(field, second));
                    }
                });
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    // ---------------------------------------------------------------- writes

    /**
     * Stores the object: copies its fields into the row with the same primary key, or adds a copy
     * of it as a new row. A row of the store given back is left as it is. Returns the row.
     */
    RealmObject insertOrUpdate(RealmObject object) {
        lock.lock();
        try {
            if (object.realmManaged) {
                return object;
            }
            Class<?> clazz = object.getClass();
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            Field primaryKey = primaryKeyOf(clazz);
            if (primaryKey != null) {
                Object key = read(primaryKey, object);
                for (RealmObject row : table) {
                    if (new Condition(primaryKey, key).matches(row)) {
                        for (Field field : fieldsOf(clazz)) {
                            write(field, row, copyValue(read(field, object)));
                        }
                        version++;
                        return row;
                    }
                }
            }
            RealmObject row = deepCopy(object);
            row.realmManaged = true;
            table.add(row);
            version++;
            return row;
        } finally {
            lock.unlock();
        }
    }

    void delete(RealmObject object) {
        lock.lock();
        try {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        break;
                    }
                }
            }
            object.realmManaged = false;
            object.realmDeleted = true;
            version++;
        } finally {
            lock.unlock();
        }
    }

    // ---------------------------------------------------------------- copies

    /**
     * A detached copy of the object, its RealmList and model fields copied too.
     */
    @SuppressWarnings("unchecked")
    <E> E deepCopy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Field field : fieldsOf(object.getClass())) {
                write(field, copy, copyValue(read(field, object)));
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName()
                    + ": a model needs a constructor without arguments", e);
        }
    }

    @SuppressWarnings("unchecked")
    private Object copyValue(Object value) {
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object item : (RealmList<Object>) value) {
                copy.add(copyValue(item));
            }
            return copy;
        }
        if (value instanceof RealmObject) {
            return deepCopy(value);
        }
        return value;
    }

    private Object[] valuesOf(RealmObject row) {
        List<Field> fields = fieldsOf(row.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            values[i] = copyValue(read(fields.get(i), row));
        }
        return values;
    }

    // ---------------------------------------------------------------- reflection

    /**
     * The stored fields of a model class: its own and its superclasses' up to RealmObject,
     * leaving out static, transient and @Ignore fields.
     */
    synchronized List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = fieldCache.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(Ignore.class) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            fieldCache.put(clazz, fields);
        }
        return fields;
    }

    private Field primaryKeyOf(Class<?> clazz) {
        for (Field field : fieldsOf(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The stored field of that name, or IllegalArgumentException as Realm gives for an unknown
     * field.
     */
    Field field(Class<?> clazz, String name) {
        for (Field field : fieldsOf(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nulls first, then numbers by value and everything else by its natural order. */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object first, Object second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        if (isWhole(first) && isWhole(second)) {
            return Long.compare(((Number) first).longValue(), ((Number) second).longValue());
        }
        if (first instanceof Number && second instanceof Number) {
            return Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue());
        }
        return ((Comparable<Object>) first).compareTo(second);
    }

    static boolean isWhole(Object value) {
        return value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
    }
}
