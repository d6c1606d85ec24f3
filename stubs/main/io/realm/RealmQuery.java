/*
 * Conditions and sorting name only the model's own fields, so a link path such as a.b throws
 * IllegalArgumentException here, though real Realm accepts it. Nothing checks which thread the
 * query runs on or whether its Realm is closed; real Realm throws IllegalStateException in both
 * cases.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Stands in for Realm's RealmQuery: conditions on the model's fields (by field name) and an
 * optional sort, evaluated against the store's rows by reflection.
 */
public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    private interface Condition {
        boolean holds(Object fieldValue);
    }

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    /** Matches long and int fields alike. */
    public RealmQuery<E> equalTo(String fieldName, final Long value) {
        return add(fieldName, v -> v instanceof Number && value != null
                ? ((Number) v).longValue() == value : Objects.equals(v, value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, final long value) {
        return add(fieldName, v -> ((Number) v).longValue() >= value);
    }

    /** Case-sensitive substring match. */
    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(fieldName, v -> v != null && ((String) v).contains(value));
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** Null when nothing matches. */
    public E findFirst() {
        synchronized (realm.store) {
            List<E> found = evaluate();
            return found.isEmpty() ? null : found.get(0);
        }
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        RealmStore.field(clazz, fieldName);
        fields.add(fieldName);
        conditions.add(condition);
        return this;
    }

    RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(realm, clazz);
        copy.fields.addAll(fields);
        copy.conditions.addAll(conditions);
        copy.sortField = sortField;
        copy.sortOrder = sortOrder;
        return copy;
    }

    /** The matching rows, in stored order unless sorted; the caller holds the store's monitor. */
    List<E> evaluate() {
        List<Field> resolved = new ArrayList<>();
        for (String name : fields) {
            resolved.add(RealmStore.field(clazz, name));
        }
        List<E> found = new ArrayList<>();
        for (RealmObject o : realm.store.table(clazz)) {
            boolean match = true;
            for (int i = 0; i < conditions.size() && match; i++) {
                match = conditions.get(i).holds(RealmStore.get(resolved.get(i), o));
            }
            if (match) {
                found.add(clazz.cast(o));
            }
        }
        if (sortField != null) {
            final Field f = RealmStore.field(clazz, sortField);
            final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
            Collections.sort(found, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) RealmStore.get(f, a);
                    Object y = RealmStore.get(f, b);
                    // nulls sort first in ascending order
                    int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                    return sign * c;
                }
            });
        }
        return found;
    }
}
