package io.realm;

import java.util.ArrayList;

/**
 * Stands in for Realm's RealmList: a plain list held by a model field. copyToRealm and
 * copyToRealmOrUpdate store copies of its elements.
 */
public class RealmList<E> extends ArrayList<E> {
}
