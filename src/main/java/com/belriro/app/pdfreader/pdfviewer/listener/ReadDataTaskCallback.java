/*
 * Reports a read task's percentage progress, then the read StoreFile, an error message, or that no
 * file exists.
 */
package com.belriro.app.pdfreader.pdfviewer.listener;

import com.belriro.app.pdfreader.pdfviewer.data.StoreFile;

public interface ReadDataTaskCallback {

    void onReadProgress(int percentage);

    void onReadComplete(StoreFile storeFile);

    void onError(String errorMessage);

    void onNoFileError();
}
