package com.sollatec.vts.smarttrack.model;

import io.realm.RealmObject;

/**
 * One int in a RealmList, which cannot hold plain ints. It has no primary key.
 */
public class RealmInt extends RealmObject {

    private int val;

    public RealmInt() {
    }

    public RealmInt(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
