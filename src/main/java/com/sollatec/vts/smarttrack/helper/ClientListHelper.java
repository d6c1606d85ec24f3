/*
 * Lazily created singleton that wraps one default Realm instance for reading and writing Client
 * rows. It caches client names as strings, returns live query results, finds the row flagged
 * selected, and rewrites the selected flag so that rows whose userId matches are set and all
 * others cleared. The name cache is filled on a read that finds it empty and is emptied only by
 * deleteAllClients, which also deletes the rows.
 */
package com.sollatec.vts.smarttrack.helper;

import com.sollatec.vts.smarttrack.model.Client;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ClientListHelper {
    private static ClientListHelper ourInstance;
    private List<String> mClientList = new ArrayList<>();
    /**
     * Opened in the constructor from Realm's default configuration; every method except
     * getClientNameList reopens it if it is null.
     */
    private Realm mRealm;

    public static ClientListHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new ClientListHelper();
        }
        return ourInstance;
    }

    private ClientListHelper() {
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Reloads from Realm only while the cache is null or empty. Once it holds names, it is
     * returned as is, so client rows added later are not reflected until deleteAllClients empties
     * it.
     */
    public List<String> getClientNameList() {
        if (mClientList == null || mClientList.size() == 0) {
            mClientList = new ArrayList<>();
            RealmResults<Client> clientRealmResults = mRealm.where(Client.class).findAll();
            if (clientRealmResults != null && clientRealmResults.size() > 0) {
                for (Client client : clientRealmResults) {
                    mClientList.add(client.getClientName());
                }
            }
        }

        return mClientList;
    }

    public RealmResults<Client> getClientList(){
        if(mRealm == null){
            mRealm = Realm.getDefaultInstance();
        }
        // Realm's live results are returned, so the caller sees later writes to Client rows;
        // unlike getClientNameList, nothing is cached here.
        return mRealm.where(Client.class).findAll();
    }

    public Client getSelectedClient(){
        if(mRealm == null){
            mRealm = Realm.getDefaultInstance();
        }
        // findFirst yields null when no row has selected set; if several rows have it, only one of
        // them is returned.
        return mRealm.where(Client.class).equalTo("selected", true).findFirst();
    }

    public void deleteAllClients() {
        if(mRealm == null){
            mRealm = Realm.getDefaultInstance();
        }
        mRealm.beginTransaction();
        mRealm.delete(Client.class);
        mRealm.commitTransaction();
        // Emptying the cache makes the next getClientNameList call query Realm again, which now
        // finds no rows.
        mClientList.clear();
    }

    public void updateSelectedClient(String userId) {
        if(mRealm == null){
            mRealm = Realm.getDefaultInstance();
        }
        mRealm.beginTransaction();

        RealmResults<Client> clientRealmResults = mRealm.where(Client.class).findAll();
        // Every row is visited inside one transaction: a userId equal ignoring case, e.g. "abc"
        // against "ABC", is set true and every other row false, so an unmatched userId leaves no
        // row selected.
        for(int i=0;i<clientRealmResults.size();i++){
            if(clientRealmResults.get(i).getUserId().equalsIgnoreCase(userId)){
                clientRealmResults.get(i).setSelected(true);
            } else {
                clientRealmResults.get(i).setSelected(false);
            }
        }
        mRealm.commitTransaction();
    }
}
