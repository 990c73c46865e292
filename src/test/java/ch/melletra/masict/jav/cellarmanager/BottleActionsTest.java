/*
 * Drives the Edit menu and the search box of a running main window against one wine in row 0. Each
 * test checks that an action updates the bottle, the model's statistics and the table together.
 * Every test starts from open(), which adds the wine with addBottleForce and selects its row on
 * the event thread, and close() disposes the frame afterwards. The figures follow from the wine
 * starting with 6 bottles at 25.5 each, as the totals asserted below show. Dialog text is read
 * with Gui.message and closed with Gui.answer, in the order the window opens the dialogs.
 */
package ch.melletra.masict.jav.cellarmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.melletra.masict.jav.Gui;
import ch.melletra.masict.jav.business.CellarBottle;
import ch.melletra.masict.jav.business.CellarModel;
import ch.melletra.masict.jav.business.WineCellarBottle;
import ch.melletra.masict.jav.view.CellarBottleView;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Edit menu's actions on the selected row, the selection panel and the search box. */
class BottleActionsTest {

    private CellarManager frame;
    private CellarModel model;
    private JTable table;
    /**
     * The bottle every test starts with; assertions read its fields directly to see that an action
     * changed the object itself as well as the table.
     */
    private WineCellarBottle wine;

    @BeforeEach
    void open() throws Exception {
        frame = Gui.start(false);
        model = Gui.model(frame);
        table = Gui.table(frame);
        wine = Gui.wine("Margaux", "Ch X", "Bordeaux");
        // The row is added before it is selected, since Swing rejects selecting row 0 of an empty
        // table.
        Gui.onEdt(() -> {
            model.addBottleForce(wine);
            table.setRowSelectionInterval(0, 0);
        });
    }

    @AfterEach
    void close() throws Exception {
        Gui.close(frame);
    }

    @Test
    void addBottlesAddsToTheStockOfTheSelectedRow() throws Exception {
        // Adding 3 to the 6 in stock gives 9, seen alike in the bottle, the statistics and the
        // Stock cell, and the cellar is then marked modified.
        Gui.menu(frame, "Add Bottle(s)...");
        Gui.input("3");
        assertEquals(9, wine.getNbBtlesInStock());
        assertEquals(9, model.getMyCellarStats().getTotalNbBottles());
        assertEquals("9", Gui.cellText(table, 0, "Stock"));
        assertTrue(Gui.modified(frame));

        // Input that is not a number is refused with a message, and the stock stays at 9.
        Gui.menu(frame, "Add Bottle(s)...");
        Gui.input("x");
        assertEquals("Invalid number of bottles.", Gui.message());
        Gui.answer("OK");
        assertEquals(9, wine.getNbBtlesInStock());
    }

    @Test
    void takeBottlesMovesStockToTakenButNeverMoreThanTheStock() throws Exception {
        // Taking 2 of 6 leaves 4 in stock and 2 taken, and the total price drops to 4 × 25.5 =
        // 102, so the total counts only bottles still in stock.
        Gui.menu(frame, "Take Bottle(s)...");
        Gui.input("2");
        assertEquals(4, wine.getNbBtlesInStock());
        assertEquals(2, model.getMyCellarStats().getTotalNbBottlesTaken());
        assertEquals(102.0, model.getMyCellarStats().getTotalPrice(), 1e-9);

        // Asking for 10 with only 4 left is refused as a whole, with no partial take: stock, total
        // and taken count stay 4, 4 and 2.
        Gui.menu(frame, "Take Bottle(s)...");
        Gui.input("10");
        assertEquals("Not enough bottles to take 10.", Gui.message());
        Gui.answer("OK");
        assertEquals(4, wine.getNbBtlesInStock());
        assertEquals(4, model.getMyCellarStats().getTotalNbBottles());
        assertEquals(2, model.getMyCellarStats().getTotalNbBottlesTaken());
    }

    @Test
    void removeAsksThenDropsTheRowItsStatisticsAndItsLabelImage() throws Exception {
        // The stored label path is relative to the cellar folder, in the form the Add action
        // writes, so Remove can find this file and delete it.
        String stored = File.separator + "ImageFolder" + File.separator + wine.getBtleID() + "Front Label.jpg";
        File label = new File(Gui.home().getAbsolutePath() + stored);
        label.createNewFile();
        wine.setLabelFront(stored);

        // Cancel on the confirmation keeps both the row and the image file.
        Gui.menu(frame, "Remove Selected Bottle");
        Gui.answer("Cancel");
        assertEquals(1, model.getRowCount());
        assertTrue(label.exists());

        // OK drops the row, takes its 6 bottles out of the statistics and deletes the label image.
        Gui.menu(frame, "Remove Selected Bottle");
        Gui.answer("OK");
        assertEquals(0, model.getRowCount());
        assertEquals(0, model.getMyCellarStats().getTotalNbBottles());
        assertFalse(label.exists());
    }

