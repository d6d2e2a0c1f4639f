/*
 * Checks the store index over eleven files: the oldest is evicted along with its data, and a stale
 * entry reads as no file without shifting the other keys. It also checks that wipeData clears both
 * the data and the index.
 */
package com.belriro.app.pdfreader.pdfviewer.data;

import static com.belriro.app.pdfreader.pdfviewer.util.StreamHelperTest.NO_FILE;
import static com.belriro.app.pdfreader.pdfviewer.util.StreamHelperTest.document;
import static com.belriro.app.pdfreader.pdfviewer.util.StreamHelperTest.get;
import static com.belriro.app.pdfreader.pdfviewer.util.StreamHelperTest.preferences;
import static com.belriro.app.pdfreader.pdfviewer.util.StreamHelperTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belriro.app.pdfreader.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreKeyHandlerTest {

    @Test
    public void anEleventhFileEvictsTheOldestAndEveryKeyKeepsItsSlot() throws Exception {
        // Starting MainActivity first sets the shared application context and creates the random
        // key, which DataEncryptor reads.
        Launcher.show(null, "", false);
        // The index outlives a test: start from an empty one.
        StoreKeyHandler.getInstance().wipeData();
        for (int i = 0; i < 11; i++) {
            set("evict-" + i, document(100));
            // The pause gives each file a distinct creation time, so evict-0 is plainly the
            // oldest.
            Thread.sleep(2);
        }
        assertFalse(StoreKeyHandler.getInstance().exists("evict-0"));
        // Eviction also removes the evicted file's preferences data, not just its index entry.
        assertNull(preferences("FILE_KEY_evict-0").getString("data", null));

        // A stale entry leaves its slot empty; the keys after it keep theirs through a reload.
        preferences("FILE_KEY_evict-1").edit().remove("iv").commit();
        assertEquals(NO_FILE, get("evict-1"));
        // Reloads the index from preferences before the twelfth file is added.
        StoreKeyHandler.getInstance().init();
        set("evict-11", document(100));

        StoreKeyHandler.getInstance().init();
        for (int i = 2; i < 12; i++) {
            assertTrue(StoreKeyHandler.getInstance().exists("evict-" + i));
        }
        StoreKeyHandler.getInstance().wipeData();
        for (int i = 2; i < 12; i++) {
            // wipeData clears the stored data of every file still indexed, evict-2 through
            // evict-11.
            assertNull(preferences("FILE_KEY_evict-" + i).getString("data", null));
        }
        // The wiped index holds none of them, and a file stored again is indexed again.
        assertFalse(StoreKeyHandler.getInstance().exists("evict-2"));
        set("evict-2", document(100));
        StoreKeyHandler.getInstance().init();
        assertTrue(StoreKeyHandler.getInstance().exists("evict-2"));
    }
}
