package ch.melletra.masict.jav.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a Double rating as stars cut from one sprite sheet. Each half point has a 94x15 strip, and
 * strips are 22 pixels apart vertically.
 */
public class RatingCellRenderer extends DefaultTableCellRenderer {

    private BufferedImage cellImage;
    private BufferedImage fullImage;
    private final int IMG_MIN_HEIGHT = 10; 
    
    public RatingCellRenderer() {
        super();
        try{
            // Load the BufferedImage containing all possible rating images.
            fullImage = ImageIO.read(this.getClass().getResource("/ch/melletra/masict/jav/img/rating_stars.png"));
            // Get the first image (used as default stars with no star colored
            cellImage = fullImage.getSubimage(0, 0, 94, 15);
        } catch (IOException ex) {
            // With no image loaded, the cell falls back to the label text.
            fullImage = null;
            cellImage = null;
        }
        
    }
    
       @Override 
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        
        // The super call applies selection colours and border; the text is then replaced below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
 
        // value must be a Double.
        double ratingValue = (Double)value;
        // Rating images go by half points
        ratingValue *= 2;
        // Example: 3.5 becomes 7, so y = 154. 3.7 becomes 7.4 and truncates to 7. y + 15 must stay
        // within the sheet height, or getSubimage throws.
        int yCropStart = ((int)ratingValue) * 22;
        if (fullImage != null) {
            cellImage = fullImage.getSubimage(0, yCropStart, 94, 15);
            this.setText("");
        }
        else {
            // Since this class extends a normal JLabel, we'll set a String
            // if there is an error loading the rating image.
            this.setText(value.toString());
        }
        
       return this;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        Dimension cellDimension = this.getSize(); 
        super.paintComponent(g);
        // We draw the image directly if we could load it successfully
        if (cellImage != null) {
            // Example: width 96 gives scale (96 - 2) / 94 = 1.0, so height 15. The 10-pixel
            // minimum takes precedence over the height - 8 cap. Width follows height: for height
            // 10, 94 * 10 / 15 = 62. The image is drawn at x = 1, centred vertically.
            Graphics2D g2d = (Graphics2D) g;
            
            // Calculate the resize factor, keeping the aspect.
            int newHeight = (int)(cellImage.getHeight() * ((double)(cellDimension.width - 2) / cellImage.getWidth()));
            // Check if new height is smaller than minimum height
            if (newHeight < IMG_MIN_HEIGHT) {
                newHeight = IMG_MIN_HEIGHT;
            }
            // Also check is new height is bigger than the row height
            else if (newHeight > (cellDimension.height - 8)) {
               newHeight = cellDimension.height - 8;
            }
            int newWidth = (int)(cellImage.getWidth() * ((double)newHeight / cellImage.getHeight()));
            // Draw the image resized 
            g2d.drawImage(cellImage, 1, (cellDimension.height - newHeight)/2, newWidth, newHeight, null);

         }
    }
 
}
