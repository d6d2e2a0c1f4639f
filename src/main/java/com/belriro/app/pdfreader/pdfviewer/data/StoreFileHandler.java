/*
 * Keeps byte arrays encrypted in private preferences files, one file per key, with StoreKeyHandler
 * holding the index from key to file name. A write makes a fresh IV, registers the key in a
 * background task, then saves the IV and the Base64 ciphertext under "iv" and "data". A read
 * checks the index first, then decrypts in a background task. Callbacks from the tasks run on the
 * background thread, since doInBackground calls them.
 */
package com.belriro.app.pdfreader.pdfviewer.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.belriro.app.pdfreader.MainActivity;
import com.belriro.app.pdfreader.pdfviewer.listener.HelperCallback;
import com.belriro.app.pdfreader.pdfviewer.listener.ReadDataTaskCallback;
import com.belriro.app.pdfreader.pdfviewer.listener.WriteDataTaskCallback;

public class StoreFileHandler {

    private static StoreFileHandler instance;
    SharedPreferences fileSharedPref;

    public static final int FILE_SIZE = 1024*1024;


    public static StoreFileHandler getInstance(){
        if(instance==null){
            instance = new StoreFileHandler();
        }

        return instance;
    }

    public void  writeFileInstance(String key, final byte[] bytes, final HelperCallback.Write writeCallback){

        // The StoreFile gets the current name, null for a new key; the task replaces it with the
        // name returned by addStoreKey.
        new WriteDataTask(new WriteDataTaskCallback() {
            @Override
            public void onWriteComplete() {
                // Hands back the caller's plain bytes, not the stored ciphertext.
                writeCallback.onWriteComplete(bytes);
            }

            @Override
            public void onWriteProgress(int percentage) {

            }

            @Override
            public void onError(String errorMessage) {
                writeCallback.onWriteError(errorMessage);
            }
        }).execute(new StoreFile(0, key, StoreKeyHandler.getInstance().getStoreKeyName(key), bytes, DataEncryptor.randomStringInitVector()));

    }


    public void readFileInstance(final String key, final HelperCallback.Read readCallback){

        // A key not in the index is reported at once on the caller's thread, with no task started.
        if(StoreKeyHandler.getInstance().exists(key)) {

                new ReadDataTask(new ReadDataTaskCallback() {
                    @Override
                    public void onReadProgress(int percentage) {

                    }

                    @Override
                    public void onReadComplete(StoreFile storeFile) {
                        readCallback.onBytesReady(storeFile.getData());
                    }

                    @Override
                    public void onError(String errorMessage) {
                        readCallback.onBytesError(errorMessage);
                    }

                    @Override
                    public void onNoFileError() {
                        readCallback.onNoFileError();
                    }
                }).execute(key);
        }else{
            readCallback.onKeyError(key, "key does not exist");
        }

    }

    public static void removeFile(String prefName){

        // Clears every entry in the named file; StoreKeyHandler calls this when it evicts its
        // oldest key.
        MainActivity.getMainApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().apply();

    }

    private class WriteDataTask extends AsyncTask<StoreFile, Void, Void>{

        WriteDataTaskCallback callback;

        public WriteDataTask(WriteDataTaskCallback callBack){
            this.callback = callBack;
        }

        @Override
        protected Void doInBackground(StoreFile... storeFiles) {
            StoreFile file = storeFiles[0];

            // addStoreKey may evict the oldest key and its file when ten are held, and returns the
            // file name, null if none could be had.
            file.setKeyName(StoreKeyHandler.getInstance().addStoreKey(file.getKey()));
            if(file.getKeyName()!=null) {

                fileSharedPref = MainActivity.getMainApplicationContext().getSharedPreferences(file.getKeyName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = fileSharedPref.edit();
                editor.putString("iv", file.getIv());
                editor.putString("data", DataEncryptor.getInstance().encrypt(file.getIv(), file.getData()));
                // apply updates the preferences in memory at once and writes to disk later, so a
                // read in the same process sees the new values.
                editor.apply();
                callback.onWriteComplete();
            }else {
                callback.onError("store key not added");
            }

            return null;
        }
    }


    private class ReadDataTask extends AsyncTask<String, Integer, Void>{

        ReadDataTaskCallback callback;

        public ReadDataTask(ReadDataTaskCallback callBack){
            this.callback = callBack;
        }

        @Override
        protected Void doInBackground(String... strings) {
            String key = strings[0];
            String keyName = StoreKeyHandler.getInstance().getStoreKeyName(key);

            fileSharedPref = MainActivity.getMainApplicationContext().getSharedPreferences(keyName, Context.MODE_PRIVATE);
            String iv = fileSharedPref.getString("iv", null);
            // A key in the index whose file has no IV is dropped from the index, so the next read
            // of it fails the exists check instead.
            if(iv==null&&keyName!=null){
                StoreKeyHandler.getInstance().removeStoreKey(key);
                callback.onNoFileError();
                return null;
            }
            byte[] bytes = DataEncryptor.getInstance().decrypt(iv, fileSharedPref.getString("data", null));
            // Null means decryption failed, which is reported the same way as a missing file.
            if(bytes==null) {
                callback.onNoFileError();
            }else {
                callback.onReadComplete(new StoreFile(0, key, keyName, bytes, iv));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }


}
