/*
 * Supplies a document as an InputStream to a ReadStreamCallback, trying stored bytes before the
 * network. doInBackground builds a read callback and a write callback, then asks StreamHelper for
 * the bytes stored under id, and a stored copy goes straight to the caller. When there is none,
 * the flag from setHasAcces picks the path: download, store the bytes through StreamHelper and
 * read them back, or download into a static in-memory map keyed by URL. Results reach the caller
 * only through streamCallback.
 */
package com.belriro.app.pdfreader.pdfviewer;

import android.os.AsyncTask;

import com.belriro.app.pdfreader.TaskCallback;
import com.belriro.app.pdfreader.pdfviewer.listener.DownloaderCallback;
import com.belriro.app.pdfreader.pdfviewer.listener.ReadStreamCallback;
import com.belriro.app.pdfreader.pdfviewer.util.StreamHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class StreamDownloader extends AsyncTask<String, Integer, InputStream> {
    private static final String TAG = "StreamDownloader";

    /**
     * Shared by every instance for the life of the process and keyed by URL, not by id; entries
     * are only ever added here, so a URL already held is served without a new download.
     */
    static HashMap<String, byte[]> fileMap = new HashMap<>();

    String id;
    ReadStreamCallback streamCallback;
    /**
     * Read only when no stored copy exists for id, so it must be set before the task reaches that
     * point: true stores the download through StreamHelper, false keeps it only in fileMap.
     */
    boolean hasAcces;

    /**
     * Both callbacks are assigned in doInBackground; the write callback uses readCallback, which
     * exists by the time any download finishes.
     */
    DownloaderCallback.Write writeCallback;
    DownloaderCallback.Read readCallback;

    public StreamDownloader(String id, ReadStreamCallback streamCallback) {
        this.id = id;
        this.streamCallback = streamCallback;
    }

    public void setHasAcces(boolean hasAcces) {
        this.hasAcces = hasAcces;
    }

    @Override
    protected InputStream doInBackground(String... params) {
        final String url = params[0];

        writeCallback = new DownloaderCallback.Write() {
            @Override
            public void onSuccess(InputStream inputStream) {
                // After the bytes are stored they are read back through readCallback, so the
                // caller gets the stream on the same success path as an already stored copy.
                StreamHelper.getInstance().getBytes(id, readCallback);
            }

            @Override
            public void onError(String errorMessage) {
                streamCallback.onStreamError(errorMessage);
            }

            @Override
            public void onProgress(int currentProgress) {

            }
        };
        readCallback = new DownloaderCallback.Read() {
            @Override
            public void onSuccess(InputStream inputStream) {
                streamCallback.onStreamReady(inputStream);
            }

            @Override
            public void onError(String errorMessage) {
                streamCallback.onStreamError(errorMessage);
            }

            @Override
            public void onNoFileError() {
                if (hasAcces) {
                    downloadStream(url, new TaskCallback.DownloadStream() {
                        @Override
                        public void onSuccess(InputStream response) {
                            try {
                                // The whole body is read into memory because StreamHelper stores a
                                // byte array.
                                byte[] bytes = IOUtils.toByteArray(response);
                                StreamHelper.getInstance().setBytes(id, bytes, writeCallback);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            streamCallback.onStreamError(errorMessage);
                        }

                    });

                } else {

                if (!fileMap.containsKey(url)) {
                    downloadStream(url, new TaskCallback.DownloadStream() {
                        @Override
                        public void onSuccess(InputStream response) {
                            try {

                                byte[] bytes = IOUtils.toByteArray(response);

                                // Caching before reporting means a later task for the same URL
                                // takes the cached branch below.
                                fileMap.put(url, bytes);
                                // Each caller gets a new ByteArrayInputStream over the cached
                                // array, so reading it leaves the cache untouched.
                                streamCallback.onStreamReady(new ByteArrayInputStream(fileMap.get(url)));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            streamCallback.onStreamError(errorMessage);
                        }
                    });

                } else {
                    streamCallback.onStreamReady(new ByteArrayInputStream(fileMap.get(url)));
                }
                }

            }

            @Override
            public void onProgress(int currentProgress) {

            }
        };



        // Starts the chain; every outcome is reported through the callbacks built above.
        StreamHelper.getInstance().getBytes(id, readCallback);

        // onPostExecute receives null; the stream reaches the caller only through streamCallback.
        return null;
    }


    /**
     * Runs synchronously on the calling thread. Every exit reports through callback, except that
     * a body whose available() is 1 ends with onStreamNotAvailable alone.
     */
    private void downloadStream(String url, final TaskCallback.DownloadStream callback) {
        try {
            InputStream connectionIn = new URL(url).openConnection().getInputStream();
            // toBufferedInputStream reads the full connection stream into memory, which is why the
            // connection stream can be closed on the next line.
            InputStream streamIn = IOUtils.toBufferedInputStream(connectionIn);
            connectionIn.close();
            if (streamIn == null || streamIn.available()==1) {
                streamCallback.onStreamNotAvailable("une erreur s'est produite lors de chargement de fichier, merci de réessayer plus tard");
                return;
            }

            callback.onSuccess(streamIn);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError("une erreur s'est produite lors de chargement de magazine, merci de réessayer plus tard");
        }
    }

}
