package ch.melletra.masict.jav.view;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableCellRenderer that paints the Integer contenance of a bottle in centilitres, for example
 * "75 cl".
 */
public class ContenanceCellRenderer extends DefaultTableCellRenderer {

    public ContenanceCellRenderer() {
        super();
    }

    @Override
    protected void setValue(Object value) {
        setText((value == null) ? "" : value + " cl");
    }

}
