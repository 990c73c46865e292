package ch.melletra.masict.jav.view;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This class display a JTextPane inside a JScrollPane. It is used as editor,
 * but the cell text cannot be modified with it.
 * Intended for use with large text table cells.
 * 
 * THIS CLASS CAN ONLY BE USED WITH *ONE* CELL PER COLUMN.
 * Using it in more cells of the same column will yield unspecified results.
 * 
 * Using JTextPane allows us to set a spacing between each lines.
 * 
 */
public class TextPaneCellEditor implements TableCellEditor {
    
    /**
     * One pane and one text pane are shared by every edited cell.
     */
    JScrollPane scrollPane;
    JTextPane textPane = new JTextPane();
    
    /**
     * Constructor to create editor using a non-editable JTextPane inside
     * a JScrollPane.
     * 
     */
    public TextPaneCellEditor() {
        // Don't allow editing
        textPane.setEditable(false);
        scrollPane = new JScrollPane(textPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // With no border the pane fills the cell edge to edge.
        scrollPane.setBorder(null);
    }
    
    /**
     * This is invoked if and only if this TextPaneCellEditor is being used as editor.
     * Method invoked each time a cell is edited.
     * 
     * @param table the JTable that is asking the editor to edit.
     *        Can be null.
     * @param value the value of the cell to be edited.
     * @param isSelected true if the cell is to be rendered with the selection
     *        highlighted; otherwise false.
     * @param row the row index of the cell being edited.
     * @param column the column index of the cell being edited.
     * @return the component for editing.
     * 
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) { 
        // value must be a String[] and table non-null. {"a","b"} shows "a\nb", one paragraph per
        // entry, with tooltip "a, b". The setText below replaces the whole document, so paragraph
        // spacing must be applied again on every call.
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
        // simply insert the paneText (same as JTextArea).
        textPane.setText(paneText);
       
        //////////////////////////////////////////////////////////////////
        // Change spacing between lines.                                //
        //////////////////////////////////////////////////////////////////
        
        // Set caret at beginning
        textPane.select(0, 0);

        StyledDocument doc = textPane.getStyledDocument();

        // The caret was moved to offset 0 first, so getParagraphAttributes copies the first
        // paragraph's attributes. Spacing of 2 is added above and below.
        MutableAttributeSet vCenter = new SimpleAttributeSet(textPane.getParagraphAttributes());
        StyleConstants.setSpaceAbove(vCenter, 2);
        StyleConstants.setSpaceBelow(vCenter, 2);
        // Range 0 to length covers every paragraph. replace = false merges, so other paragraph
        // attributes are kept.
        doc.setParagraphAttributes(0,doc.getLength(), vCenter, false);
        
        textPane.setDocument(doc);
        
        //////////////////////////////////////////////////////////////////
        // END section for line spacing.                                //
        //////////////////////////////////////////////////////////////////
        
        scrollPane.setBackground(table.getBackground());
        
        // Tooltip for the JTextPane
        textPane.setToolTipText(toolText);

        // Only the unselected branch clears the text pane border.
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
        
        return scrollPane;
    }

    /**
     * Any event starts the editor, which is how the user gets a scrollable view of a long cell.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    /**
     * Editing is turned off in the constructor, so no new value is produced.
     */
    @Override
    public Object getCellEditorValue() {
        // We never allow to modify the text. For now, simply return nothing.
        return null;
    }

    @Override
    public boolean shouldSelectCell(EventObject eo) {
        return true;
    }

    /**
     * On stop cell editing, we return true on every case. JTextPane
     * content is never modified, and thus doesn't need updating from outside
     * program structures. And we can always allow to discard focus.
     *
     * @return true
     */
    @Override
    public boolean stopCellEditing() {
        return true;
    }

    @Override
    public void cancelCellEditing() {}

    /**
     * Listeners are not kept, so the table gets no stop or cancel notification from this editor.
     */
    @Override
    public void addCellEditorListener(CellEditorListener cl) {}

    @Override
    public void removeCellEditorListener(CellEditorListener cl) {}
    
}
