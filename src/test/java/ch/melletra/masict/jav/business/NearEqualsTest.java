/*
 * Tests nearEquals, the match used to find a bottle already in the cellar, between two bottles and
 * against loose attribute values, and how CellarModel uses it to refuse an addition or force it
 * through. The cases start from a 2015 Margaux and change one key attribute at a time, so each
 * failing case isolates that attribute.
 */
package ch.melletra.masict.jav.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The near-equality that finds a bottle already in the cellar. */
class NearEqualsTest {

    private static WineCellarBottle wine(String name, String producer, String region, String type, int contenance, int year, String... grapes) {
        // Country, alcohol, price and drink window are fixed, so they never cause a mismatch in
        // these cases.
        return new WineCellarBottle(name, producer, "France", region, type, null, "", "", "", contenance, 0.13, 20.0, 0.0, year, 0, 0, grapes);
    }

    private static SpiritCellarBottle whisky(String producer, int age) {
        return new SpiritCellarBottle("Lagavulin", producer, "Scotland", "Islay", "Single Malt Scotch Whisky", null, "", "", "", 70, 0.43, 80.0, 0.0, age);
    }

    private final WineCellarBottle margaux = wine("Margaux", "Ch X", "Bordeaux", "Strong Red Wine", 75, 2015, "Merlot", "Cabernet");

    @Test
    void winesMatchIgnoringCaseAndEmptyProducerOrRegion() {
        // Text is compared ignoring case, and an empty producer or region matches any value,
        // whichever side it is on; the attribute overload with year and grapes matches the same
        // way.
        assertTrue(margaux.nearEquals(wine("MARGAUX", "ch x", "bordeaux", "strong red wine", 75, 2015, "merlot", "CABERNET")));
        assertTrue(margaux.nearEquals(wine("margaux", "", "", "Strong Red Wine", 75, 2015, "Merlot", "Cabernet")));
        assertTrue(wine("margaux", "", "", "Strong Red Wine", 75, 2015, "Merlot", "Cabernet").nearEquals(margaux));
        assertTrue(margaux.nearEquals("margaux", "", "France", "", "Strong Red Wine", 75, 2015, new String[]{"Merlot", "Cabernet"}));
    }

    @Test
    void winesDifferingInAKeyAttributeDoNotMatch() {
        // Producer, region, contenance, type, year and grapes each break the match alone; the
        // grapes in another order fail too, so they are compared by position.
        assertFalse(margaux.nearEquals(wine("Margaux", "Ch Y", "Bordeaux", "Strong Red Wine", 75, 2015, "Merlot", "Cabernet")));
        assertFalse(margaux.nearEquals(wine("Margaux", "Ch X", "Médoc", "Strong Red Wine", 75, 2015, "Merlot", "Cabernet")));
        assertFalse(margaux.nearEquals(wine("Margaux", "Ch X", "Bordeaux", "Strong Red Wine", 150, 2015, "Merlot", "Cabernet")));
        assertFalse(margaux.nearEquals(wine("Margaux", "Ch X", "Bordeaux", "Light Red Wine", 75, 2015, "Merlot", "Cabernet")));
        assertFalse(margaux.nearEquals(wine("Margaux", "Ch X", "Bordeaux", "Strong Red Wine", 75, 2016, "Merlot", "Cabernet")));
        assertFalse(margaux.nearEquals(wine("Margaux", "Ch X", "Bordeaux", "Strong Red Wine", 75, 2015, "Merlot", "Syrah")));
        assertFalse(margaux.nearEquals(wine("Margaux", "Ch X", "Bordeaux", "Strong Red Wine", 75, 2015, "Cabernet", "Merlot")));
        assertFalse(margaux.nearEquals("Margaux", "Ch X", "France", "Bordeaux", "Strong Red Wine", 75, 2015, new String[]{"Merlot", "Syrah"}));
        // The wine's six-argument overload, without year and grapes, throws
        // UnsupportedOperationException instead of giving an answer.
        assertThrows(UnsupportedOperationException.class, () -> margaux.nearEquals("Margaux", "Ch X", "France", "Bordeaux", "Strong Red Wine", 75));
    }

    @Test
    void spiritsMatchOnAgeAndNeverMatchAWine() {
        // For spirits the age has to be equal, an empty producer still matches, and a spirit and a
        // wine never match in either direction.
        assertTrue(whisky("Lagavulin", 16).nearEquals(whisky("", 16)));
        assertFalse(whisky("Lagavulin", 16).nearEquals(whisky("Lagavulin", 8)));
        assertFalse(whisky("Lagavulin", 16).nearEquals(margaux));
        assertFalse(margaux.nearEquals(whisky("Lagavulin", 16)));
        // The six-argument overload gives true for a spirit of age 0 but throws for one aged 16,
        // which needs the overload that takes the age.
        assertTrue(whisky("Lagavulin", 0).nearEquals("lagavulin", "", "Scotland", "", "Single Malt Scotch Whisky", 70));
        assertThrows(UnsupportedOperationException.class, () -> whisky("Lagavulin", 16).nearEquals("Lagavulin", "", "Scotland", "", "Single Malt Scotch Whisky", 70));
        assertTrue(whisky("Lagavulin", 16).nearEquals("Lagavulin", "", "Scotland", "", "Single Malt Scotch Whisky", 70, 16));
    }

    @Test
    void theModelRefusesASimilarBottleUnlessForced() throws Exception {
        CellarModel model = new CellarModel();
        model.addBottle(margaux);
        WineCellarBottle copy = wine("margaux", "", "", "Strong Red Wine", 75, 2015, "Merlot", "Cabernet");

        // getSimilarBottles returns the very object already in the cellar; addBottle then throws
        // SimilarBottleException and adds nothing, while addBottleForce skips the check and counts
        // both bottles.
        assertEquals(1, model.getSimilarBottles(copy).size());
        assertSame(margaux, model.getSimilarBottles(copy).get(0));
        assertThrows(SimilarBottleException.class, () -> model.addBottle(copy));
        assertEquals(1, model.getRowCount());
        // A whisky finds no similar wine, so the list is empty rather than null.
        assertTrue(model.getSimilarBottles(whisky("", 16)).isEmpty());
        model.addBottleForce(copy);
        assertEquals(2, model.getRowCount());
        assertEquals(2, model.getMyCellarStats().getTotalNbBottles());
    }
}
