package ch.melletra.masict.jav.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * ImagePanel Widget.<br />
 * This class allows for image edition.
 */
public class ImagePanel extends JPanel implements ActionListener, MouseListener, MouseMotionListener {
    
    /**
     * Thumbnail size. Every image is stretched to 480x640 whatever its aspect ratio, then
     * stretched again to the panel size when painted.
     */
    private static final int IMAGE_WIDTH = 480;
    private static final int IMAGE_HEIGHT = 640;
    
    /**
     * The image is the scaled thumbnail that is painted and returned. originalImage is what was
     * last loaded and is kept for Reset. modifiedOriginalImage is the full-resolution working copy
     * that rotations and crops build on.
     */
    private BufferedImage    image;
    private BufferedImage    originalImage;
    private BufferedImage    modifiedOriginalImage;
    
    /**
     * The crop corners in panel coordinates. x1/y1 is where the mouse was pressed; x2/y2 is the
     * current or release point.
     */
    private int              x1;
    private int              y1;
    private int              x2;
    private int              y2;
    
    // 0 = not cropping, 1 = waiting for first corner, 2 = dragging selection
    private int              cropping;
    
    private int              width                 = IMAGE_WIDTH;
    private int              height                = IMAGE_HEIGHT;
    
    private JPopupMenu       imagePopupMenu;
    private JMenu            popMenuRotateImage;
    
    // Items
    private JMenuItem        popMenuLoadImage;
    private JMenuItem        popMenuRotateImagePlus90;
    private JMenuItem        popMenuRotateImage180;
    private JMenuItem        popMenuRotateImageMinus90;
    private JMenuItem        popMenuResetImage;
    private JMenuItem        popMenuCropImage;
    private JMenuItem        popMenuRemoveImage;
    private JMenuItem        popMenuSearchInfo;
    
    // File management
    private JFileChooser     imageFileChooser;
    
    /**
     * Creates an ImagePanel widget.
     */
    public ImagePanel() {
        super();
        // Draw menus
        initComponents();
    }
    
    /**
     * Creates a new ImagePanel widget which uses the image passed as parameter
     * @param newImage image to display
     */
    public ImagePanel(BufferedImage newImage) {
        // Same image setup as setImage, but no "image" property change is fired and no repaint is
        // requested.
        super();
        if (newImage != null) {
            originalImage = newImage;
            modifiedOriginalImage = newImage;
            // Resize image
            Image img = newImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            scaledImage.getGraphics().drawImage(img, 0, 0, null);
            image = scaledImage;
        }else{
            image = null;
            originalImage = null;
            modifiedOriginalImage = null;
        }
        initComponents();
    }
    
    /**
     * Sets the new image of this component
     * @param image image to display
     */
    public void setImage(BufferedImage image) {
        // A null argument clears all three images and fires no property change.
        if(image != null){
            // Reinitialise images
            originalImage = image;
            modifiedOriginalImage = image;
            // Resize the BufferedImage (thumbnail)
            Image img = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            // TYPE_INT_RGB has no alpha, so transparent source pixels end up over the new image's
            // initial black.
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            scaledImage.getGraphics().drawImage(img, 0, 0, null);
            // Property change
            firePropertyChange("image", this.image, scaledImage);
            // Assigned after the event, so a listener calling getImage() during it still gets the
            // previous thumbnail; the event's new value holds the new one.
            this.image = scaledImage;
        }else{
            // Reinitialise images
            this.image = null;
            originalImage = null;
            modifiedOriginalImage = null;
        }
        revalidate();
        repaint();
    }
    
    /**
     * Get the current BufferedImage.
     * @return a BufferedImage resized.
     */
    public BufferedImage getImage() {
        // Returns the 480x640 thumbnail, not the full-resolution working image.
        return image;
    }
    
