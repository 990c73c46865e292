package ch.melletra.masict.jav.view;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultCaret;

/**
 * This class display a non-scrollable and word-wrapping JTextArea. It can only
 * be used for renderer, and cells cannot be edited with it.
 * Intended for use with large text table cells.
 * 
 * THIS CLASS CAN ONLY BE USED WITH *ONE* CELL PER COLUMN.
 * Using it in more cells of the same column will yield unspecified results.
 * 
 */
public class TextAreaCellRenderer extends JTextArea implements TableCellRenderer {

    /**
     * Used to keep track of every cell height.
     */
    private HashMap<Integer,HashMap<Integer,Integer>> rowColHeights = new HashMap<Integer,HashMap<Integer,Integer>>();
    /**
     * Minimum height of rows to avoid making them unreadable.
     */
    private int minRowHeight;
    
    /**
     * Constructor to create renderer using a standard word-wrapping JTextArea
     * without scrollbar.
     * 
     */
    public TextAreaCellRenderer() {
        super();
        // Enable word-wrap and disable scrolling so we can later resize before
        // drawing.
        setLineWrap(true);
        setWrapStyleWord(true);
        // Opaque so the background set per cell is actually painted.
        setOpaque(true); 
        setBorder(null);
        
        // Disable autoscroll in JTextArea (doesn't work properly in JTable)
        DefaultCaret caret = (DefaultCaret)getCaret();
        // Stops setText from moving the caret and scrolling the area.
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
          
        // 0 means no minimum is applied.
        minRowHeight = 0;
        
    }
    
    /**
     * Constructor to create renderer using a standard word-wrapping JTextArea
     * without scrollbar.
     * Takes an int as parameter to determine  the minimum table row height.
     * 
     * @param minRowHeight Minimum table row height. 
     */
    public TextAreaCellRenderer(int minRowHeight) {
        super();
        // Enable word-wrap and disable scrolling so we can later resize before
        // drawing.
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true); 
        setBorder(null);
        
        // Disable autoscroll in JTextArea (doesn't work properly in JTable)
        DefaultCaret caret = (DefaultCaret)getCaret();
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
          
        this.minRowHeight = minRowHeight;
    }
    
    
    /**
     * This is invoked if and only if this TextAreaCellRenderer is being used as renderer.
     * Default implementation returns this word-wrapping JTextArea.
     * Method invoked each time a cell is rendered or reused.
     * 
     * @param table the JTable that is asking the renderer to draw;
     *        can be null
     * @param value the value of the cell to be rendered.
     * @param isSelected true if the cell is to be rendered with the selection
     *        highlighted; otherwise false.
     * @param hasFocus if true, render cell appropriately.
     * @param row the row index of the cell being drawn. When drawing the header,
     *        the value of row is -1.
     * @param column the column index of the cell being drawn
     @return the component used for drawing the cell. This method is used to
     *        configure the renderer appropriately before drawing.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        // value must be a String[]. Entries are joined into one wrapped paragraph: {"a","b"} shows
        // "a, b".
        String [] cellList = (String []) value;
        String listText = "";
        for (int i=0; i < cellList.length; i++) {
            if (i == (cellList.length - 1)) {
                listText += cellList[i];
            }
            else {
                listText += cellList[i] + ", ";
            }
        }

        // Tooltip for the JTextArea
        setToolTipText(listText);
        // Display every element in the string array with proper formatting
        setText(listText);

        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            if (hasFocus) {
               setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
                setBorder(BorderFactory.createEmptyBorder(1, 1, 1 , 1));
            }
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1 , 1));
        }
        
        // Determine scrollPaneHeight by setting the size of the JTextArea renderer
        // component, so we can revalidate component and get it's preferred size
        // correctly.
        setSize(table.getColumnModel().getColumn(column).getWidth(), 100);
        // setSize with the column width just above gives the wrap width. getPreferredSize then
        // reports the height of the wrapped text; the 100 does not cap it.
        Integer maxH = this.getPreferredSize().height;
        
        // Check if row number already registered..
        if (!rowColHeights.containsKey(row))
        {
            // Row not registered, create a new HashMap for cells in this row
            HashMap<Integer,Integer> colHeights = new HashMap<Integer,Integer>();
            // Keep track of column height
            colHeights.put(column, maxH);
            // Save row colums height table in our HashMap register
            rowColHeights.put(row, colHeights);
            // Make sure size doesn't go below a minimum rowheight
            if (maxH < minRowHeight) {
                // The height is stored before this floor is applied, so rowColHeights keeps the
                // unclamped value.
                maxH = minRowHeight;
            }
            // Set the row height to the calculated max height
            table.setRowHeight(row, maxH);
        }
        else
        {
            // Get the *existing* HashMap for cells in this row
            HashMap<Integer,Integer> colHeights = rowColHeights.get(row);
            // Save/update current column value for this row
            colHeights.put(column, maxH);
            // If the max table heigth is bigger than the one calculated, scan
            // every cell to make sure what we have is accurate
            if (table.getRowHeight(row) > maxH)
            {
                // The other columns are scanned only when the row is taller than this cell.
                // Example: stored heights 80 and 40 with the row at 80; if the first cell now
                // needs 30, the row shrinks to 40.
                for (Integer colHeight: colHeights.values()) {
                   if (colHeight > maxH)
                       maxH = colHeight;
                }
            }
            // Make sure size doesn't go below a minimum rowheight
            if (maxH < minRowHeight) {
                maxH = minRowHeight;
            }
            // Row keys are the indices the table passes in, and entries are never removed.
            table.setRowHeight(row, maxH);
        }
       
        return this;
    }
    
}
