package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Realm's RealmResults: a live list of the rows matching a query. It re-reads the
 * store whenever the store changed since its last read, so it shows later commits.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    final RealmQuery<E> query;
    private final RealmStore store;
    private List<E> rows;
    private long version;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.store = query.realm.store;
    }

    private List<E> rows() {
        synchronized (store) {
            if (rows == null || version != store.version) {
                rows = query.evaluate();
                version = store.version;
            }
            return rows;
        }
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    public RealmQuery<E> where() {
        return query.copy();
    }

    /** A new result set of the same rows in the given order. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return query.copy().sort(fieldName, sortOrder).findAll();
    }

    public void deleteFromRealm(int location) {
        store.remove(get(location));
    }

    public void deleteAllFromRealm() {
        synchronized (store) {
            for (E row : new ArrayList<>(rows())) {
                store.remove(row);
            }
        }
    }

    /** The listener runs on this thread's Looper after each commit that changes this class. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.watch(query.realm, this, listener);
    }

    public void removeAllChangeListeners() {
        store.unwatch(this);
    }
}
