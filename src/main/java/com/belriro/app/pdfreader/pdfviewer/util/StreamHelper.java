/*
 * Adapts StoreFileHandler's byte callbacks to the stream callbacks used when downloading: getBytes
 * and setBytes pass the id to the store and forward each outcome, wrapping any bytes in a stream.
 */
package com.belriro.app.pdfreader.pdfviewer.util;

import com.belriro.app.pdfreader.pdfviewer.data.StoreFileHandler;
import com.belriro.app.pdfreader.pdfviewer.listener.DownloaderCallback;
import com.belriro.app.pdfreader.pdfviewer.listener.HelperCallback;

import java.io.ByteArrayInputStream;

/**
 * Singleton between StreamDownloader and StoreFileHandler: the bytes read or written for an id
 * come back as an InputStream. An id that the store does not know counts as no file.
 */
public class StreamHelper {

    private static StreamHelper instance;

    /**
     * Builds the one instance lazily on the first call; every later call returns that same object.
     */
    public static StreamHelper getInstance(){
        if(instance==null){
            instance = new StreamHelper();
        }

        return instance;
    }

    public void getBytes(String id, final DownloaderCallback.Read callback){

        StoreFileHandler.getInstance().readFileInstance(id, new HelperCallback.Read() {
            @Override
            public void onBytesReady(byte[] bytes) {
                callback.onSuccess(new ByteArrayInputStream(bytes));
            }

            @Override
            public void onBytesError(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onNoFileError() {
                callback.onNoFileError();
            }

            @Override
            public void onKeyError(String key, String message) {
                // A key error is folded into no file, dropping the key and the message, so callers
                // see it the same as an id that was never stored.
                callback.onNoFileError();
            }
        });
    }

    public void setBytes(String id, byte[] bytes, final DownloaderCallback.Write callback){

        StoreFileHandler.getInstance().writeFileInstance(id, bytes, new HelperCallback.Write() {
            @Override
            public void onWriteComplete(byte[] bytes) {
                // Success hands back the bytes the store reports as a new stream, so the caller
                // can show the document right after storing it.
                callback.onSuccess(new ByteArrayInputStream(bytes));
            }

            @Override
            public void onWriteError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }
}
