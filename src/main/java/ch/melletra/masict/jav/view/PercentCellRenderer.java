package ch.melletra.masict.jav.view;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableCellRenderer that paints a Double fraction as a percentage, the way CellarBottleView shows
 * it: 0.125 is shown as "12.5%".
 */
public class PercentCellRenderer extends DefaultTableCellRenderer {

    private NumberFormat percentFormat;

    public PercentCellRenderer() {
        super();
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(1);
        percentFormat.setMaximumFractionDigits(2);
    }

    @Override
    protected void setValue(Object value) {
        setText((value == null) ? "" : percentFormat.format(value));
    }

}
