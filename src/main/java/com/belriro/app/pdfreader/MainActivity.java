package com.belriro.app.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class MainActivity extends Activity {

    private static Context mainApplicationContext;

    public static Context getMainApplicationContext() {
        return mainApplicationContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainApplicationContext = getApplicationContext();
    }
}
