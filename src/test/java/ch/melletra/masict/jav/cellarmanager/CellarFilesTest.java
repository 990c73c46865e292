/*
 * Exercises the File menu against real folders, with each test starting its own main window. A
 * cellar saved into a folder is written there as a .dat file named after that folder, with its
 * label images in an ImageFolder inside it. Save As moves the images out of the previous folder,
 * so after saving to A and then to B only B holds them. The target folders live in a JUnit
 * temporary directory, while Gui.home() is where images sit before the first save. Dialogs and
 * file choosers are answered in the order the window opens them.
 */
package ch.melletra.masict.jav.cellarmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.melletra.masict.jav.Gui;
import ch.melletra.masict.jav.business.CellarBottle;
import ch.melletra.masict.jav.business.CellarModel;
import ch.melletra.masict.jav.business.CellarStatistics;
import ch.melletra.masict.jav.view.CellarBottleView;
import ch.melletra.masict.jav.view.ImagePanel;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Save, Save As, Load, New and reopening at start, through the File menu. */
class CellarFilesTest {

    /**
     * Fresh for each test, so counting its entries shows exactly what Save As left behind.
     */
    @TempDir
    Path dir;

    /**
     * Assigned inside each test, because one test closes a window and starts a second one with
     * start(true).
     */
    private CellarManager frame;

    @AfterEach
    void close() throws Exception {
        Gui.close(frame);
    }

    /**
     * Opens Save Database As and picks the folder in the chooser; the caller answers any dialog
     * that follows.
     */
    private void saveAs(File folder) throws Exception {
        Gui.menu(frame, "Save Database As...");
        Gui.choose(folder);
    }

