package io.realm;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Part of the in-memory stand-in for Realm: the rows of one configuration, shared by every Realm
 * instance of that name on every thread. Writers hold the lock from begin to end, one thread at a
 * time; a thread's nested begin joins its open write. Row lists change under this object's
 * monitor, and the version goes up with each change so results know when to re-read.
 */
final class RealmStore {
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final Map<Class<?>, List<RealmObject>> rows = new HashMap<>();
    final ThreadLocal<int[]> opened = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };
    private final List<Watch> watches = new ArrayList<>();
    private volatile ReentrantLock lock = new ReentrantLock();
    /** Contents when the open write began: for each class its rows, each followed by its values. */
    private Map<Class<?>, List<Object>> before;
    long version;

    /** Empties the store in place, so instances still held (by singletons) see the fresh store. */
    synchronized void reset() {
        for (List<RealmObject> table : rows.values()) {
            for (RealmObject o : table) {
                o.realmDeleted = true;
            }
        }
        rows.clear();
        watches.clear();
        before = null;
        lock = new ReentrantLock();
        version++;
    }

    void begin() {
        ReentrantLock l = lock;
        if (!l.isHeldByCurrentThread()) {
            l.lock();
            synchronized (this) {
                before = snapshot();
            }
        }
    }

    /**
     * Ends this thread's open write: kept when commit is true, else put back as it was. Then the
     * listeners of every class whose rows or values changed are posted to their Loopers.
     */
    void end(boolean commit) {
        ReentrantLock l = lock;
        if (!l.isHeldByCurrentThread()) {
            return;
        }
        Set<Class<?>> changed = new HashSet<>();
        List<Watch> toTell;
        synchronized (this) {
            if (!commit) {
                restore();
            }
            Map<Class<?>, List<Object>> after = snapshot();
            Set<Class<?>> classes = new HashSet<>(after.keySet());
            classes.addAll(before.keySet());
            for (Class<?> c : classes) {
                if (!Objects.equals(before.get(c), after.get(c))) {
                    changed.add(c);
                }
            }
            before = null;
            version++;
            toTell = new ArrayList<>(watches);
        }
        l.unlock();
        for (Watch w : toTell) {
            if (changed.contains(w.results.query.clazz)) {
                w.handler.post(w);
            }
        }
    }

    private Map<Class<?>, List<Object>> snapshot() {
        Map<Class<?>, List<Object>> s = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : rows.entrySet()) {
            if (e.getValue().isEmpty()) {
                continue;
            }
            List<Object> values = new ArrayList<>();
            for (RealmObject o : e.getValue()) {
                values.add(o);
                for (Field f : fields(e.getKey())) {
                    Object v = get(f, o);
                    if (v instanceof RealmList) {
                        RealmList<Object> copy = new RealmList<>();
                        copy.addAll((RealmList<?>) v);
                        v = copy;
                    }
                    values.add(v);
                }
            }
            s.put(e.getKey(), values);
        }
        return s;
    }

    /** Puts back the rows and values of the snapshot; rows added since become invalid. */
    private void restore() {
        for (List<RealmObject> table : rows.values()) {
            for (RealmObject o : table) {
                o.realmDeleted = true;
            }
            table.clear();
        }
        for (Map.Entry<Class<?>, List<Object>> e : before.entrySet()) {
            Iterator<Object> it = e.getValue().iterator();
            while (it.hasNext()) {
                RealmObject o = (RealmObject) it.next();
                for (Field f : fields(e.getKey())) {
                    set(f, o, it.next());
                }
                o.realmDeleted = false;
                table(e.getKey()).add(o);
            }
        }
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = rows.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            rows.put(clazz, table);
        }
        return table;
    }

    synchronized void remove(RealmObject o) {
        table(o.getClass()).remove(o);
        o.realmDeleted = true;
        version++;
    }

    synchronized void watch(Realm owner, RealmResults<?> results, RealmChangeListener listener) {
        watches.add(new Watch(owner, results, listener));
    }

    /** Listeners end with the instance whose results they were added to. */
    synchronized void unwatch(Realm owner) {
        for (Iterator<Watch> it = watches.iterator(); it.hasNext(); ) {
            if (it.next().owner == owner) {
                it.remove();
            }
        }
    }

    synchronized void unwatch(RealmResults<?> results) {
        for (Iterator<Watch> it = watches.iterator(); it.hasNext(); ) {
            if (it.next().results == results) {
                it.remove();
            }
        }
    }

    /** Whether this thread holds the open write. */
    boolean inWrite() {
        return lock.isHeldByCurrentThread();
    }

    private final class Watch implements Runnable {
        final Realm owner;
        final RealmResults<?> results;
        final RealmChangeListener listener;
        final Handler handler = new Handler();

        Watch(Realm owner, RealmResults<?> results, RealmChangeListener listener) {
            this.owner = owner;
            this.results = results;
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            synchronized (RealmStore.this) {
                if (!watches.contains(this)) {
                    return;
                }
            }
            listener.onChange(results);
        }
    }

    /** The stored fields of a model: its non-static fields declared below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fs = FIELDS.get(clazz);
            if (fs == null) {
                fs = new ArrayList<>();
                for (Class<?> k = clazz; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                    for (Field f : k.getDeclaredFields()) {
                        if (!Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            fs.add(f);
                        }
                    }
                }
                FIELDS.put(clazz, fs);
            }
            return fs;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
