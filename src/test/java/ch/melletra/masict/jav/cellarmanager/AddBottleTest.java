/*
 * End-to-end tests of adding a bottle through the main window. Each test starts the program with
 * no stored cellar, opens the bottle panel from the menu, fills it by label and clicks Add bottle,
 * then checks the model, the table text, the statistics and the frame's modified flag. The second
 * test adds a near copy and answers the Similar Bottles dialog first with Cancel, then with Add
 * anyway.
 */
package ch.melletra.masict.jav.cellarmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.melletra.masict.jav.Gui;
import ch.melletra.masict.jav.business.CellarModel;
import ch.melletra.masict.jav.business.WineCellarBottle;
import ch.melletra.masict.jav.view.CellarBottleView;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Edit > Add New Bottle, filled in the bottle panel, and the "Similar Bottles found" dialog. */
class AddBottleTest {

    private CellarManager frame;
    private CellarModel model;
    private CellarBottleView view;

    @BeforeEach
    void open() throws Exception {
        frame = Gui.start(false);
        model = Gui.model(frame);
        view = Gui.view(frame);
    }

    @AfterEach
    void close() throws Exception {
        Gui.close(frame);
    }

    /**
     * Grapes are given one per line, and contenance, price and year as values rather than typed
     * text. The Add bottle button is searched only inside the view's own panel, so a control with
     * the same text elsewhere in the window is never clicked.
     */
    private void addWine(String name, String producer) throws Exception {
        Gui.menu(frame, "Add New Bottle");
        Gui.fill(view, "Name", name);
        Gui.fill(view, "Producer", producer);
        Gui.fill(view, "Country", "France");
        Gui.fill(view, "Type", "Strong Red Wine");
        Gui.fill(view, "Grapes", "Merlot\nCabernet");
        Gui.fill(view, "Contenance", 75);
        Gui.fill(view, "Price", 20.0);
        Gui.fill(view, "Year", 2015);
        Gui.click(Gui.field(view, "jPanelBottleView"), "Add bottle");
    }

    @Test
    void aNewBottleBecomesARowAndCountsInTheStatistics() throws Exception {
        addWine("Margaux", "Ch X");

        // The first bottle in an empty cellar raises no dialog and becomes row 0, shown by name in
        // the table.
        assertFalse(Gui.dialogShowing());
        assertEquals(1, model.getRowCount());
        WineCellarBottle wine = (WineCellarBottle) model.getRowBottle(0);
        assertEquals("Margaux", wine.getName());
        assertEquals(2015, wine.getYear());
        assertEquals(2, wine.getGrapes().length);
        assertEquals(1, model.getMyCellarStats().getTotalNbBottles());
        assertEquals(20.0, model.getMyCellarStats().getTotalPrice());
        assertEquals("Margaux", Gui.cellText(Gui.table(frame), 0, "Name"));
        assertTrue(Gui.modified(frame));
    }

    @Test
    void aSimilarBottleIsAddedOnlyOnAddAnyway() throws Exception {
        addWine("Margaux", "Ch X");

        // A lower-case name and an empty producer still match the first bottle, so the Similar
        // Bottles dialog opens and its combo box lists the bottle already there.
        addWine("margaux", "");
        JDialog similar = Gui.dialog();
        assertEquals("Similar Bottles found.", similar.getTitle());
        assertTrue(similar.getWidth() > 200 && similar.getHeight() > 100);
        assertEquals("Margaux", Gui.get(() -> Gui.all(similar, JComboBox.class).get(0).getItemAt(0)));
        // Cancel leaves the one row; the next attempt is answered with Add anyway, which adds the
        // copy as a row of its own and counts it in the statistics.
        Gui.answer("Cancel");
        assertEquals(1, model.getRowCount());
        assertFalse(Gui.dialogShowing());

        addWine("margaux", "");
        Gui.answer("Add anyway");
        assertEquals(2, model.getRowCount());
        assertEquals(2, model.getMyCellarStats().getTotalNbBottles());
        assertTrue(Gui.modified(frame));
        assertFalse(Gui.dialogShowing());
    }
}
