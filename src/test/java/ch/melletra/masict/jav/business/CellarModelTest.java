/*
 * Tests CellarModel and the bottle classes without any window. A listener records each
 * TableModelEvent as type:firstRow:column, so the exact sequence of row notices can be compared,
 * and other tests check that a refused take leaves the stock and the statistics untouched and when
 * toDrink turns true. Vintages and windows are built from the current year, so the cases keep
 * their meaning whenever the tests run.
 */
package ch.melletra.masict.jav.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

/** The row updates the table relies on, and the rules behind the stock and "to drink". */
class CellarModelTest {

    private static final int NOW = Year.now().getValue();

    /**
     * Builds a Bordeaux with the given type, vintage and drink window; the cases that pass 0 for
     * from and to are the ones judged by vintage alone.
     */
    private static WineCellarBottle wine(String type, int year, int from, int to) {
        return new WineCellarBottle("Margaux", "Ch X", "France", "Bordeaux", type, null, "", "", "", 75, 0.13, 20.0, 0.0, year, from, to,
                new String[]{"Merlot"});
    }

    @Test
    void addTakeAndRemoveTellTheTableWhichRowsChanged() throws Exception {
        CellarModel model = new CellarModel();
        List<String> events = new ArrayList<>();
        model.addTableModelListener(e -> events.add(e.getType() + ":" + e.getFirstRow() + ":" + e.getColumn()));
        // The Stock column is found by name, so the expected UPDATE events do not depend on column
        // order.
        int stock = model.getCurrentAttributeList().indexOf("Stock");

        model.addBottle(wine("Strong Red Wine", NOW - 10, 0, 0));
        model.addBottle(new SpiritCellarBottle());
        // Row 1 is the spirit, which starts with 1 in stock: adding 2 gives 3 and taking 1 leaves
        // 2 with 1 taken, and each change is one UPDATE of the Stock column. Removing row 0 then
        // leaves the spirit as the only row.
        model.addBottle(1, 2);
        model.takeBottle(1, 1);
        model.removeBottle(0);

        assertEquals(List.of(TableModelEvent.INSERT + ":0:" + TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT + ":1:" + TableModelEvent.ALL_COLUMNS,
                TableModelEvent.UPDATE + ":1:" + stock, TableModelEvent.UPDATE + ":1:" + stock,
                TableModelEvent.DELETE + ":0:" + TableModelEvent.ALL_COLUMNS), events);
        assertEquals(1, model.getRowCount());
        assertEquals(2, model.getRowBottle(0).getNbBtlesInStock());
        assertEquals(1, model.getRowBottle(0).getNbBtlesTaken());
    }

    @Test
    void takingMoreThanTheStockChangesNothing() throws Exception {
        CellarModel model = new CellarModel();
        WineCellarBottle bottle = wine("Strong Red Wine", NOW - 10, 0, 0);
        bottle.addBtle(2);
        model.addBottle(bottle);

        // Asking for 5 of the 3 in stock fails as a whole: the exception carries the 5 requested,
        // and neither the stock, the taken count nor the totals move.
        InsufficientBottleException e = assertThrows(InsufficientBottleException.class, () -> model.takeBottle(0, 5));

        assertEquals(5, e.getNbBtlesToRemove());
        assertEquals(3, bottle.getNbBtlesInStock());
        assertEquals(0, bottle.getNbBtlesTaken());
        assertEquals(3, model.getMyCellarStats().getTotalNbBottles());
        assertEquals(0, model.getMyCellarStats().getTotalNbBottlesTaken());
        // A new spirit holds 1 bottle, so removing 2 also fails on the bottle directly.
        assertThrows(InsufficientBottleException.class, () -> new SpiritCellarBottle().removeBtle(2));
    }

    @Test
    void toDrinkFollowsTheWindowElseTheVintageAndTheTypesKeepRange() {
        // With a window, only the window counts: NOW-1 to NOW+1 holds the current year, while a
        // window wholly in the future or the past fails even for a ten-year-old vintage. Without
        // one, a Strong Red Wine is to drink from 4 to 20 years old, so NOW-4 and NOW-20 pass and
        // NOW-3 and NOW-21 fail. A Dry Rosé Wine at 4 years is already out, while an unknown type
        // and a spirit are to drink.
        assertTrue(wine("Strong Red Wine", NOW - 1, NOW - 1, NOW + 1).toDrink());
        assertTrue(wine("Strong Red Wine", NOW - 4, 0, 0).toDrink());
        assertTrue(wine("Strong Red Wine", NOW - 20, 0, 0).toDrink());
        assertFalse(wine("Strong Red Wine", NOW - 3, 0, 0).toDrink());
        assertFalse(wine("Strong Red Wine", NOW - 21, 0, 0).toDrink());
        assertFalse(wine("Strong Red Wine", NOW - 3, NOW - 3, 0).toDrink());
        assertFalse(wine("Strong Red Wine", NOW - 10, NOW + 1, NOW + 5).toDrink());
        assertFalse(wine("Strong Red Wine", NOW - 10, NOW - 8, NOW - 2).toDrink());
        assertFalse(wine("Dry Rosé Wine", NOW - 4, 0, 0).toDrink());
        assertTrue(wine("Unknown", NOW - 50, 0, 0).toDrink());
        assertTrue(new SpiritCellarBottle().toDrink());
    }
}
