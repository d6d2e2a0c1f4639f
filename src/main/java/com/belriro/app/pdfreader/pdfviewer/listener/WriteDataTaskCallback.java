/*
 * Reports a write task's completion, its percentage progress, or an error message.
 */
package com.belriro.app.pdfreader.pdfviewer.listener;

public interface WriteDataTaskCallback {

    void onWriteComplete();

    void onWriteProgress(int percentage);

    void onError(String errorMessage);
}
