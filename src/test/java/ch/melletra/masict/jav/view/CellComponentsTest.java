/*
 * Calls table cell renderers and editors directly, with a plain two-by-two JTable as host, and
 * reads back the components they return. The label renderer resolves a stored relative path
 * against the folder given to its constructor. The String[] renderers and editors join the entries
 * into one text. The list renderer reuses one scroll pane and keeps a scroll position per row
 * across calls.
 */
package ch.melletra.masict.jav.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.melletra.masict.jav.Gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The table cell components for label images and String[] cells. */
class CellComponentsTest {

    /**
     * Two rows of empty cells, enough for renderers that set a row's height or remember something
     * per row.
     */
    private final JTable table = new JTable(new Object[][]{{null, null}, {null, null}}, new Object[]{"A", "B"});

    @Test
    void labelCellShowsTheThumbnailOrNotFound(@TempDir Path dir) throws Exception {
        // Only 1Front Label.jpg exists in the folder, so the first path below finds an image and
        // the second does not.
        new File(dir.toFile(), "ImageFolder").mkdir();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", dir.resolve("ImageFolder/1Front Label.jpg").toFile());
        LabelCellRenderer renderer = new LabelCellRenderer(dir.toString());

        // With the image found, the text is empty and cellLabel is set; with it missing, cellLabel
        // is null.
        renderer.getTableCellRendererComponent(table, File.separator + "ImageFolder" + File.separator + "1Front Label.jpg", false, false, 0, 0);
        assertNotNull(Gui.field(renderer, "cellLabel"));
        assertEquals("", renderer.getText());
        renderer.getTableCellRendererComponent(table, File.separator + "ImageFolder" + File.separator + "2Front Label.jpg", false, false, 0, 0);
        assertNull(Gui.field(renderer, "cellLabel"));
    }

    @Test
    void listCellShowsOneEntryPerLineAndKeepsEachRowsScrollPosition() throws Exception {
        ListCellRenderer list = new ListCellRenderer();
        String[] food = {"Beef", "Lamb", "Cheese", "Game", "Duck", "Pork"};

        // One entry per line in the area, while the tooltip puts them on one line joined by
        // commas.
        JScrollPane render = (JScrollPane) list.getTableCellRendererComponent(table, food, false, false, 0, 0);
        JTextArea text = (JTextArea) render.getViewport().getView();
        assertEquals("Beef\nLamb\nCheese\nGame\nDuck\nPork", text.getText());
        assertEquals("Beef, Lamb, Cheese, Game, Duck, Pork", text.getToolTipText());

        // Scrolling the editor for row 0 to 20 is remembered for that row: rendering row 1 shows
        // 0, and rendering row 0 again brings back 20.
        JScrollPane edit = (JScrollPane) list.getTableCellEditorComponent(table, food, true, 0, 0);
        Gui.onEdt(() -> {
            edit.setSize(80, 30);
            edit.validate();
            edit.getVerticalScrollBar().setValue(20);
        });
        assertEquals(20, edit.getVerticalScrollBar().getValue());
        Gui.onEdt(() -> {
            render.setSize(80, 30);
            list.getTableCellRendererComponent(table, food, false, false, 1, 0);
            render.validate();
        });
        // render is the same pane returned on every call, so its scroll bar reflects the last row
        // rendered.
        assertEquals(0, render.getVerticalScrollBar().getValue());
        Gui.onEdt(() -> list.getTableCellRendererComponent(table, food, false, false, 0, 0));
        assertEquals(20, render.getVerticalScrollBar().getValue());
    }

    @Test
    void textAreaCellWrapsTheWordsAndSetsTheRowHeight() {
        // A 60-pixel column forces the long text to wrap over more than three lines, and the
        // renderer raises row 0 to fit it.
        table.getColumnModel().getColumn(0).setWidth(60);
        String[] words = {"a long description of a very old wine", "with more words"};

        TextAreaCellRenderer renderer = new TextAreaCellRenderer();
        renderer.getTableCellRendererComponent(table, words, false, false, 0, 0);
        // Entries are joined with a comma and a space in one wrapping area.
        assertEquals("a long description of a very old wine, with more words", renderer.getText());
        assertTrue(renderer.getLineWrap());
        int wrapped = table.getRowHeight(0);
        assertTrue(wrapped > 3 * renderer.getFontMetrics(renderer.getFont()).getHeight(), "row height " + wrapped);

        // Given 200 in the constructor, a one-word cell still gets a row height of 200.
        new TextAreaCellRenderer(200).getTableCellRendererComponent(table, new String[]{"short"}, false, false, 1, 0);
        assertEquals(200, table.getRowHeight(1));
    }

    @Test
    void textPaneCellsSpaceTheirParagraphs() {
        String[] lines = {"Beef", "Lamb"};
        // The same checks run on the renderer's pane and on the editor's pane.
        JScrollPane rendered = (JScrollPane) new TextPaneCellRenderer().getTableCellRendererComponent(table, lines, false, false, 0, 0);
        JScrollPane edited = (JScrollPane) new TextPaneCellEditor().getTableCellEditorComponent(table, lines, true, 0, 0);

        for (JScrollPane pane : new JScrollPane[]{rendered, edited}) {
            JTextPane text = (JTextPane) pane.getViewport().getView();
            assertEquals("Beef\nLamb", text.getText());
            assertEquals("Beef, Lamb", text.getToolTipText());
            StyledDocument doc = text.getStyledDocument();
            // Offset 6 falls in the second paragraph, Lamb, since Beef and its newline take
            // offsets 0 to 4. The second paragraph is checked for space above and the first for
            // space below, both 2.
            assertEquals(2f, StyleConstants.getSpaceAbove(doc.getParagraphElement(6).getAttributes()));
            assertEquals(2f, StyleConstants.getSpaceBelow(doc.getParagraphElement(0).getAttributes()));
        }
    }
}
