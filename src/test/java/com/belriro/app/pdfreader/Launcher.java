package com.belriro.app.pdfreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command (not a test: surefire's name patterns leave it out):
 * mvn -q test -Dtest=Launcher -Did=doc1 -Durl=file:///tmp/doc.pdf -DhasAcces=true
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws InterruptedException {
        // Boolean.getBoolean is true only for the text "true", ignoring case. A missing url
        // becomes "" and a missing id stays null.
        System.out.println(show(System.getProperty("id"), System.getProperty("url", ""), Boolean.getBoolean("hasAcces")));
    }

    /** Starts MainActivity on the document that the intent names; what its screen shows once the work is done. */
    public static String show(String id, String url, boolean hasAcces) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("id", id).putExtra("url", url).putExtra("hasAcces", hasAcces);
        // setup() runs create, start and resume, so onCreate has already started the download.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setContentView(textView) makes the TextView the only child of the content view.
        TextView screen = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Polls at most 1000 times 10 ms, about 10 s. idle() runs the text updates posted by
        // runOnUiThread. If nothing arrives in that time, the empty text is returned.
        for (int i = 0; i < 1000 && screen.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second result of the same open would show by now.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getText().toString();
    }
}
