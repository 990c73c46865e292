/*
 * Keeps running totals for the cellar's bottles and shows a chosen subset of them as a one-row
 * Swing table. The totals are the stock count, taken count, to-drink count, quantity, price, and
 * per-country, per-region and per-type stock counts. updateStatistics rebuilds all of them from a
 * whole bottle list, while addBottles, takeBottles and removeBottles adjust them step by step;
 * each of these ends by firing a table data change so a bound table redraws. A column label leads
 * to its value through statsList, whose order matches the STATISTICS index that getStats expects.
 */
package ch.melletra.masict.jav.business;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.AbstractTableModel;

//This class contains the statistics of the cellar
public class CellarStatistics extends AbstractTableModel {

    /**
     * Each constant carries the label used as a column name; getValueAt returns the first label
     * match, so a repeated label would hide the later constant.
     */
    public enum STATISTICS {
        TOT_BTLES      ("# Bottles"),
        TOT_TAKEN_BTLES ("# Taken"),
        TOT_TO_DRINK   ("# To Drink"),
        QUANTITY        ("Quantity"),
        TOT_PRICE       ("Total price");
        
        private final String statistic;
        private STATISTICS (String statistic){
            this.statistic          = statistic;
        }
        public String statistic () {return this.statistic;}
        
    }//end of STATISTICS enumeration
    
    /**
     * Every statistic except QUANTITY, so a fresh instance shows a four-column table.
     */
    public static final String[] defaultStatsList = new String[] {
        STATISTICS.TOT_BTLES.statistic (),
        STATISTICS.TOT_TAKEN_BTLES.statistic (),
        STATISTICS.TOT_TO_DRINK.statistic (),
        STATISTICS.TOT_PRICE.statistic ()
    };
    
    /**
     * Labels in enum declaration order, so statsList[i] names STATISTICS.values()[i]; a constant
     * left out here can never be matched by getValueAt.
     */
    public static final String[] statsList = new String[] {
        STATISTICS.values()[0].statistic (),
        STATISTICS.values()[1].statistic (),
        STATISTICS.values()[2].statistic (),
        STATISTICS.values()[3].statistic (),
        STATISTICS.values()[4].statistic ()
    };
    
    /**
     * Starts as the shared default array itself; setCurrentStatsList swaps in the caller's array
     * by reference.
     */
    private String[] currentStatsList = defaultStatsList;
    
    /**
     * These totals cover only bottles with positive stock, except totalNbBottlesTaken, which
     * updateStatistics also fills from bottles with nothing left.
     */
    private int totalNbBottles                                  = 0;
    private int totalNbBottlesTaken                             = 0;
    private int totalNbBottlesToDrink                           = 0;
    private int totalQuantity                                   = 0;
    private double totalPrice                                   = 0;
    /**
     * Maps a key to its stock count; a key is dropped once its count falls to zero or below, so
     * only keys with bottles left remain.
     */
    private HashMap<String, Integer> totalNbPerCountries        = new HashMap<String, Integer>();
    private HashMap<String, Integer> totalNbPerRegions          = new HashMap<String, Integer>();
    /**
     * Stock count per type name, as the country and region maps above hold it per country and
     * per region.
     */
    private HashMap<String, Integer> totalNbPerType             = new HashMap<String, Integer>();
    
    /**
     * The index follows enum order: 4 gives TOT_PRICE and returns totalPrice boxed as a Double,
     * while the counts come back as Integer. An index outside 0..4 throws
     * ArrayIndexOutOfBoundsException from values() before the switch.
     */
    public Object getStats (int statsIndex) {
        switch (STATISTICS.values ()[statsIndex]) {
        case TOT_BTLES: return totalNbBottles;
        case TOT_TAKEN_BTLES: return totalNbBottlesTaken;
        case TOT_TO_DRINK: return totalNbBottlesToDrink;
        case QUANTITY: return totalQuantity;
        case TOT_PRICE: return totalPrice;
        default: return null;
        }
    }

    public String[] getCurrentStatsList() {
        return currentStatsList;
    }
    
    public void setCurrentStatsList(String[] currentStatsList) {
        this.currentStatsList = currentStatsList;
    }
    
