/*
 * Tests CellarStatistics as the model keeps it. Before each test the cellar is rebuilt with a
 * Bordeaux holding 3 bottles at 20.0 and an Islay whisky holding 1 at 80.0. Adding, taking,
 * removing and a save then reload are each checked against the maps per country, region and type
 * and against the totals row of the Statistics table.
 */
package ch.melletra.masict.jav.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The counts per country, region and type, with the totals of the Statistics table. */
class CellarStatisticsTest {

    private CellarModel model;
    private WineCellarBottle bordeaux;
    private SpiritCellarBottle islay;

    @BeforeEach
    void cellar() throws Exception {
        model = new CellarModel();
        bordeaux = new WineCellarBottle("Margaux", "Ch X", "France", "Bordeaux", "Strong Red Wine", null, "", "", "", 75, 0.13, 20.0,
                0.0, java.time.Year.now().getValue() - 10, 0, 0, new String[]{"Merlot"});
        // The constructor's one bottle plus 2 gives 3 Bordeaux, so the cellar has 4 bottles, a
        // price of 3 × 20 + 80 = 140.0 and a quantity of 3 × 75 + 70 = 295 cl.
        bordeaux.addBtle(2);
        islay = new SpiritCellarBottle("Lagavulin", "Diageo", "Scotland", "Islay", "Single Malt Scotch Whisky", null, "", "", "", 70, 0.43,
                80.0, 0.0, 16);
        model.addBottle(bordeaux);
        model.addBottle(islay);
    }

    /**
     * Reads row 0 of the statistics table under the named header, so the test sees the values as
     * the table shows them; an unknown header gives null, which fails the comparison.
     */
    private Object shown(String column) {
        CellarStatistics stats = model.getMyCellarStats();
        for (int i = 0; i < stats.getColumnCount(); i++) {
            if (stats.getColumnName(i).equals(column)) {
                return stats.getValueAt(0, i);
            }
        }
        return null;
    }

    @Test
    void addingCountsEachCountryRegionAndTypeInItsOwnMap() {
        CellarStatistics stats = model.getMyCellarStats();
        assertEquals(Map.of("France", 3, "Scotland", 1), stats.getTotalNbPerCountries());
        assertEquals(Map.of("Bordeaux", 3, "Islay", 1), stats.getTotalNbPerRegions());
        assertEquals(Map.of("Strong Red Wine", 3, "Single Malt Scotch Whisky", 1), stats.getTotalNbPerType());
        assertEquals(4, shown("# Bottles"));
        assertEquals(0, shown("# Taken"));
        assertEquals(140.0, shown("Total price"));
        assertEquals(295, stats.getTotalQuantity());
    }

    @Test
    void takingTheLastBottleDropsItsKeys() throws Exception {
        // Taking the whisky's only bottle removes Scotland, Islay and its type from the maps
        // instead of leaving a 0, while the Bordeaux goes from 3 to 2. Total price counts only
        // bottles in stock: 2 × 20 = 40.0.
        model.takeBottle(1, 1);
        model.takeBottle(0, 1);

        CellarStatistics stats = model.getMyCellarStats();
        assertEquals(Map.of("France", 2), stats.getTotalNbPerCountries());
        assertEquals(Map.of("Bordeaux", 2), stats.getTotalNbPerRegions());
        assertEquals(Map.of("Strong Red Wine", 2), stats.getTotalNbPerType());
        assertEquals(2, shown("# Bottles"));
        assertEquals(2, shown("# Taken"));
        assertEquals(40.0, shown("Total price"));
    }

    @Test
    void removingABottleSubtractsItsStockButNotTheTaken() throws Exception {
        // Row 0 is the Bordeaux: after taking 1 it has 2 left, and removing the row subtracts
        // those 2 but leaves the taken count at 1, so only the whisky's 80.0 remains.
        model.takeBottle(0, 1);
        model.removeBottle(0);

        CellarStatistics stats = model.getMyCellarStats();
        assertEquals(Map.of("Scotland", 1), stats.getTotalNbPerCountries());
        assertEquals(Map.of("Islay", 1), stats.getTotalNbPerRegions());
        assertEquals(Map.of("Single Malt Scotch Whisky", 1), stats.getTotalNbPerType());
        assertEquals(1, shown("# Bottles"));
        assertEquals(1, shown("# Taken"));
        assertEquals(80.0, shown("Total price"));
    }

    @Test
    void loadingRecomputesEveryCount(@TempDir Path dir) throws Exception {
        File dat = dir.resolve("cellar.dat").toFile();
        model.takeBottle(0, 1);
        model.saveCellar(dat);
        // clearCellar empties the counts before loading, so every number after loadCellar has to
        // come from the file: 2 Bordeaux and 1 whisky, 3 to drink and 2 × 20 + 80 = 120.0.
        model.clearCellar();
        assertEquals(Map.of(), model.getMyCellarStats().getTotalNbPerCountries());

        model.loadCellar(dat);

        CellarStatistics stats = model.getMyCellarStats();
        assertEquals(Map.of("France", 2, "Scotland", 1), stats.getTotalNbPerCountries());
        assertEquals(Map.of("Bordeaux", 2, "Islay", 1), stats.getTotalNbPerRegions());
        assertEquals(Map.of("Strong Red Wine", 2, "Single Malt Scotch Whisky", 1), stats.getTotalNbPerType());
        assertEquals(3, shown("# Bottles"));
        assertEquals(1, shown("# Taken"));
        assertEquals(3, shown("# To Drink"));
        assertEquals(120.0, shown("Total price"));
    }
}
