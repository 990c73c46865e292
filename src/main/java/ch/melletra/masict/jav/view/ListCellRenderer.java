package ch.melletra.masict.jav.view;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultCaret;

/**
 * This class display a scrollable JTextArea without a surrounding border in
 * a JTable. It can be used as renderer and editor.
 * Intended for use with cell tables with list data (String array).
 * 
 * THIS CLASS CAN ONLY BE USED WITH *ONE* CELL PER COLUMN.
 * Using it in more cells of the same column will yield unspecified results.
 * 
 */
public class ListCellRenderer implements TableCellRenderer, TableCellEditor, AdjustmentListener {
    
    /**
     * Reusable JScrollPane used to render JTable cells.
     * Contains a TextArea.
     */
    private JScrollPane scrollPaneRender;
    /**
     * Reusable JScrollPane used to edit JTable cells.
     * Contains a TextArea.
     */
    private JScrollPane scrollPaneEdit;
    
    /**
     * TextArea embedded in paneRender, used for rendering JTable cells.
     */
    private JTextArea textAreaRender;
    /**
     * TextArea embedded in paneEdit, used for editing JTable cells.
     */
    private JTextArea textAreaEdit;
    
    /**
     * Stores the vertical positions of JScrollPanes
     */
    private HashMap<Integer,Integer> scrollPositions = new HashMap<Integer,Integer>();
    /**
     * Used to keep track of the row whom paneEdit was originally scrolled to.
     */
    private int scrollPaneEditRow;
    /**
     * Used to keep track of the row whom paneRender was originally scrolled to.
     */
    private int scrollPaneRenderRow;
    
    /**
     * Constructor to create renderer using a JScrollPane embedding a JTextArea
     * 
     */
    public ListCellRenderer() {
        // Set TextArea options for renderer
        textAreaRender = new JTextArea();
        // The editor area is read-only as well, and getCellEditorValue returns null, so neither
        // text area is meant to change the cell data.
        textAreaRender.setEditable(false);
        textAreaRender.setBorder(null);
        textAreaRender.setOpaque(true);
        
        // NEVER_UPDATE stops setText and append from moving the caret and scrolling the view.
        // Vertical position then comes only from the values stored in scrollPositions.
        DefaultCaret caret = (DefaultCaret)textAreaRender.getCaret();
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        
        scrollPaneRender = new JScrollPane(textAreaRender);
        // No horizontal bar and no line wrap, so an entry wider than the column is cut off at the
        // right edge.
        scrollPaneRender.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPaneRender.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPaneRender.setBackground(UIManager.getColor("Table.background"));
        // 1-pixel empty inset. getTableCellRendererComponent puts this same border back whenever
        // the cell is not the focused selected cell.
        scrollPaneRender.setBorder(BorderFactory.createEmptyBorder(1, 1, 1 , 1));
        
        // Set options for editor
        textAreaEdit = new JTextArea();
        textAreaEdit.setEditable(false);
        textAreaEdit.setBorder(null);
        textAreaEdit.setOpaque(true);
        
        caret = (DefaultCaret)textAreaEdit.getCaret();
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        
        scrollPaneEdit = new JScrollPane(textAreaEdit);
        scrollPaneEdit.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPaneEdit.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPaneEdit.setBackground(UIManager.getColor("Table.background"));
        scrollPaneEdit.setBorder(BorderFactory.createEmptyBorder(1, 1, 1 , 1));
        
        // Create an adjustment event listener so we can keep track of scrolling
        // Allows to set scrolling position if we leave a cell, and we still have
        // a reference object.
        scrollPaneEdit.getVerticalScrollBar().addAdjustmentListener(this);
        // Render needs a listener as well, to keep the stored scrolling position.
        scrollPaneRender.getVerticalScrollBar().addAdjustmentListener(this);
        
    }