    public int getTotalNbBottles() {
        return totalNbBottles;
    }
    public int getTotalNbBottlesTaken() {
        return totalNbBottlesTaken;
    }
    public int getTotalQuantity() {
        return totalQuantity;
    }
    public double getTotalPrice() {
        return totalPrice;
    }
    /**
     * These getters return the live maps, so a caller's change alters the statistics and later
     * incremental updates build on it.
     */
    public HashMap<String, Integer> getTotalNbPerCountries() {
        return totalNbPerCountries;
    }
    public HashMap<String, Integer> getTotalNbPerRegions() {
        return totalNbPerRegions;
    }
    public HashMap<String, Integer> getTotalNbPerType() {
        return totalNbPerType;
    }
    
    /**
     * One row only: every column holds a single total, so getValueAt ignores rowIndex.
     */
    public int getRowCount(){ return 1; }

    public int getColumnCount(){ return currentStatsList.length; }
    
    /**
     * Recovers the enum index from the column label; with the default list, column 3 is "Total
     * price", found at statsList index 4, giving getStats(4). A label missing from statsList
     * yields null.
     */
    public Object getValueAt(int rowIndex, int columnIndex){
        for (int i=0; i<statsList.length; i++) {
            if (currentStatsList[columnIndex].equals(statsList[i])){
                return getStats(i);
            }
        }
        return null;
    }
    
    public String getColumnName(int i){
        return currentStatsList[i];
    }
    
    /**
     * Recomputes all the statistics from the given cellar
     * @param myCellar
     */
    public void updateStatistics(CopyOnWriteArrayList<CellarBottle> myCellar){
        // Everything is reset first, so the result depends only on the list passed in and discards
        // any earlier incremental change.
        totalNbBottles = 0; 
        totalNbBottlesTaken = 0; 
        totalNbBottlesToDrink = 0;
        totalQuantity = 0;
        totalPrice = 0;
        totalNbPerCountries.clear();
        totalNbPerRegions.clear();
        totalNbPerType.clear();
        for (int i=0; i<myCellar.size(); i++){
            // Taken counts are summed before the stock check, so a bottle with 0 in stock and 4
            // taken adds 4 here and nothing else.
            totalNbBottlesTaken += myCellar.get(i).getNbBtlesTaken();
            int curNbBtles = myCellar.get(i).getNbBtlesInStock();
            if (curNbBtles <= 0){
                continue;// skips the rest of the loop (for this bottle)
            }
            totalNbBottles += curNbBtles;
            // Weighted by the stock count: 3 bottles of contenance 75 at price 12.5 add 225 to the
            // quantity and 37.5 to the price.
            totalQuantity += myCellar.get(i).getContenance() * curNbBtles;
            totalPrice += myCellar.get(i).getPrice() * curNbBtles;
            
            if (myCellar.get(i).toDrink()){
                totalNbBottlesToDrink += curNbBtles;
            }
            
            String curString = myCellar.get(i).getCountry();
            // The country, region and type each get the stock count added in their own map.
            if (totalNbPerCountries.containsKey(curString)){
                // Adds to the existing total, e.g. a country at 6 with 3 more becomes 9; the first
                // bottle of a country starts it at its own count.
                totalNbPerCountries.put(curString, totalNbPerCountries.get(curString) + curNbBtles);
            }
                
            else{
                totalNbPerCountries.put(curString, curNbBtles);
            }
            
            curString = myCellar.get(i).getRegion();
            if (totalNbPerRegions.containsKey(curString)){
                totalNbPerRegions.put(curString, totalNbPerRegions.get(curString) + curNbBtles);
            }
            else{
                totalNbPerRegions.put(curString, curNbBtles);
            }
            
            curString = myCellar.get(i).getType();
            if (totalNbPerType.containsKey(curString)){
                totalNbPerType.put(curString, totalNbPerType.get(curString) + curNbBtles);
            }
            else{
                totalNbPerType.put(curString, curNbBtles);
            }
        }
        // Listeners are told once after the whole loop rather than once per bottle.
        this.fireTableDataChanged();
    }

    
    /**
     * Updates the different statistics 
     * @param nbBottles
     * @param country
     * @param region
     * @param type
     * @param toDrink
     * @param contenance
     * @param price 
     */
    public void addBottles(int nbBottles, String country, String region, String type, boolean toDrink, int contenance, double price){
        // A zero or negative count changes nothing and fires no event.
        if (nbBottles <= 0){
            return;
        }
        // The taken total is left alone here; only takeBottles raises it.
        totalNbBottles += nbBottles;
        totalQuantity += contenance * nbBottles;
        totalPrice += price * nbBottles;
        
        if (toDrink){
            totalNbBottlesToDrink += nbBottles;
        }
        
        if (totalNbPerCountries.containsKey(country)){
            totalNbPerCountries.put(country, totalNbPerCountries.get(country) + nbBottles);
        }
            
        else{
            totalNbPerCountries.put(country, nbBottles);
        }
        
        if (totalNbPerRegions.containsKey(region)){
            totalNbPerRegions.put(region, totalNbPerRegions.get(region) + nbBottles);
        }
        else{
            totalNbPerRegions.put(region, nbBottles);
        }
        
        if (totalNbPerType.containsKey(type)){
            totalNbPerType.put(type, totalNbPerType.get(type) + nbBottles);
        }
        else{
            totalNbPerType.put(type, nbBottles);
        }
        this.fireTableDataChanged();
    }
    
