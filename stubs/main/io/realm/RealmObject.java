package io.realm;

/**
 * Stands in for Realm's RealmObject, the base of every stored model. Stored objects are the
 * model instances a store holds, so their setters change the store. The stand-in's own state is
 * declared here (and transient), where RestAPIHelper's Gson skips it.
 */
public abstract class RealmObject {
    /** The store holding this object; null until stored. */
    transient RealmStore realmStore;
    transient boolean realmDeleted;

    /** False once the object was deleted from its store; true for objects never stored. */
    public boolean isValid() {
        return !realmDeleted;
    }
}
