/*
 * Outcomes of opening a document: the ready stream, an error message, or a not-available message.
 */
package com.belriro.app.pdfreader.pdfviewer.listener;

import java.io.InputStream;

public interface ReadStreamCallback {

    void onStreamReady(InputStream inputStream);

    void onStreamError(String errorMessage);

    void onStreamNotAvailable(String message);
}
