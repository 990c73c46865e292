/*
 * Checks the main window's layout and its bottle table with one wine added. The first test reads
 * the menus, the titled panels, the statistics table and the nine default columns, with the
 * renderer each column uses and some rendered texts. The second switches columns through the
 * header popup. It checks that the columns brought back get their own renderers, value formats and
 * sort settings. Each test starts the window itself, and close() disposes it.
 */
package ch.melletra.masict.jav.cellarmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.melletra.masict.jav.Gui;
import ch.melletra.masict.jav.view.ContenanceCellRenderer;
import ch.melletra.masict.jav.view.CurrencyCellRenderer;
import ch.melletra.masict.jav.view.LabelCellRenderer;
import ch.melletra.masict.jav.view.ListCellRenderer;
import ch.melletra.masict.jav.view.NameCellRenderer;
import ch.melletra.masict.jav.view.PercentCellRenderer;
import ch.melletra.masict.jav.view.RatingCellRenderer;
import ch.melletra.masict.jav.view.StringCellRenderer;

import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainWindowTest {

    private CellarManager frame;

    @AfterEach
    void close() throws Exception {
        Gui.close(frame);
    }

    @Test
    void mainWindowShowsAWineWithTheDefaultColumnsAndTheirRenderers() throws Exception {
        frame = Gui.start(false);
        Gui.onEdt(() -> Gui.model(frame).addBottleForce(Gui.wine("Margaux", "Ch X", "Bordeaux")));
        JTable table = Gui.table(frame);

        assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("Edit", frame.getJMenuBar().getMenu(1).getText());
        List<String> titles = new ArrayList<>();
        // Collects the title of every panel with a titled border, so the check below only needs
        // the three expected titles among them, not an exact list.
        for (JPanel p : Gui.all(frame.getContentPane(), JPanel.class)) {
            if (p.getBorder() instanceof TitledBorder) {
                titles.add(((TitledBorder) p.getBorder()).getTitle());
            }
        }
        assertTrue(titles.containsAll(Arrays.asList("Cellar Bottles", "Statistics", "Selected Bottle Information")), titles.toString());
        // The statistics table's first column is the bottle count.
        assertEquals("# Bottles", Gui.get(() -> ((JTable) Gui.field(frame, "jTableStats")).getColumnName(0)));

        assertEquals(Arrays.asList("Name", "Producer", "Country", "Type", "Food", "OH", "Stock", "Rate", "Front Label"),
                Gui.get(() -> {
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < table.getColumnCount(); i++) {
                        names.add(table.getColumnName(i));
                    }
                    return names;
                }));
        // One renderer class per default column, in order. Stock, at index 6, has null and is not
        // checked.
        Class<?>[] renderers = {NameCellRenderer.class, StringCellRenderer.class, StringCellRenderer.class, StringCellRenderer.class,
            ListCellRenderer.class, PercentCellRenderer.class, null, RatingCellRenderer.class, LabelCellRenderer.class};
        for (int i = 0; i < renderers.length; i++) {
            int col = i;
            Object renderer = Gui.get(() -> table.getCellRenderer(0, col));
            if (renderers[i] != null) {
                assertInstanceOf(renderers[i], renderer, table.getColumnName(i));
            }
        }
        assertEquals("Margaux", Gui.cellText(table, 0, "Name"));
        // The name cell is drawn in bold.
        assertTrue(Gui.get(() -> table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getFont().isBold()));
        assertEquals("Ch X", Gui.cellText(table, 0, "Producer"));
        // Alcohol shows with one decimal and a percent sign, 13.0%.
        assertEquals("13.0%", Gui.cellText(table, 0, "OH"));
        assertEquals("6", Gui.cellText(table, 0, "Stock"));
        // With no rating set, the Rate cell has no text.
        assertEquals("", Gui.cellText(table, 0, "Rate"));
    }

    @Test
    void headerPopupHidesAndShowsColumnsWithTheirRenderers() throws Exception {
        frame = Gui.start(false);
        Gui.onEdt(() -> Gui.model(frame).addBottleForce(Gui.wine("Margaux", "Ch X", "Bordeaux")));
        JTable table = Gui.table(frame);
        List<JCheckBoxMenuItem> choices = Gui.field(frame, "popMenuColumnChoice");

        // Each click toggles one column: Type, shown by default, is hidden, while Price,
        // Contenance and To drink are added.
        for (String name : new String[]{"Type", "Price", "Contenance", "To drink"}) {
            for (JCheckBoxMenuItem item : choices) {
                if (item.getText().equals(name)) {
                    Gui.onEdt(item::doClick);
                }
            }
        }

        List<String> names = Gui.get(() -> {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < table.getColumnCount(); i++) {
                list.add(table.getColumnName(i));
            }
            return list;
        });
        assertFalse(names.contains("Type"));
        assertTrue(names.containsAll(Arrays.asList("Price", "Contenance", "To drink")));
        // Indexes are looked up by name, because hiding and adding columns shifts positions.
        int price = names.indexOf("Price");
        int contenance = names.indexOf("Contenance");
        assertInstanceOf(CurrencyCellRenderer.class, Gui.get(() -> table.getCellRenderer(0, price)));
        assertInstanceOf(ContenanceCellRenderer.class, Gui.get(() -> table.getCellRenderer(0, contenance)));
        // The expected price uses the default locale's currency format with two decimals, so the
        // check holds under any locale.
        NumberFormat currency = NumberFormat.getCurrencyInstance();
        currency.setMinimumFractionDigits(2);
        assertEquals(currency.format(25.5), Gui.cellText(table, 0, "Price"));
        assertEquals("75 cl", Gui.cellText(table, 0, "Contenance"));
        // To drink holds a Boolean value in the table.
        assertEquals(Boolean.TRUE, Gui.get(() -> table.getValueAt(0, names.indexOf("To drink"))));
        // Front Label can't be sorted, while Price can.
        assertFalse(Gui.get(() -> table.getRowSorter() instanceof javax.swing.DefaultRowSorter
                && ((javax.swing.DefaultRowSorter<?, ?>) table.getRowSorter()).isSortable(names.indexOf("Front Label"))));
        assertTrue(Gui.get(() -> ((javax.swing.DefaultRowSorter<?, ?>) table.getRowSorter()).isSortable(price)));
    }
}
