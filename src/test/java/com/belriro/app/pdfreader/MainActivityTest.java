/*
 * Opens local file URLs in MainActivity through Launcher and checks the text it shows. Each test
 * uses its own id, so what is kept for one id cannot answer for another. Deleting the file and
 * then opening it again shows that the second result comes from what was kept, not from the file.
 */
package com.belriro.app.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fills a new temporary file with size copies of 'p'; the rule removes the file after the
     * test.
     */
    private File document(int size) throws Exception {
        File file = folder.newFile();
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) 'p');
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void withoutAccessTheSameUrlIsServedFromMemory() throws Exception {
        File file = document(5000);
        String url = file.toURI().toString();
        assertEquals("5000 bytes", Launcher.show("main-memory", url, false));

        file.delete();
        assertEquals("5000 bytes", Launcher.show("main-memory", url, false));
    }

    @Test
    public void withAccessTheDocumentIsStoredEncryptedAndServedFromTheStore() throws Exception {
        File file = document(5000);
        assertEquals("5000 bytes", Launcher.show("main-store", file.toURI().toString(), true));
        // The store keeps the document Base64-encoded under "data" in a preferences file named
        // FILE_KEY_ plus the id.
        String data = RuntimeEnvironment.getApplication().getSharedPreferences("FILE_KEY_main-store", Context.MODE_PRIVATE).getString("data", null);
        // The decoded stored bytes must differ from the file's bytes, so what is stored is not the
        // raw document.
        assertFalse(Arrays.equals(Files.readAllBytes(file.toPath()), Base64.decode(data, Base64.DEFAULT)));

        file.delete();
        assertEquals("5000 bytes", Launcher.show("main-store", file.toURI().toString(), true));
    }

    @Test
    public void anEmptyUrlShowsTheDownloadErrorAndAOneByteBodyIsNotAvailable() throws Exception {
        // An empty URL gives the loading error text rather than a size.
        assertEquals("une erreur s'est produite lors de chargement de magazine, merci de réessayer plus tard",
                Launcher.show("main-empty", "", false));
        // Shown alone: no "1 bytes" follows it.
        assertEquals("une erreur s'est produite lors de chargement de fichier, merci de réessayer plus tard",
                Launcher.show("main-one-byte", document(1).toURI().toString(), false));
    }
}
