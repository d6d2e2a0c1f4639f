/*
 * Callbacks for the byte store: Write gives the written bytes or an error; Read gives bytes, an
 * error, no file, or a key error.
 */
package com.belriro.app.pdfreader.pdfviewer.listener;

public interface HelperCallback {

    interface Write {
        void onWriteComplete(byte[] bytes);

        void onWriteError(String errorMessage);
    }

    interface Read {
        void onBytesReady(byte[] bytes);

        void onBytesError(String errorMessage);

        void onNoFileError();

        void onKeyError(String key, String message);
    }
}