    /**
     * Updates the statistics after a bottle has been taken (empty)
     * @param nbBottles
     * @param country
     * @param region
     * @param type
     * @param toDrink
     * @param contenance
     * @param price
     */
    public void takeBottles(int nbBottles, String country, String region, String type, boolean toDrink, int contenance, double price) {
        if (nbBottles <= 0){
            return;
        }
        // Taken bottles leave the stock totals and move into the taken total, unlike
        // removeBottles, which drops them without counting them as taken.
        totalNbBottles -= nbBottles;
        totalNbBottlesTaken += nbBottles;
        totalQuantity -= contenance * nbBottles;
        totalPrice -= price * nbBottles;
        
        if (toDrink){
            totalNbBottlesToDrink -= nbBottles;
        }
        
        // A key not in the map stays absent rather than going negative, and a count reaching 0 or
        // below removes the key, e.g. 5 in stock minus 5 taken deletes the entry.
        if (totalNbPerCountries.containsKey(country)){
            int newNbBtles = totalNbPerCountries.get(country) - nbBottles;
            if (newNbBtles > 0){
                totalNbPerCountries.put(country, newNbBtles);
            }
            else {
                totalNbPerCountries.remove(country);
            }
        }
        
        if (totalNbPerRegions.containsKey(region)){
            int newNbBtles = totalNbPerRegions.get(region) - nbBottles;
            if (newNbBtles > 0){
                totalNbPerRegions.put(region, newNbBtles);
            }
            else {
                totalNbPerRegions.remove(region);
            }
        }
        
        if (totalNbPerType.containsKey(type)){
            int newNbBtles = totalNbPerType.get(type) - nbBottles;
            if (newNbBtles > 0){
                totalNbPerType.put(type, newNbBtles);
            }
            else {
                totalNbPerType.remove(type);
            }
        }
        this.fireTableDataChanged();
    }
    
    /**
     * Updates the statistics when a bottle is removed from the cellar
     * @param nbBottles
     * @param country
     * @param region
     * @param type
     * @param toDrink
     * @param contenance
     * @param price
     */
    public void removeBottles(int nbBottles, String country, String region, String type, boolean toDrink, int contenance, double price) {
        if (nbBottles <= 0){
            return;
        }
        // The stock passed in is subtracted from each total with the same key removal rule as
        // takeBottles.
        totalNbBottles -= nbBottles;
        totalQuantity -= contenance * nbBottles;
        totalPrice -= price * nbBottles;
        
        if (toDrink){
            totalNbBottlesToDrink -= nbBottles;
        }
        
        if (totalNbPerCountries.containsKey(country)){
            int newNbBtles = totalNbPerCountries.get(country) - nbBottles;
            if (newNbBtles > 0){
                totalNbPerCountries.put(country, newNbBtles);
            }
            else {
                totalNbPerCountries.remove(country);
            }
        }
        
        if (totalNbPerRegions.containsKey(region)){
            int newNbBtles = totalNbPerRegions.get(region) - nbBottles;
            if (newNbBtles > 0){
                totalNbPerRegions.put(region, newNbBtles);
            }
            else {
                totalNbPerRegions.remove(region);
            }
        }
        
        if (totalNbPerType.containsKey(type)){
            int newNbBtles = totalNbPerType.get(type) - nbBottles;
            if (newNbBtles > 0){
                totalNbPerType.put(type, newNbBtles);
            }
            else {
                totalNbPerType.remove(type);
            }
        }
        
        this.fireTableDataChanged();
    }
    
}
