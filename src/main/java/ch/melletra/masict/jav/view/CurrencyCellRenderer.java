package ch.melletra.masict.jav.view;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableCellRenderer that paints a Double amount in the default locale's currency with at least
 * two decimals, the way CellarBottleView shows it.
 */
public class CurrencyCellRenderer extends DefaultTableCellRenderer {

    private NumberFormat amountFormat;

    public CurrencyCellRenderer() {
        super();
        amountFormat = NumberFormat.getCurrencyInstance();
        amountFormat.setMinimumFractionDigits(2);
    }

    @Override
    protected void setValue(Object value) {
        setText((value == null) ? "" : amountFormat.format(value));
    }

}
