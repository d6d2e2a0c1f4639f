package com.belriro.app.pdfreader.pdfviewer.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.belriro.app.pdfreader.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Index of at most ten stored files, persisted as "k<i>" for the key and "t<i>" for the creation
 * time in KEYS_PREF_NAME. Each key's data lives in the preferences file "FILE_KEY_"+key.
 */
public class StoreKeyHandler {

    public static final String KEYS_PREF_NAME = "keys_pref_name";
    private HashMap<String, StoreKey> fileStoreKey;

    private static StoreKeyHandler instance;

    SharedPreferences keysSharedPref;


    public static StoreKeyHandler getInstance(){
        // An empty index causes a fresh reload from preferences on every call.
        if(instance==null||(instance!=null&&instance.fileStoreKey.size()==0))
            instance = new StoreKeyHandler();

        return instance;
    }

    private StoreKeyHandler(){
        init();
    }

    public String addStoreKey(String key){

        // The new key is written into the lowest slot that no held key has, for example "k3"
        // and "t3" when slot 3 is free.
        if(fileStoreKey.size()<10&& !fileStoreKey.containsKey(key)){

            long time = System.currentTimeMillis();
            int id = 0;
            while(holdsSlot(id))
                id++;

            SharedPreferences.Editor editor = keysSharedPref.edit();
            editor.putString("k"+String.valueOf(id), key);
            editor.putLong("t"+String.valueOf(id), time);

            editor.apply();

            fileStoreKey.put(key, new StoreKey(id, key, "FILE_KEY_"+key, time));
            return "FILE_KEY_"+key;
        }else  if(fileStoreKey.size()==10&& !fileStoreKey.containsKey(key)) {
            //we delete the oldest key and remove its files as well

            StoreKey storeKey = getEligibleForDeletion();

            // Evicts the entry with the smallest creation time and clears its data, then retries,
            // which now takes the first branch.
            StoreFileHandler.removeFile(removeStoreKey(storeKey.getKey()));

            addStoreKey(key);
        }

        // The key is in the index by now, held before or just added, so its name is returned.
        return fileStoreKey.get(key).getKeyName();
    }

    public String getStoreKeyName(String key){

        if(fileStoreKey.get(key)!=null)
        return fileStoreKey.get(key).getKeyName();
        return null;
    }

    public String removeStoreKey(String key){
        // Throws NullPointerException when the key is not in the index.
        int id = fileStoreKey.get(key).getId();

        //remove the key's stored entries
        keysSharedPref.edit().remove("k"+String.valueOf(id))
                .remove("t"+String.valueOf(id)).apply();

        return fileStoreKey.remove(key).getKeyName();

    }


    void init(){
        fileStoreKey = new HashMap<>();

        keysSharedPref = MainActivity.getMainApplicationContext().getSharedPreferences(KEYS_PREF_NAME, Context.MODE_PRIVATE);

        for(int i =0; i<10; i++) {
            String k = keysSharedPref.getString("k" + String.valueOf(i), null);
            // -5 marks a missing time, and slots lacking either value are skipped. Each key's id
            // is the slot that it was written in.
            long t = keysSharedPref.getLong("t" + String.valueOf(i), -5);
            if ( k!= null&& t !=-5)
                fileStoreKey.put(k, new StoreKey(i, k, "FILE_KEY_"+k, t));
        }

    }

    private boolean holdsSlot(int id){
        for(StoreKey storeKey:fileStoreKey.values()){
            if(storeKey.getId()==id)
                return true;
        }
        return false;
    }

    public boolean exists(String key){
        return fileStoreKey.containsKey(key);
    }

    /**
     * Reloads from preferences, so only files listed in the persisted index are cleared. The index
     * file and the in-memory index are cleared after them.
     */
    public void wipeData(){

        init();
        if(fileStoreKey!=null ){
            for(Map.Entry<String, StoreKey> entry:fileStoreKey.entrySet()){

                String name = entry.getValue().getKeyName();
                MainActivity.getMainApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();

            }
            MainActivity.getMainApplicationContext().getSharedPreferences(KEYS_PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
            fileStoreKey.clear();

        }
    }

    /**
     * Returns the entry with the oldest creation time, or null when the map is empty.
     */
    StoreKey getEligibleForDeletion(){

        StoreKey eligibleStorekey = null;
        long oldestTime = Long.MAX_VALUE;

        for(Map.Entry<String, StoreKey> entry:fileStoreKey.entrySet()){
            if(entry.getValue().getCreateTime()<oldestTime){
                eligibleStorekey = entry.getValue();
                oldestTime = eligibleStorekey.getCreateTime();
            }
        }

        return eligibleStorekey;
    }

}