    /** Adds a bottle through the panel, as a user does, with a front label image. */
    private void addMargauxWithALabel() throws Exception {
        // A blank 40 by 60 image set in the viewer is enough for Add to write a front label file.
        CellarBottleView view = Gui.view(frame);
        Gui.menu(frame, "Add New Bottle");
        Gui.fill(view, "Name", "Margaux");
        ImagePanel image = Gui.field(view, "imageViewer");
        Gui.onEdt(() -> image.setImage(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB)));
        Gui.click(Gui.field(view, "jPanelBottleView"), "Add bottle");
    }

    @Test
    void saveAsThenLoadRestoresBottlesAndStatistics() throws Exception {
        frame = Gui.start(false);
        CellarModel model = Gui.model(frame);
        Gui.onEdt(() -> model.addBottleForce(Gui.wine("Margaux", "Ch X", "Bordeaux")));
        File a = dir.resolve("A").toFile();

        // Saving names the data file after its folder, A.dat, and clears the modified flag.
        saveAs(a);
        assertTrue(new File(a, "A.dat").isFile());
        assertFalse(Gui.modified(frame));

        // New empties the model first, so the single row seen after Load can only come from the
        // file.
        Gui.menu(frame, "New Database");
        assertEquals(0, model.getRowCount());
        Gui.menu(frame, "Load Database...");
        Gui.choose(a);

        assertEquals(1, model.getRowCount());
        assertEquals("Margaux", model.getRowBottle(0).getName());
        CellarStatistics stats = model.getMyCellarStats();
        // 6 bottles at 25.5 give the 153 total, so the statistics come back along with the
        // bottles.
        assertEquals(6, stats.getTotalNbBottles());
        assertEquals(153.0, stats.getTotalPrice(), 1e-9);
    }

    @Test
    void theLastCellarIsReopenedAtStart() throws Exception {
        frame = Gui.start(false);
        Gui.onEdt(() -> Gui.model(frame).addBottleForce(Gui.wine("Margaux", "Ch X", "Bordeaux")));
        saveAs(dir.resolve("A").toFile());
        Gui.close(frame);

        // Started with true, unlike the other tests, the new window shows the cellar saved before
        // the previous close, with its statistics and its table row.
        frame = Gui.start(true);
        assertEquals(1, Gui.model(frame).getRowCount());
        assertEquals(6, Gui.model(frame).getMyCellarStats().getTotalNbBottles());
        assertEquals("Margaux", Gui.cellText(Gui.table(frame), 0, "Name"));
    }

    @Test
    void labelImagesLiveInTheCellarFolderAndFollowSaveAs() throws Exception {
        frame = Gui.start(false);
        addMargauxWithALabel();

        CellarBottle bottle = Gui.model(frame).getRowBottle(0);
        String stored = bottle.getLabelFront();
        // The model keeps a path relative to the cellar folder: a separator, ImageFolder, the
        // bottle id and the label name.
        assertEquals(File.separator + "ImageFolder" + File.separator + bottle.getBtleID() + "Front Label.jpg", stored);
        assertTrue(new File(Gui.home().getAbsolutePath() + stored).isFile());

        File a = dir.resolve("A").toFile();
        saveAs(a);
        // After each Save As the same relative path resolves under the new folder. Saving to B
        // removes A's ImageFolder, and the temporary directory then holds only A and B.
        assertTrue(new File(a.getAbsolutePath() + stored).isFile());
        File b = dir.resolve("B").toFile();
        saveAs(b);
        assertTrue(new File(b, "B.dat").isFile());
        assertTrue(new File(b.getAbsolutePath() + stored).isFile());
        assertFalse(new File(a, "ImageFolder").exists());
        try (var beside = Files.list(dir)) {
            assertEquals(2, beside.count());
        }
        // The Front Label cell, column 8, shows no text, yet its renderer still finds the image in
        // the new folder.
        assertEquals("", Gui.cellText(Gui.table(frame), 0, "Front Label"));
        assertTrue(Gui.get(() -> Gui.field(Gui.table(frame).getCellRenderer(0, 8), "cellLabel") != null));
    }

    @Test
    void saveAsOntoTheSameFolderOrOneWithImagesKeepsTheImagesAndSwitchesThere() throws Exception {
        frame = Gui.start(false);
        // With the home ImageFolder deleted, the first Save As has no images to move but still
        // switches the current folder to A.
        FileUtils.deleteDirectory(new File(Gui.home(), "ImageFolder"));
        File a = dir.resolve("A").toFile();
        saveAs(a);
        assertEquals(a.getAbsoluteFile(), Gui.<File>field(frame, "curDatDir").getAbsoluteFile());

        addMargauxWithALabel();
        String stored = Gui.model(frame).getRowBottle(0).getLabelFront();
        // Saving again onto A opens a single dialog, answered OK, and the image stays where it is.
        saveAs(a);
        Gui.answer("OK");
        assertFalse(Gui.dialogShowing());
        assertTrue(new File(a.getAbsolutePath() + stored).isFile());

        File b = dir.resolve("B").toFile();
        // B already has an ImageFolder. Save As asks nothing, switches to B, moves the image there
        // and removes A's folder.
        new File(b, "ImageFolder").mkdirs();
        saveAs(b);
        assertFalse(Gui.dialogShowing());
        assertEquals(b.getAbsoluteFile(), Gui.<File>field(frame, "curDatDir").getAbsoluteFile());
        assertTrue(new File(b.getAbsolutePath() + stored).isFile());
        assertFalse(new File(a, "ImageFolder").exists());
    }

    @Test
    void closingTheWindowAsksFirstAndStaysOpenUntilAModifiedCellarIsSaved() throws Exception {
        frame = Gui.start(false);
        addMargauxWithALabel();

        // The close event is posted with later because it opens a modal question; Cancel keeps the
        // window showing.
        Gui.later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertEquals("Database modified: Do you want to save modification ?", Gui.message());
        Gui.answer("Cancel");
        assertTrue(frame.isShowing());

        // Yes, then Cancel where to save it, keeps the window open too.
        Gui.later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        Gui.answer("Yes");
        Gui.answer("Cancel");
        assertTrue(frame.isShowing());
        // The row is still there after both refusals.
        assertEquals(1, Gui.model(frame).getRowCount());
    }

    @Test
    void newDatabaseClearsTableAndStatistics() throws Exception {
        frame = Gui.start(false);
        CellarModel model = Gui.model(frame);
        Gui.onEdt(() -> model.addBottleForce(Gui.wine("Margaux", "Ch X", "Bordeaux")));

        // New Database zeroes the statistics as well as emptying the model and the table view.
        Gui.menu(frame, "New Database");

        assertEquals(0, model.getRowCount());
        assertEquals(0, model.getMyCellarStats().getTotalNbBottles());
        assertEquals(0.0, model.getMyCellarStats().getTotalPrice());
        assertEquals(0, Gui.get(() -> Gui.table(frame).getRowCount()));
    }

    @Test
    void loadingAFileThatIsNoCellarShowsTheErrorAndKeepsTheCellar() throws Exception {
        frame = Gui.start(false);
        CellarModel model = Gui.model(frame);
        Gui.onEdt(() -> model.addBottleForce(Gui.wine("Margaux", "Ch X", "Bordeaux")));
        File c = dir.resolve("C").toFile();
        c.mkdir();
        // A C.dat holding plain text fails to load. The error message is shown, and the old
        // cellar, with its row and 6 bottles, stays loaded.
        Files.writeString(new File(c, "C.dat").toPath(), "not a cellar");

        Gui.menu(frame, "Load Database...");
        Gui.choose(c);

        assertEquals("Error loading database file. Please retry or contact administrator.", Gui.message());
        Gui.answer("OK");
        assertEquals(1, model.getRowCount());
        assertEquals(6, model.getMyCellarStats().getTotalNbBottles());
    }
}