    @Test
    void editSavesOrDiscardsThePanelFieldsAndRefusesInvalidValues() throws Exception {
        // The view is fetched once, and the same view serves each of the three edits below.
        CellarBottleView view = Gui.view(frame);
        Gui.menu(frame, "Edit Selected Bottle");
        Gui.fill(view, "Name", "Margaux 2");
        // With 6 in stock, a price of 30 puts the total at 6 × 30 = 180 once the edit is saved.
        Gui.fill(view, "Price", 30.0);
        Gui.click(Gui.field(view, "jPanelBottleView"), "Save bottle");
        assertEquals("Margaux 2", Gui.cellText(table, 0, "Name"));
        assertEquals(180.0, model.getMyCellarStats().getTotalPrice(), 1e-9);

        // Discard leaves the bottle as it was last saved and refills the first text area, the
        // name, from it.
        Gui.menu(frame, "Edit Selected Bottle");
        Gui.fill(view, "Name", "Other");
        Gui.click(Gui.field(view, "jPanelBottleView"), "Discard");
        assertEquals("Margaux 2", wine.getName());
        List<JTextArea> texts = Gui.field(view, "textAttributes");
        assertEquals("Margaux 2", Gui.get(() -> texts.get(0).getText()));

        Gui.menu(frame, "Edit Selected Bottle");
        // Contenance refuses text. The focus-lost check paints the field red, Save then shows the
        // message, and the bottle keeps its 75.
        Gui.fill(view, "Contenance", "abc");
        JFormattedTextField contenance = Gui.<List<JFormattedTextField>>field(view, "valueAttributes").get(0);
        // focusLost is called directly on the event thread, so the check runs without moving real
        // keyboard focus.
        Gui.onEdt(() -> view.focusLost(new FocusEvent(contenance, FocusEvent.FOCUS_LOST)));
        assertEquals(Color.RED, contenance.getForeground());
        Gui.click(Gui.field(view, "jPanelBottleView"), "Save bottle");
        assertEquals("Some values are invalid. Please correct values or discard.", Gui.message());
        Gui.answer("OK");
        assertEquals(75, wine.getContenance());
    }

    @Test
    void selectingARowShowsItsBottleReadOnly() throws Exception {
        // A second row is selected to show that the panel follows the selection rather than only
        // showing the first row.
        WineCellarBottle other = Gui.wine("Pauillac", "Ch Y", "Bordeaux");
        Gui.onEdt(() -> {
            model.addBottleForce(other);
            table.setRowSelectionInterval(1, 1);
        });
        CellarBottleView view = Gui.view(frame);

        // The view holds the very bottle object of the selected row. In this read-only mode the
        // name area can't be edited and the OK button is hidden.
        assertSame(other, Gui.field(view, "curBottle"));
        JTextArea name = Gui.<List<JTextArea>>field(view, "textAttributes").get(0);
        assertEquals("Pauillac", Gui.get(name::getText));
        assertFalse(name.isEditable());
        assertFalse(Gui.<JButton>field(view, "jButtonOK").isVisible());
        assertEquals("Name", Gui.<List<JLabel>>field(view, "stringAttributesLabels").get(0).getText());
    }

    @Test
    void searchFiltersRowsOverEveryColumnAndTheFoodList() throws Exception {
        WineCellarBottle other = Gui.wine("Pauillac", "Ch Y", "Bordeaux");
        other.setFood(new String[]{"Cheese"});
        Gui.onEdt(() -> model.addBottleForce(other));
        JTextField search = Gui.field(frame, "jTxtSearch");

        // CHEESE matches the Food entry of the second wine regardless of case, so only Pauillac
        // stays.
        Gui.onEdt(() -> {
            search.setText("CHEESE");
            search.postActionEvent();
        });
        assertEquals(1, Gui.get(table::getRowCount));
        assertEquals("Pauillac", Gui.cellText(table, 0, "Name"));

        // ch x matches the Producer value Ch X of the first wine, so the filter looks at columns
        // beyond the name.
        Gui.onEdt(() -> {
            search.setText("ch x");
            search.postActionEvent();
        });
        assertEquals("Margaux", Gui.cellText(table, 0, "Name"));
        assertEquals(1, Gui.get(table::getRowCount));

        // The clear button brings back both rows.
        Gui.onEdt(Gui.<JButton>field(frame, "jBtnClearSearch")::doClick);
        assertEquals(2, Gui.get(table::getRowCount));

        // later is used rather than onEdt because an unbalanced parenthesis is an invalid pattern
        // and opens a modal message, which the next lines read and close. The rows stay as they
        // were, two.
        Gui.later(() -> {
            search.setText("(");
            search.postActionEvent();
        });
        assertEquals("Invalid search pattern.", Gui.message());
        Gui.answer("OK");
        assertEquals(2, Gui.get(table::getRowCount));
    }
}
