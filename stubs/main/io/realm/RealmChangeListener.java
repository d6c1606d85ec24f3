package io.realm;

/** Stands in for Realm's RealmChangeListener: told, on its own Looper, about a committed change. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