    /**
     * This is invoked if and only if this ListCellRenderer is being used as renderer.
     * Default implementation returns a default renderer component, which is
     * a JTextArea embedded in a JScrollPane.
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
        
        // The same text area is reused for every cell, so it must be cleared before appending.
        textAreaRender.setText("");
        // value must be a String[]: any other type throws ClassCastException, and null throws at
        // cellList.length. table must be non-null, since its font and row height are read.
        String [] cellList = (String []) value;
        String listText = "";
        // Example: {"a","b","c"} shows "a\nb\nc", one entry per line, with tooltip "a, b, c". An
        // empty array gives empty text and an empty tooltip.
        for (int i=0; i < cellList.length; i++) {
            if (i == (cellList.length - 1)) {
                listText += cellList[i];
                textAreaRender.append(cellList[i]);
            }
            else {
                listText += cellList[i] + ", ";
                textAreaRender.append(cellList[i] + "\n");
            }
        }
        // Tooltip for the JTextArea
        textAreaRender.setToolTipText(listText);
        // Set the cell font to the font used in the main JTable
        textAreaRender.setFont(table.getFont());

       
        // Colours come from UIManager rather than from the table, so per-table colour settings are
        // not used here.
        if (isSelected) {
            textAreaRender.setForeground(UIManager.getColor("Table.selectionForeground"));
            textAreaRender.setBackground(UIManager.getColor("Table.selectionBackground"));
            scrollPaneRender.setBackground(UIManager.getColor("Table.selectionBackground"));
            if (hasFocus) {
               scrollPaneRender.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
                scrollPaneRender.setBorder(BorderFactory.createEmptyBorder(1, 1, 1 , 1));
            }
        } else {
            textAreaRender.setForeground(UIManager.getColor("Table.foreground"));
            textAreaRender.setBackground(UIManager.getColor("Table.background"));
            scrollPaneRender.setBackground(UIManager.getColor("Table.background"));
            scrollPaneRender.setBorder(BorderFactory.createEmptyBorder(1, 1, 1 , 1));
        }
       
        // Example: row height 30 and font height 16 give (30 - 16 - 4) / 2 = 5 pixels above and
        // below. The result is negative when the row is shorter than the font height plus 4.
        if (cellList.length <= 1) {
            // If array is 0 or 1 elements size, vertically center text by adding
            // the same border (either top or bottom) to viewport.
            int borderHeight = (table.getRowHeight(row) -
                    textAreaRender.getFontMetrics(table.getFont()).getHeight() - 4)/2;
            
            scrollPaneRender.setViewportBorder(BorderFactory.createEmptyBorder(borderHeight, 0, borderHeight, 0));
        }
        else {
            // With two or more entries the padding is removed, so text starts at the top and the
            // scrollbar can appear.
            scrollPaneRender.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        }
        
        // Positions are keyed by row only. A row seen for the first time starts scrolled to the
        // top.
        if (!scrollPositions.containsKey(row))
            scrollPositions.put(row, 0);
        
        // The row must be recorded before setValue, because setValue fires adjustmentValueChanged,
        // which reads scrollPaneRenderRow.
        scrollPaneRenderRow = row;
        scrollPaneRender.getVerticalScrollBar().setValue(scrollPositions.get(row));
        
        // The same pane is returned for every cell; the table paints it and then reuses it for the
        // next cell.
        return scrollPaneRender;
    }

    /**
     * This is invoked if and only if this ListCellRenderer is being used as editor.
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
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        
        textAreaEdit.setText("");
        String [] cellList = (String []) value;
        String listText = "";
        for (int i=0; i < cellList.length; i++) {
            if (i == (cellList.length - 1)) {
                listText += cellList[i];
                textAreaEdit.append(cellList[i]);
            }
            else {
                listText += cellList[i] + ", ";
                textAreaEdit.append(cellList[i] + "\n");
            }
        }
        // Tooltip for the JTextArea
        textAreaEdit.setToolTipText(listText);
        // Set the cell font to the font used in the main JTable
        textAreaEdit.setFont(table.getFont());
        // TextArea is by definition a selected cell
        textAreaEdit.setForeground(UIManager.getColor("Table.selectionForeground"));
        textAreaEdit.setBackground(UIManager.getColor("Table.selectionBackground"));
        
        scrollPaneEdit.setBackground(UIManager.getColor("Table.selectionBackground"));
        scrollPaneEdit.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        
        if (cellList.length <= 1) {
            // If array is 0 or 1 elements size, vertically center text by adding
            // the same border (either top or bottom) to viewport.
            int borderHeight = (table.getRowHeight(row) -
                    textAreaRender.getFontMetrics(table.getFont()).getHeight() - 4)/2;
            
            scrollPaneEdit.setViewportBorder(BorderFactory.createEmptyBorder(borderHeight, 0, borderHeight, 0));
        }
        else {
            scrollPaneEdit.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        }
        
        if (!scrollPositions.containsKey(row))
            scrollPositions.put(row, 0);
        
        // Set before setValue so the resulting adjustment event stores the position under this
        // row. Otherwise it would overwrite the entry of the previously edited row.
        scrollPaneEditRow = row;
        scrollPaneEdit.getVerticalScrollBar().setValue(scrollPositions.get(row));
        
        // Return the JScrollPane with a TextArea inside
        return scrollPaneEdit;
    }

    /**
     * Any event, including a single click, starts the editor, which is what gives the user a
     * scrollable pane.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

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
     * On stop cell editing, we return true on every case. JTextArea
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
     * Listeners are not kept, so no editingStopped or editingCanceled notification reaches the
     * table from this editor.
     */
    @Override
    public void addCellEditorListener(CellEditorListener cl) {}

    @Override
    public void removeCellEditorListener(CellEditorListener cl) {}

    /**
     * Links the two panes: scrolling in the editor is saved under the edited row, and the renderer
     * replays that saved offset for the same row.
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Object src = e.getSource();
        // Any change on the render bar is snapped back to the stored value for the last rendered
        // row. Setting the value the model already holds fires no further event, so this does not
        // recurse.
        if (src == scrollPaneRender.getVerticalScrollBar()) {
            // JScrollpane reset automatically scrolling, we reenforce
            // the one we know.
            scrollPaneRender.getVerticalScrollBar().setValue(scrollPositions.get(scrollPaneRenderRow));
        }
        else if (src == scrollPaneEdit.getVerticalScrollBar())
        {
            scrollPositions.put(scrollPaneEditRow, scrollPaneEdit.getVerticalScrollBar().getValue());
        }
        else
            throw new UnsupportedOperationException("Action is not supported yet.");
    }

}
