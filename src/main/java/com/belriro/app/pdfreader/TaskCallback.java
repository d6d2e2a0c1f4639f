/*
 * Declares a callback for a stream: onSuccess gets the response, onError a message.
 */
package com.belriro.app.pdfreader;

import java.io.InputStream;

public interface TaskCallback {

    interface DownloadStream {
        void onSuccess(InputStream response);

        void onError(String errorMessage);
    }
}