    private void initComponents() {
        
        // Context menu
        // Load image
        popMenuLoadImage = new JMenuItem("Load new image...");
        popMenuLoadImage.addActionListener(this);
        // Rotate image
        popMenuRotateImage = new JMenu("Rotate image");
        popMenuRotateImagePlus90 = new JMenuItem("Rotate +90\u00b0");
        popMenuRotateImagePlus90.addActionListener(this);
        popMenuRotateImageMinus90 = new JMenuItem("Rotate -90\u00b0");
        popMenuRotateImageMinus90.addActionListener(this);
        popMenuRotateImage180 = new JMenuItem("180\u00b0");
        popMenuRotateImage180.addActionListener(this);
        popMenuRotateImage.add(popMenuRotateImagePlus90);
        popMenuRotateImage.add(popMenuRotateImageMinus90);
        popMenuRotateImage.add(popMenuRotateImage180);
        // Crop image
        popMenuCropImage = new JMenuItem("Crop image...");
        popMenuCropImage.addActionListener(this);
        // Reset image
        popMenuResetImage = new JMenuItem("Reset image");
        popMenuResetImage.addActionListener(this);
        // Remove image
        popMenuRemoveImage = new JMenuItem("Remove image");
        popMenuRemoveImage.addActionListener(this);
        // Search Info
        popMenuSearchInfo = new JMenuItem("Search Info...");
        popMenuSearchInfo.addActionListener(this);
        // Create Context Menu
        imagePopupMenu = new JPopupMenu();
        imagePopupMenu.add(popMenuLoadImage);
        imagePopupMenu.add(popMenuRotateImage);
        imagePopupMenu.add(popMenuCropImage);
        imagePopupMenu.add(popMenuResetImage);
        imagePopupMenu.add(popMenuRemoveImage);
        // Swing opens this menu on the platform's popup trigger, so no mouse handling is needed
        // for it.
        setComponentPopupMenu(imagePopupMenu);
        
        setBorder(BorderFactory.createLineBorder(Color.black));
        
        // File management
        imageFileChooser = new JFileChooser();
        imageFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        imageFileChooser.addChoosableFileFilter(new ImageFilter());
        
        addMouseListener(this);
        addMouseMotionListener(this);
        
        cropping = 0;
        
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        
        // The items are disabled one by one so that a disabled panel cannot run any action from
        // its popup.
        imagePopupMenu.setEnabled(enabled);
        popMenuLoadImage.setEnabled(enabled);
        popMenuRotateImage.setEnabled(enabled);
        popMenuRotateImagePlus90.setEnabled(enabled);
        popMenuRotateImageMinus90.setEnabled(enabled);
        popMenuRotateImage180.setEnabled(enabled);
        popMenuCropImage.setEnabled(enabled);
        popMenuResetImage.setEnabled(enabled);
        popMenuRemoveImage.setEnabled(enabled);
        popMenuSearchInfo.setEnabled(enabled);

        
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        Dimension cellDimension = this.getSize();
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        if (image == null) {
            // The -25/+5 offsets roughly centre the text. In a 480x640 panel it starts at (215,
            // 325).
            g.drawString("Not Found", (cellDimension.width / 2) - 25, (cellDimension.height / 2) + 5);
        } else {
            // Resizes the BufferedImage to fit in the size of the Panel.
            g2d.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), null);
        }
        
        // Cropping rectangle
        if (cropping == 2) {
            g.setColor(Color.RED);
            // Normalised to the top-left corner and a positive size, so dragging in any direction
            // draws. For example x1=100 and x2=40 give x=40 and width=60.
            g.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1 - x2, x2 - x1), Math.max(y1 - y2, y2 - y1));
        }
        
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        if (src == popMenuLoadImage) {
            imageFileChooser.setDialogTitle("Load Image...");
            int returnVal = imageFileChooser.showOpenDialog(popMenuLoadImage);
            
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File imgFile = imageFileChooser.getSelectedFile();
                if (imgFile.exists()) {
                    try {
                        // ImageIO.read returns null when no reader accepts the file, and setImage
                        // then clears the image.
                        setImage(ImageIO.read(imgFile));
                    } catch (IOException ex) {
                        javax.swing.JOptionPane.showMessageDialog(popMenuLoadImage,
                                "Error loading image file. Please retry or contact administrator.", "Image loading error",
                                javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } else if (src == popMenuRotateImagePlus90) {
            // With no image there is nothing to rotate. Rotations compound on the working copy, so
            // two +90 steps equal one 180, and only Reset goes back to the loaded image. The width
            // and height are swapped for the new image, which keeps the image type unless the
            // reader gave a custom one that a new image cannot take.
            if (this.modifiedOriginalImage == null) {
                return;
            }
            BufferedImage newImage = new BufferedImage(this.modifiedOriginalImage.getHeight(), this.modifiedOriginalImage.getWidth(), (this.modifiedOriginalImage.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : this.modifiedOriginalImage.getType());
            Graphics2D graphics = (Graphics2D) newImage.getGraphics();
            graphics.rotate(Math.toRadians(90));
            // Rotating first and then translating by the new width maps a source pixel (x, y) to
            // (newWidth - y, x). For a 400x300 source, the target is 300x400 and (0,0) lands at
            // (300,0), a clockwise quarter turn.
            graphics.translate(0, -newImage.getWidth());
            graphics.drawImage(this.modifiedOriginalImage, 0, 0, this.modifiedOriginalImage.getWidth(), this.modifiedOriginalImage.getHeight(), null);
            this.modifiedOriginalImage = newImage;
            // Resize the BufferedImage (thumbnail)
            Image img = this.modifiedOriginalImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            scaledImage.getGraphics().drawImage(img, 0, 0, null);
            // Property change
            firePropertyChange("image", this.image, scaledImage);
            this.image = scaledImage;
            // Repaint
            revalidate();
            repaint();
        } else if (src == popMenuRotateImageMinus90) {
            if (this.modifiedOriginalImage == null) {
                return;
            }
            BufferedImage newImage = new BufferedImage(this.modifiedOriginalImage.getHeight(), this.modifiedOriginalImage.getWidth(), (this.modifiedOriginalImage.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : this.modifiedOriginalImage.getType());
            Graphics2D graphics = (Graphics2D) newImage.getGraphics();
            graphics.rotate(Math.toRadians(-90));
            // Maps (x, y) to (y, newHeight - x). For a 400x300 source, (0,0) lands at (0,400), a
            // counter-clockwise quarter turn.
            graphics.translate(-newImage.getHeight(), 0);
            graphics.drawImage(this.modifiedOriginalImage, 0, 0, this.modifiedOriginalImage.getWidth(), this.modifiedOriginalImage.getHeight(), null);
            this.modifiedOriginalImage = newImage;
            // Resize the BufferedImage (thumbnail)
            Image img = this.modifiedOriginalImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            scaledImage.getGraphics().drawImage(img, 0, 0, null);
            // Property change
            firePropertyChange("image", this.image, scaledImage);
            this.image = scaledImage;
            // Repaint
            revalidate();
            repaint();
        } else if (src == popMenuRotateImage180) {
            if (this.modifiedOriginalImage == null) {
                return;
            }
            BufferedImage newImage = new BufferedImage(this.modifiedOriginalImage.getWidth(), this.modifiedOriginalImage.getHeight(), (this.modifiedOriginalImage.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : this.modifiedOriginalImage.getType());
            Graphics2D graphics = (Graphics2D) newImage.getGraphics();
            graphics.rotate(Math.toRadians(180));
            // Maps (x, y) to (width - x, height - y), so the dimensions stay the same.
            graphics.translate(-newImage.getWidth(), -newImage.getHeight());
            graphics.drawImage(this.modifiedOriginalImage, 0, 0, this.modifiedOriginalImage.getWidth(), this.modifiedOriginalImage.getHeight(), null);
            this.modifiedOriginalImage = newImage;
            // Resize the BufferedImage (thumbnail)
            Image img = this.modifiedOriginalImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            scaledImage.getGraphics().drawImage(img, 0, 0, null);
            // Property change
            firePropertyChange("image", this.image, scaledImage);
            this.image = scaledImage;
            // Repaint
            revalidate();
            repaint();
        } else if (src == popMenuResetImage) {
            // Discards all rotations and crops by going back to the image last passed to setImage.
            // With no image there is nothing to go back to.
            if (this.originalImage == null) {
                return;
            }
            this.modifiedOriginalImage = this.originalImage;
            // Resize the BufferedImage (thumbnail)
            Image img = this.originalImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            scaledImage.getGraphics().drawImage(img, 0, 0, null);
            // Property change
            firePropertyChange("image", this.image, scaledImage);
            this.image = scaledImage;
            // Repaint
            revalidate();
            repaint();
        } else if (src == popMenuRemoveImage) {
            this.originalImage = null;
            this.modifiedOriginalImage = null;
            // Unlike setImage(null), removal notifies "image" listeners, with null as the new
            // value.
            this.firePropertyChange("image", image, null);
            this.image = null;
            revalidate();
            repaint();
        } else if (src == popMenuCropImage) {
            // Only arms cropping. The next press picks the first corner and the release performs
            // the crop.
            cropping = 1;
        } else if (src == popMenuSearchInfo) {
            
        } else {
            // Any other action source, including items added later without a branch here, throws.
            throw new UnsupportedOperationException("Action is not supported yet.");
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent me) {
    }
    
    @Override
    public void mousePressed(MouseEvent me) {
        if (cropping == 1) {
            x1 = me.getX();
            y1 = me.getY();
            // Both corners start at the press point, so the rectangle begins with zero size until
            // the first drag.
            x2 = me.getX();
            y2 = me.getY();
            repaint();
            cropping = 2;
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent me) {
        if (cropping == 2) {
            // A release outside the panel crops up to its edge.
            x2 = Math.max(0, Math.min(me.getX(), this.getWidth()));
            y2 = Math.max(0, Math.min(me.getY(), this.getHeight()));
            // Crop mode ends before the subimage is taken, so one release always finishes the
            // gesture. A click without a drag, or a crop with no image, keeps the image as it is.
            cropping = 0;
            if (x1 == x2 || y1 == y2 || this.modifiedOriginalImage == null) {
                repaint();
                return;
            }
            // Scales panel coordinates to working-image pixels, multiplying before dividing in
            // integer math. For a 480-wide panel and a 1200-wide image, x=100 becomes 100*1200/480
            // = 250. A selection narrower than one image pixel keeps one pixel. getSubimage shares
            // its pixels with the image it is cut from.
            BufferedImage newImage = this.modifiedOriginalImage.getSubimage(Math.min(x1, x2) * this.modifiedOriginalImage.getWidth() / this.getWidth(), Math.min(y1, y2) * this.modifiedOriginalImage.getHeight() / this.getHeight(), Math.max(1, Math.max(x1 - x2, x2 - x1) * this.modifiedOriginalImage.getWidth() / this.getWidth()), Math.max(1, Math.max(y1 - y2, y2 - y1) * this.modifiedOriginalImage.getHeight() / this.getHeight()));
            this.modifiedOriginalImage = newImage;
            // Resize the BufferedImage (thumbnail)
            Image img = this.modifiedOriginalImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            scaledImage.getGraphics().drawImage(img, 0, 0, null);
            // Property change
            firePropertyChange("image", this.image, scaledImage);
            this.image = scaledImage;
            // Repaint
            revalidate();
            repaint();
        }
    }
    
    @Override
    public void mouseEntered(MouseEvent me) {
    }
    
    @Override
    public void mouseExited(MouseEvent me) {
    }
    
    @Override
    public void mouseDragged(MouseEvent me) {
        if (cropping == 2) {
            x2 = me.getX();
            y2 = me.getY();
            repaint();
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent me) {
    }
    
    /**
     * Generates a new MultipartEntityBuilder in order to request an image search.
     *
     * @param imagePath representing the path to find the image to include in the
     * request.
     * @return a new MultipartEntityBuilder that needs to be completed to form a valid
     * postSearchRequest.
     */
    
    private MultipartEntityBuilder constructPostSearchRequest(String imagePath) {
        
        MultipartEntityBuilder postRequestBody = MultipartEntityBuilder.create();
        
        // FileNotFoundException is caught before IOException, its superclass, because Java rejects
        // a catch that an earlier one already covers. After any failure the builder is returned
        // without an "image" part.
        try {
            File imgFile = new File(imagePath);
            
            // probeContentType returns null when the type cannot be determined. The image is then
            // sent as plain binary data.
            String imgType = Files.probeContentType(imgFile.toPath());
            
            FileBody postImage = (imgType != null) ? new FileBody(imgFile, imgType) : new FileBody(imgFile);
            
            postRequestBody.addPart("image", postImage);
            
        } catch (FileNotFoundException ex) {
            javax.swing.JOptionPane.showMessageDialog(this, "Image file not found.", "Image not found", javax.swing.JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            javax.swing.JOptionPane.showMessageDialog(this, "Error finding image type. Please retry or change image.", "Image type detection error", javax.swing.JOptionPane.ERROR_MESSAGE);
        } catch (Throwable e) {
        }
        
        return postRequestBody;
    }
    
    /**
     * Searches an input image through the given API.
     *
     * @param apiUrl representing the URL of the API to make POST request.
     * @param imagePath representing the path to find the image to include in the
     * request.
     * @param authHost representing the host of the authentication server.
     * @param authUsername the username to authenticate to the api
     * @param authPassword the password to connect to the api
     * @return a string representing the response of the API, or null on error.
     *
     * @throws IOException I/O Network error while sending the image to API.
     */
    public String search(String apiUrl, String imagePath, String authHost, String authUsername, String authPassword) throws IOException {
        MultipartEntityBuilder searchPostRequestBody = constructPostSearchRequest(imagePath);
        return doPost(apiUrl, searchPostRequestBody, authHost, authUsername, authPassword);
    }
    
    /**
     * Performs a http POST request onto a specific webservice and retrieves its
     * response.
     *
     * @param apiUrl representing the URL of the api to call
     * @param postRequestBody an MultipartEntityBuilder representing the body of
     * the POST request to make to the specified URL.
     * @param authHost representing the sever to authenticate to the api.
     * @param authUsername representing the username to authenticate to the api.
     * @param authPassword representing the password to authenticate to the api.
     * @return a String representing the response body of the request, or null on error.
     * @throws IOException I/O Network error while sending the image to API.
     */
    public String doPost(String apiUrl, MultipartEntityBuilder postRequestBody, String authHost, String authUsername, String authPassword) throws IOException {
        
        CloseableHttpClient httpClient = setUpHttpClientWithAuth(authHost, authUsername, authPassword);
        HttpResponse apiResponse;
        HttpEntity responseEntity = null;
        String apiResponseContent = null;
        
        try {
            
            HttpPost httpPost = new HttpPost(apiUrl);
            httpPost.setEntity(postRequestBody.build());
            apiResponse = httpClient.execute(httpPost);
            responseEntity = apiResponse.getEntity();
            
            if (responseEntity != null) {
                // The body is decoded with the platform default charset. The result stays null
                // when the response has no entity or an IOException occurs.
                apiResponseContent = IOUtils.toString(responseEntity.getContent());
            }
            
            EntityUtils.consume(responseEntity);
        } catch (IOException e) {
            apiResponseContent = null;
        } catch (Throwable e) {
        } finally {
            // The client is closed whatever the outcome, so its connections are released.
            httpClient.close();
        }
        
        return apiResponseContent;
    }
    
    /**
     * Sets up the http client used to POST requests onto the api. Enables us to
     * make an authenticated connection to communicate with the server.
     *
     * @param authHost representing the server to authenticate to the api.
     * @param authUsername representing the username to authenticate to the api.
     * @param authPassword representing the password to authenticate to the api.
     * @return a CloseableHttpClient representing the configured client.
     */
    private CloseableHttpClient setUpHttpClientWithAuth(String authHost, String authUsername, String authPassword) {
        
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        
        CredentialsProvider myCredentials = new BasicCredentialsProvider();
        // The credentials apply only to authHost, on any port. If the host in apiUrl differs,
        // HttpClient does not send them.
        myCredentials.setCredentials(new AuthScope(authHost, AuthScope.ANY_PORT), new UsernamePasswordCredentials(authUsername, authPassword));
        httpClientBuilder.setDefaultCredentialsProvider(myCredentials);
        
        return httpClientBuilder.build();
        
    }
    
}
