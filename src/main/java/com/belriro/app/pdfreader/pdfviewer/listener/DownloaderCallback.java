/*
 * Callbacks for writing and reading a stream, each reporting the stream, an error or progress;
 * Read also reports that no file exists.
 */
package com.belriro.app.pdfreader.pdfviewer.listener;

import java.io.InputStream;

public interface DownloaderCallback {

    interface Write {
        void onSuccess(InputStream inputStream);

        void onError(String errorMessage);

        void onProgress(int currentProgress);
    }

    interface Read {
        void onSuccess(InputStream inputStream);

        void onError(String errorMessage);

        void onProgress(int currentProgress);

        void onNoFileError();
    }
}
