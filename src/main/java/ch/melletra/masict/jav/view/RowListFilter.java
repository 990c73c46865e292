package ch.melletra.masict.jav.view;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.RowFilter;

/**
 * This class describe filter rules that focus on filtering rows containing
 * a corresponding String inside a String table cell.
 * Extend the RowFilter class and override the include method to allow
 * only values that match the search pattern inside an array (cell).
 * 
 */
public class RowListFilter extends RowFilter {
    
    /**
     * String to search for corresponding rows.
     */
    private String searchString;
    
    /**
     * Constructor, should give a string to search for.
     */
    public RowListFilter(String regexString) {
        // The regex is not checked here; a bad pattern throws PatternSyntaxException from include,
        // once per row evaluated.
        this.searchString = regexString;
    }
    
    @Override
    public boolean include(Entry entry) throws PatternSyntaxException {
        // Compiled again for every row.
        Pattern searchPattern = Pattern.compile(searchString);
        
            // Search value of Every column
            for(int i = entry.getValueCount() - 1; i >=0; i--)
            {
                // Only String[] cells are searched; other types are skipped. A null cell throws at
                // getClass.
                Object cellObject = entry.getValue(i);
                // Check if object to search inside is String array, if it is we
                // do the search, otherwise we skip it.
                if(cellObject.getClass().equals(String[].class)) {
                    String[] cellList = (String []) cellObject;
                    // Check every row of cell for match with search
                    for(int j = cellList.length - 1; j >= 0; j--) {
                        // find() matches anywhere in the entry and is case-sensitive unless the
                        // pattern says otherwise. The first hit keeps the row.
                        if (searchPattern.matcher(cellList[j]).find()) {
                            return true;
                        }
                    }
                }
            }
        // Settle with default behavior if nothing is found 
        return false;
    }
    
}
