package ch.melletra.masict.jav.view;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableCellRenderer that paints String cells as their plain text.
 */
public class StringCellRenderer extends DefaultTableCellRenderer {

    public StringCellRenderer() {
        super();
    }

}
