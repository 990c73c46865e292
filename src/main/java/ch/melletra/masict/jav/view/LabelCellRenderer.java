/*
 * Renders table cells as images. Each cell value names a file under databasePath, and
 * getTableCellRendererComponent reads that file into the shared cellLabel field before it returns
 * this component for painting. paintComponent then stretches the image over the cell, or draws
 * "Not Found" when no image was loaded.
 */
package ch.melletra.masict.jav.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableCellRenderer that paints cells with label images.
 */
public class LabelCellRenderer extends DefaultTableCellRenderer {

    private BufferedImage cellLabel;

    private String databasePath;

    public LabelCellRenderer(String databasePath) {
        super();
        this.databasePath = databasePath;
    }

    public void setDatabasePath(String databasePath) {
        this.databasePath = databasePath;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The path is plain string concatenation, so databasePath must end with its own separator,
        // and a null value appends the text "null".
        File imgFile = new File(databasePath + value);
        if (imgFile.exists()) {
            try {
                cellLabel = ImageIO.read(imgFile);
            } catch (IOException ex) {
                // An unreadable file is handled like a missing one, so the cell shows the fallback
                // text.
                cellLabel = null;
            }
        } else {
            cellLabel = null;
        }
        // Clears the text the superclass set from the value, so only the image or the fallback is
        // drawn.
        setText("");

        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Dimension cellDimension = this.getSize();
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;

        if (cellLabel == null) {
            g.drawString("Not Found", (cellDimension.width / 2) - 25, (cellDimension.height / 2) + 5);
        } else {
            // Resizes the BufferedImage to fit in the size of the cell.
            g2d.drawImage(cellLabel, 1, 1, cellDimension.width - 1, cellDimension.height - 1, null);
        }

    }

}
