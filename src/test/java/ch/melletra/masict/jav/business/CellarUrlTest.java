/*
 * Tests saving and loading a cellar through a URL instead of a File. An in-memory URL handler
 * gives a connection that can be written and then read, while a file URL covers a location that
 * can be read but not written. The last test checks that removing an ID no bottle has changes
 * nothing, and that removing a present ID drops only that row and its counts.
 */
package ch.melletra.masict.jav.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownServiceException;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The public calls for a cellar at a URL, and removal by bottle ID. */
class CellarUrlTest {

    /** A URL whose connection keeps what is written to it and reads it back. */
    private static URL memory(ByteArrayOutputStream store) throws Exception {
        // Passing a handler to the URL constructor lets the memory scheme be used without
        // registering it; each openConnection gives a new connection over the same store.
        return new URL(null, "memory:cellar", new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        // Output goes straight into store, so a second save would add to what is
                        // there; each store here is saved once.
                        return store;
                    }

                    @Override
                    public InputStream getInputStream() {
                        // Each read copies the bytes saved so far into a fresh stream, so the same
                        // store can be loaded more than once.
                        return new ByteArrayInputStream(store.toByteArray());
                    }
                };
            }
        });
    }

    private static CellarModel twoBottles() throws Exception {
        CellarModel model = new CellarModel();
        model.addBottle(new WineCellarBottle("Margaux", "Ch X", "France", "Bordeaux", "Strong Red Wine", null, "", "", "", 75, 0.13, 20.0, 0.0,
                2015, 0, 0, new String[]{"Merlot"}));
        model.addBottle(new SpiritCellarBottle("Lagavulin", "Diageo", "Scotland", "Islay", "Single Malt Scotch Whisky", null, "", "", "", 70,
                0.43, 80.0, 0.0, 16));
        return model;
    }

    @Test
    void aCellarSavedToAUrlLoadsBack() throws Exception {
        ByteArrayOutputStream store = new ByteArrayOutputStream();
        CellarModel saved = twoBottles();
        saved.saveCellar(memory(store));

        CellarModel loaded = new CellarModel();
        loaded.loadCellar(memory(store));

        assertEquals(2, loaded.getRowCount());
        assertEquals("Lagavulin", loaded.getRowBottle(1).getName());
        // The loaded whisky equals the saved one but not the saved wine. With one bottle each, the
        // loaded total is 20 + 80 = 100.0.
        assertTrue(loaded.getRowBottle(1).equals(saved.getRowBottle(1)));
        assertFalse(loaded.getRowBottle(1).equals(saved.getRowBottle(0)));
        assertEquals(100.0, loaded.getMyCellarStats().getTotalPrice());
    }

    @Test
    void aFileUrlLoadsButTakesNoOutput(@TempDir Path dir) throws Exception {
        CellarModel model = twoBottles();
        model.saveCellar(dir.resolve("cellar.dat").toFile());
        URL file = dir.resolve("cellar.dat").toUri().toURL();

        CellarModel loaded = new CellarModel();
        loaded.loadCellar(file);
        assertEquals(2, loaded.getRowCount());
        // The JDK connection for a file URL gives no output stream and throws
        // UnknownServiceException, which saveCellar passes on, while loading from the same file
        // works.
        assertThrows(UnknownServiceException.class, () -> model.saveCellar(file));
    }

    @Test
    void removeByIdDropsOnlyThatBottle() throws Exception {
        CellarModel model = twoBottles();
        UUID whisky = model.getRowBottle(1).getBtleID();

        // A random UUID matches no bottle, so the call changes nothing and both rows stay.
        model.removeBottle(UUID.randomUUID());
        assertEquals(2, model.getRowCount());
        model.removeBottle(whisky);

        assertEquals(1, model.getRowCount());
        assertEquals("Margaux", model.getRowBottle(0).getName());
        assertEquals(1, model.getMyCellarStats().getTotalNbBottles());
        assertEquals(20.0, model.getMyCellarStats().getTotalPrice());
    }
}
