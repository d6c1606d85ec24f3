package io.realm;

import java.util.HashMap;
import java.util.Map;

/** Stands in for Realm's RealmSchema: the stored classes by name, as a migration edits them. */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema();
        classes.put(className, schema);
        return schema;
    }

    /** Null when no class has that name. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
