package ch.melletra.masict.jav.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

/**
 * Star rating label. rateValue holds twice the rating as an int, 0 to 10 for 0 to 5 stars, and
 * also selects the sprite strip (rateValue * 22).
 */
public class RatingLabel extends JLabel implements MouseMotionListener, MouseListener {
    
    private int rateValue;
    /**
     * Mouse handling checks only this flag, not isEnabled, so a disabled label still reacts to the
     * mouse when editable.
     */
    private boolean editable;
    private BufferedImage cellImage;
    private BufferedImage fullImage;
    private final int PREF_HEIGHT = 18;
    private final int PREF_WIDTH = 88;
    private final int IMG_MIN_HEIGHT = 10;
    
    public RatingLabel() {
        super();
        // Disabled by default, enable with setEnabled(true)
        setEnabled(false);
        rateValue = 0;
        
        try{
            // Load the BufferedImage containing all possible rating images.
            fullImage = ImageIO.read(this.getClass().getResource("/ch/melletra/masict/jav/img/rating_stars.png"));
            // Get the first image (used as default stars with no star colored
            cellImage = fullImage.getSubimage(0, 0, 94, 15);
            this.setText("");
        } catch (IOException ex) {
            fullImage = null;
            cellImage = null;
            // Since this class extends a normal JLabel, we'll set a String
            // if there is an error loading the rating image.
            this.setText("0");
        }
     
        setPreferredSize(new Dimension(PREF_WIDTH, PREF_HEIGHT));
                
        // Register MouseMotion and Mouse listener in this class
        addMouseMotionListener(this);
        addMouseListener(this);
    }
    
    public RatingLabel(double rate) {
        super();
        // Disabled by default, enable with setEnabled(true)
        setEnabled(false);
        // Example: 2.5 gives 5; 2.7 gives 5.4, which truncates to 5.
        rateValue = (int)(rate * 2); 
        try{
            // Load the BufferedImage containing all possible rating images.
            fullImage = ImageIO.read(this.getClass().getResource("/ch/melletra/masict/jav/img/rating_stars.png"));
            // Get the image matching the rating value
            int yCropStart = rateValue * 22;
            cellImage = fullImage.getSubimage(0, yCropStart, 94, 15);
            this.setText("");
        } catch (IOException ex) {
            fullImage = null;
            cellImage = null;
            // Since this class extends a normal JLabel, we'll set a String
            // if there is an error loading the rating image.
            this.setText(String.valueOf(rate));
        }
        
        setPreferredSize(new Dimension(PREF_WIDTH, PREF_HEIGHT));
        
        // Register MouseMotion and Mouse listener in this class
        addMouseMotionListener(this);
        addMouseListener(this);
    }
    
    public double getRateValue() {
        // 5 gives 2.5.
        return (double)rateValue / 2;
    }
    
    public void setRateValue(double rateValue) {
        // Truncated the same way. The text fallback shows the double as given, not the truncated
        // value.
        this.rateValue = (int)(rateValue * 2);
        int yCropStart = this.rateValue * 22;
        if (fullImage != null) {
            cellImage = fullImage.getSubimage(0, yCropStart, 94, 15);
            this.setText("");
        }
        else {
            // Since this class extends a normal JLabel, we'll set a String
            // if there is an error loading the rating image.
            this.setText(String.valueOf(rateValue));
        }
        // cellImage changed outside painting, so a repaint is needed to show it.
        this.repaint();
    }
    
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        Dimension cellDimension = this.getSize(); 
        super.paintComponent(g);
        // We draw the image directly if we could load it successfully
        if (cellImage != null) {
            Graphics2D g2d = (Graphics2D) g;
            
            // Calculate the resize factor, keeping the aspect.
            int newHeight = (int)(cellImage.getHeight() * ((double)(cellDimension.width - 2) / cellImage.getWidth()));
            // Check if new height is smaller than minimum height
            if (newHeight < IMG_MIN_HEIGHT) {
                newHeight = IMG_MIN_HEIGHT;
            }
            // Also check is new height is bigger than the row height
            else if (newHeight > (cellDimension.height - 4)) {
               newHeight = cellDimension.height - 4;
            }
            // Same fitting as in RatingCellRenderer, but the cap is height - 4.
            int newWidth = (int)(cellImage.getWidth() * ((double)newHeight / cellImage.getHeight()));
            // Draw the image resized 
            g2d.drawImage(cellImage, 1, (cellDimension.height - newHeight)/2, newWidth, newHeight, null);
         }
    }

    @Override
    public void mouseDragged(final MouseEvent me) {
        // Not used. Declare method to satisfy interface requirement.
    }

    @Override
    public void mouseMoved(final MouseEvent me) {
        // Hover only previews: cellImage changes while rateValue stays as it was, and mouseExited
        // restores the stored rating.
        if(editable) {
            double labelWidth = this.getWidth();
            double mouseX = me.getX();
            // +0.5 to round properly to nearest int when cast to int
            int mouseRateValue = (int)(10*(mouseX / labelWidth) + 0.5);
            // Example: width 88 and x = 40 give 10 * 0.4545 + 0.5 = 5.045, so 5 (2.5 stars). The
            // text fallback shows 5 / 2.0, that is 2.5.
            int yCropStart = mouseRateValue * 22;
           
            // Draw the rating image
            if (fullImage != null) {
                cellImage = fullImage.getSubimage(0, yCropStart, 94, 15);
                this.setText("");
            }
            else {
                // Since this class extends a normal JLabel, we'll set a String
                // if there is an error loading the rating image.
                this.setText(String.valueOf(mouseRateValue / 2.0));
            }
            this.repaint();
        }
    }
    
    /**
     * Method invoked each time we click on this component. The main idea
     * is to update the rate value to the selected value.
     * 
     * @param me MouseEvent
     */
    @Override
    public void mouseClicked(MouseEvent me) {
        if (editable) {
            // Get the width of our RatingLabel and calculate percent of the 
            // click, then map it to the proper rating value 0 - 10.
            int labelWidth = this.getWidth();
            double mouseX = me.getX();
            // +0.5 to round properly to nearest int when cast to int
            rateValue = (int)(10*(mouseX / labelWidth) + 0.5);
            // A click commits the value: unlike hover, rateValue is overwritten.
            int yCropStart = rateValue * 22;
           
            // Draw the rating image
            if (fullImage != null) {
                cellImage = fullImage.getSubimage(0, yCropStart, 94, 15);
                this.setText("");
            }
            else {
                // Since this class extends a normal JLabel, we'll set a String
                // if there is an error loading the rating image.
                this.setText(String.valueOf(rateValue / 2.0));
            }
            this.repaint();
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // Not used. Declare method to satisfy interface requirement.
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        // Not used. Declare method to satisfy interface requirement.
    }

    @Override
    public void mouseEntered(MouseEvent me) {
        // Not used. Declare method to satisfy interface requirement.
    }

    @Override
    public void mouseExited(MouseEvent me) {
        // We'll set back the rating label to the set rating value.
        if (fullImage != null) {
            // Runs even when not editable, and always redraws the committed rateValue. The text
            // fallback shows it in stars (rateValue / 2.0).
            int yCropStart = rateValue * 22;
            cellImage = fullImage.getSubimage(0, yCropStart, 94, 15);
            this.setText("");
        }
        else {
            // Since this class extends a normal JLabel, we'll set a String
            // if there is an error loading the rating image.
            this.setText(String.valueOf(rateValue/2.0));
        }
        this.repaint();
    }
    
}
