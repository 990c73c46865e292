/*
 * Runs ImageFilter over a temporary folder and three empty files: the folder and the upper-case
 * label.PNG must pass, notes.txt and a file named just png must not, and the description must
 * mention png.
 */
package ch.melletra.masict.jav.view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageFilterTest {

    @Test
    void acceptsFoldersAndReadableImagesOnly(@TempDir Path dir) throws Exception {
        ImageFilter filter = new ImageFilter();
        File png = dir.resolve("label.PNG").toFile();
        File txt = dir.resolve("notes.txt").toFile();
        File bare = dir.resolve("png").toFile();
        // The files stay empty, so any acceptance rests on the name alone, not on the content.
        png.createNewFile();
        txt.createNewFile();
        bare.createNewFile();

        assertTrue(filter.accept(dir.toFile()));
        assertTrue(filter.accept(png));
        assertFalse(filter.accept(txt));
        assertFalse(filter.accept(bare));
        assertTrue(filter.getDescription().contains("png"));
    }
}
