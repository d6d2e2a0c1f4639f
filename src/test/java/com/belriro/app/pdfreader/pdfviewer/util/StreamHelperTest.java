/*
 * Drives StreamHelper directly and turns each callback into a value a test can compare: the bytes,
 * NO_FILE, or an error string. set and get block until that value arrives. The app is started
 * before each test, so MainActivity has already set the application context and the random key.
 * The tests cover a round trip, an unknown id, and entries whose iv is gone or whose data cannot
 * be decrypted.
 */
package com.belriro.app.pdfreader.pdfviewer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.belriro.app.pdfreader.Launcher;
import com.belriro.app.pdfreader.pdfviewer.listener.DownloaderCallback;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The store as StreamDownloader reaches it: through StreamHelper. */
@RunWith(RobolectricTestRunner.class)
public class StreamHelperTest {

    /**
     * Marker for onNoFileError; it cannot equal a byte array, and it lacks the "error: " prefix
     * that errors carry.
     */
    public static final String NO_FILE = "no file";

    @Before
    public void startApp() throws Exception {
        Launcher.show(null, "", false);
    }

    @Test
    public void bytesSetForAnIdAreReadBackAndAnIdNeverStoredIsNoFile() throws Exception {
        byte[] bytes = document(5000);
        // setBytes hands back the stored bytes, which are checked here before any read.
        assertArrayEquals(bytes, (byte[]) set("helper-doc", bytes));
        assertArrayEquals(bytes, (byte[]) get("helper-doc"));
        assertEquals(NO_FILE, get("helper-never-stored"));
    }

    @Test
    public void anEntryWithNoIvOrDataThatDoesNotDecryptIsNoFile() throws Exception {
        set("helper-stale", document(5000));
        preferences("FILE_KEY_helper-stale").edit().remove("iv").commit();
        assertEquals(NO_FILE, get("helper-stale"));

        set("helper-broken", document(5000));
        // Overwrites data with a Base64 value that the store cannot decrypt; the read must report
        // no file, not an error.
        preferences("FILE_KEY_helper-broken").edit().putString("data", "bm90IGVuY3J5cHRlZA==").commit();
        assertEquals(NO_FILE, get("helper-broken"));
    }

    public static byte[] document(int size) {
        byte[] bytes = new byte[size];
        // A repeating ramp from 0 to 250, so shifted or misordered bytes fail the comparison; for
        // example, byte 300 is 300 % 251 = 49.
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i % 251);
        return bytes;
    }

    public static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores bytes for an id; the bytes handed back, or the error. */
    public static Object set(String id, byte[] bytes) throws Exception {
        Result result = new Result();
        StreamHelper.getInstance().setBytes(id, bytes, result);
        // Waits up to 10 s for the callback, which may come on another thread; if no callback
        // arrives, get throws a TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }

    /** Reads an id back: its bytes, NO_FILE, or the error. */
    public static Object get(String id) throws Exception {
        Result result = new Result();
        StreamHelper.getInstance().getBytes(id, result);
        return result.get(10, TimeUnit.SECONDS);
    }

    /**
     * Only the first completion counts, so a later callback cannot change the result; onProgress
     * completes nothing.
     */
    static class Result extends CompletableFuture<Object> implements DownloaderCallback.Read, DownloaderCallback.Write {
        @Override
        public void onSuccess(InputStream inputStream) {
            try {
                complete(IOUtils.toByteArray(inputStream));
            } catch (IOException e) {
                completeExceptionally(e);
            }
        }

        @Override
        public void onError(String errorMessage) {
            complete("error: " + errorMessage);
        }

        @Override
        public void onProgress(int currentProgress) {
        }

        @Override
        public void onNoFileError() {
            complete(NO_FILE);
        }
    }
}
