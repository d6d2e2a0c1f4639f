package com.belriro.app.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.belriro.app.pdfreader.pdfviewer.StreamDownloader;
import com.belriro.app.pdfreader.pdfviewer.data.DataEncryptor;
import com.belriro.app.pdfreader.pdfviewer.listener.ReadStreamCallback;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * The app's start: creates the AES key on first start, then opens the document that the launching
 * intent names (extras "id", "url" and "hasAcces") and shows its size or the error message.
 */
public class MainActivity extends Activity implements ReadStreamCallback {

    /**
     * Set only in onCreate, so getMainApplicationContext returns null until the first onCreate has
     * run.
     */
    private static Context mainApplicationContext;

    private TextView textView;

    public static Context getMainApplicationContext() {
        return mainApplicationContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the key check and the download, so both find a context.
        mainApplicationContext = getApplicationContext();

        // DataEncryptor reads this key once, when it is first built.
        SharedPreferences dataPref = getSharedPreferences("DATA_PREF_NAME", MODE_PRIVATE);
        // The key is written only when absent, so later starts keep the same key.
        if (dataPref.getString("random_key", null) == null) {
            // apply() writes to disk later but updates the in-memory preferences at once, so a
            // read later in this process already sees the key.
            dataPref.edit().putString("random_key", DataEncryptor.randomStringInitVector()).apply();
        }

        textView = new TextView(this);
        setContentView(textView);

        Intent intent = getIntent();
        StreamDownloader streamDownloader = new StreamDownloader(intent.getStringExtra("id"), this);
        // A missing "hasAcces" extra counts as false.
        streamDownloader.setHasAcces(intent.getBooleanExtra("hasAcces", false));
        streamDownloader.execute(intent.getStringExtra("url"));
    }

    @Override
    public void onStreamReady(InputStream inputStream) {
        try {
            // Reads the whole stream into memory only to count its bytes.
            show(IOUtils.toByteArray(inputStream).length + " bytes");
        } catch (IOException e) {
            show(e.getMessage());
        }
    }

    @Override
    public void onStreamError(String errorMessage) {
        show(errorMessage);
    }

    @Override
    public void onStreamNotAvailable(String message) {
        show(message);
    }

    // The callbacks come on background threads.
    private void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // textView is set in onCreate before execute, so it is not null here.
                textView.setText(text);
            }
        });
    }
}
