package io.realm;

import android.content.Context;
import android.os.Handler;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for Realm (whose native core does not load on this JVM) with an in-memory store per
 * configuration name, shared by all instances of that name (see RealmStore). Stored objects are
 * model instances, copied in by reflection; queries return those instances. An instance's write
 * is its thread's write on that store, so instances on one thread share it.
 */
public class Realm {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "realm-async");
            t.setDaemon(true);
            return t;
        }
    });
    private static volatile RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
        store.opened.get()[0]++;
    }

    /**
     * Empties every store. Each test starts a new Application, which calls this, while static
     * state (and instances held by singletons) lives on; the stores are emptied in place.
     */
    public static void init(Context context) {
        synchronized (STORES) {
            for (RealmStore s : STORES.values()) {
                s.reset();
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore s = STORES.get(configuration.name);
            if (s == null) {
                s = new RealmStore();
                STORES.put(configuration.name, s);
            }
            return new Realm(configuration, s);
        }
    }

    /** Closing a thread's last instance of a store puts back that thread's uncommitted write. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        store.unwatch(this);
        if (--store.opened.get()[0] == 0) {
            store.end(false);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.end(true);
    }

    public void cancelTransaction() {
        store.end(false);
    }

    public boolean isInTransaction() {
        return store.inWrite();
    }

    /**
     * Runs execute on a background thread with its own instance, inside a write that is put back
     * if execute throws; then posts onSuccess, or onError with that exception, to this thread's
     * Looper. As the real one, throws IllegalStateException on a closed instance.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        final Handler caller = new Handler();
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                Realm bgRealm = new Realm(configuration, store);
                Throwable error = null;
                bgRealm.beginTransaction();
                try {
                    transaction.execute(bgRealm);
                } catch (Throwable t) {
                    error = t;
                }
                store.end(error == null);
                bgRealm.close();
                final Throwable thrown = error;
                caller.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thrown == null) {
                            onSuccess.onSuccess();
                        } else {
                            onError.onError(thrown);
                        }
                    }
                });
            }
        });
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    /** Upsert by @PrimaryKey: an existing row with the object's key takes its field values. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (store) {
            for (RealmObject o : store.table(clazz)) {
                o.realmDeleted = true;
            }
            store.table(clazz).clear();
            store.version++;
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update) {
        Class<?> clazz = object.getClass();
        Field key = null;
        for (Field f : RealmStore.fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                key = f;
            }
        }
        if (update && key == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        }
        synchronized (store) {
            if (object.realmStore == store && !object.realmDeleted) {
                return object;
            }
            RealmObject row = null;
            if (key != null) {
                Object value = RealmStore.get(key, object);
                for (RealmObject o : store.table(clazz)) {
                    if (Objects.equals(RealmStore.get(key, o), value)) {
                        row = o;
                    }
                }
                if (row != null && !update) {
                    throw new IllegalStateException("Primary key value already exists: " + value);
                }
            }
            if (row == null) {
                row = newInstance(clazz);
                row.realmStore = store;
                store.table(clazz).add(row);
            }
            for (Field f : RealmStore.fields(clazz)) {
                Object value = RealmStore.get(f, object);
                if (value instanceof RealmList) {
                    RealmList<RealmObject> elements = new RealmList<>();
                    for (Object element : (RealmList<?>) value) {
                        elements.add(copy((RealmObject) element, false));
                    }
                    value = elements;
                }
                RealmStore.set(f, row, value);
            }
            store.version++;
            return (E) row;
        }
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
