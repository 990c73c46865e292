package ch.melletra.masict.jav.view;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This class display a JTextPane inside a JScrollPane. It can only be used for
 * rendering and cells cannot be edited with it.
 * Intended for use with large text table cells.
 * 
 * THIS CLASS CAN ONLY BE USED WITH *ONE* CELL PER COLUMN.
 * Using it in more cells of the same column will yield unspecified results.
 * 
 * Using JTextPane allows us to set a spacing between each lines.
 * 
 */
public class TextPaneCellRenderer implements TableCellRenderer {
    
    /**
     * One pane and one text pane are shared by every rendered cell.
     */
    JScrollPane scrollPane;
    JTextPane textPane = new JTextPane();
    
    /**
     * Constructor to create renderer using a non-editable JTextPane inside
     * a JScrollPane.
     * 
     */
    public TextPaneCellRenderer() {
        // Don't allow editing
        textPane.setEditable(false);
        // Editing is turned off: this class only draws.
        scrollPane = new JScrollPane(textPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(null);

    }
    
    /**
     * This is invoked if and only if this TextPaneCellRenderer is being used as renderer.
     * Default implementation returns a default renderer component, which is
     * a JTextPane in a JScrollPane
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
        
        // value must be a String[] and table non-null. {"a","b"} shows "a\nb", one paragraph per
        // entry, with tooltip "a, b".
        String [] cellList = (String []) value;
        String paneText = "";
        String toolText = "";
        for (int i=0; i < cellList.length; i++) {
            if (i == (cellList.length - 1)) {
                toolText += cellList[i];
                paneText += cellList[i];
            }
            else {
                toolText += cellList[i] + ", ";
                paneText += cellList[i] + "\n";
            }
        }
        // Before applying custom paragraph spacing,
        // simply insert the renderer text (same as JTextArea).
        textPane.setText(paneText);

        //////////////////////////////////////////////////////////////////
        // Change spacing between lines.                                //
        //////////////////////////////////////////////////////////////////
        
        // Set caret at beginning
        textPane.select(0, 0);
        
        // Get the JTextPane document
        StyledDocument doc = textPane.getStyledDocument();
 
        // Prepare the 'attribute set' to set paragraph spacing
        MutableAttributeSet vCenter = new SimpleAttributeSet(textPane.getParagraphAttributes());
        
        // Set space above and bellow to 2
        StyleConstants.setSpaceAbove(vCenter, 2);
        // The caret was moved to offset 0 first, so the copied attributes come from the first
        // paragraph.
        StyleConstants.setSpaceBelow(vCenter, 2);
        
        // Set the paragraph attributes inside our JTextPane document and set
        // that document inside our JTextPane object.
        doc.setParagraphAttributes(0,doc.getLength(), vCenter, false);
        // setText above rebuilt the document, so this spacing has to be applied again on every
        // render.
        textPane.setDocument(doc);
        
        //////////////////////////////////////////////////////////////////
        // END section for line spacing.                                //
        //////////////////////////////////////////////////////////////////
        
        // Tooltip for the JTextPane
        textPane.setToolTipText(toolText);

        // hasFocus is not used; selected and focused cells look the same.
        if (isSelected) {
            textPane.setForeground(table.getSelectionForeground());
            textPane.setBackground(table.getSelectionBackground());
            scrollPane.setForeground(table.getSelectionForeground());
            scrollPane.setBackground(table.getSelectionBackground());
        } else {
            textPane.setBorder(null);
            textPane.setForeground(table.getForeground());
            textPane.setBackground(table.getBackground());
            scrollPane.setForeground(table.getForeground());
            scrollPane.setBackground(table.getBackground());
        }

        // The same scroll pane is returned for every cell.
        return scrollPane;
    }

}
