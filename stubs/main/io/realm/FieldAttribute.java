package io.realm;

/** Stands in for Realm's FieldAttribute, given to RealmObjectSchema.addField. */
public enum FieldAttribute {
    PRIMARY_KEY
}
