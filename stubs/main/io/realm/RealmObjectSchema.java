package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for Realm's RealmObjectSchema: the fields of one stored class. */
public class RealmObjectSchema {
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();

    RealmObjectSchema() {
    }

    /** A null attribute array means no attributes, as with none given. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.put(fieldName, fieldType);
        return this;
    }
}
