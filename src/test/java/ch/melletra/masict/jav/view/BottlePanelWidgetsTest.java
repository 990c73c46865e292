/*
 * Drives the image viewer and the star rating of the bottle panel, with the main window in Add
 * mode and the name already filled. Popup items are clicked, file choosers answered and mouse
 * events dispatched straight to the components. The working image and the images kept per label
 * are then read back, and every "image" property change of the viewer is recorded in fired. Some
 * tests end by adding the bottle, to show that what the panel holds reaches the model and the
 * image written to disk. The last tests cover a custom-type image, a view with no host panel and
 * the rating strip drawn from a sprite.
 */
package ch.melletra.masict.jav.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.melletra.masict.jav.Gui;
import ch.melletra.masict.jav.business.CellarBottle;
import ch.melletra.masict.jav.cellarmanager.CellarManager;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The label image and the star rating of the bottle panel, in Add mode of the main window. */
class BottlePanelWidgetsTest {

    /**
     * Packed RGB of pure red, compared with getRGB to follow one marked pixel through rotations
     * and crops.
     */
    private static final int RED = Color.RED.getRGB();

    @TempDir
    Path dir;

    private CellarManager frame;
    private CellarBottleView view;
    private ImagePanel image;
    /**
     * New value of every image property change, in order; a null entry means the image was
     * removed.
     */
    private final List<Object> fired = new ArrayList<>();

    @BeforeEach
    void open() throws Exception {
        frame = Gui.start(false);
        view = Gui.view(frame);
        Gui.menu(frame, "Add New Bottle");
        Gui.fill(view, "Name", "Margaux");
        image = Gui.field(view, "imageViewer");
        // The listener is added only after Add New Bottle, so events from setting up the panel
        // aren't counted.
        image.addPropertyChangeListener("image", e -> fired.add(e.getNewValue()));
    }

    @AfterEach
    void close() throws Exception {
        Gui.close(frame);
    }

    /**
     * The item is clicked with later because Load opens a chooser. The empty onEdt call that
     * follows lets work queued ahead of it run before the test reads any state.
     */
    private void popup(String item) throws Exception {
        Gui.later(Gui.<JMenuItem>field(image, item)::doClick);
        Gui.onEdt(() -> { });
    }

    /**
     * The edited copy that the viewer works on: rotations and crops change it, and reset brings
     * back the loaded image.
     */
    private BufferedImage working() {
        return Gui.field(image, "modifiedOriginalImage");
    }

    /**
     * Sends a left-button event at panel coordinates x, y on the event thread.
     */
    private void mouse(int id, int x, int y) throws Exception {
        Gui.onEdt(() -> image.dispatchEvent(new MouseEvent(image, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    void labelImageIsLoadedEditedAndSavedWithTheBottle() throws Exception {
        // A 40 by 20 image with only its top-left pixel red, so each rotation can be checked by
        // where that pixel ends up.
        BufferedImage label = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        label.setRGB(0, 0, RED);
        File png = dir.resolve("label.png").toFile();
        ImageIO.write(label, "png", png);

        // Loading fires the first image event.
        popup("popMenuLoadImage");
        Gui.choose(png);
        assertEquals(1, fired.size());
        assertEquals(40, working().getWidth());

        // +90 turns clockwise: the width becomes 20 and red moves to the top-right corner (19, 0).
        // -90 brings it back to (0, 0), and 180 then puts it at the bottom-right (39, 19).
        popup("popMenuRotateImagePlus90");
        assertEquals(20, working().getWidth());
        assertEquals(RED, working().getRGB(19, 0));
        popup("popMenuRotateImageMinus90");
        assertEquals(RED, working().getRGB(0, 0));
        popup("popMenuRotateImage180");
        assertEquals(RED, working().getRGB(39, 19));

        // Reset restores the 40 by 20 image. A drag from the panel's corner to its centre then
        // keeps the top-left half in each direction, 20 by 10, which still holds the red pixel.
        popup("popMenuResetImage");
        popup("popMenuCropImage");
        int w = image.getWidth();
        int h = image.getHeight();
        mouse(MouseEvent.MOUSE_PRESSED, 0, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, w / 4, h / 4);
        mouse(MouseEvent.MOUSE_RELEASED, w / 2, h / 2);
        assertEquals(20, working().getWidth());
        assertEquals(10, working().getHeight());
        assertEquals(RED, working().getRGB(0, 0));
        // Six events: the load, three rotations, the reset and the crop.
        assertEquals(6, fired.size());

        // The panel keeps one image per label, and index 0 holds the front label.
        List<BufferedImage> images = Gui.field(view, "imageArray");
        assertNotNull(images.get(0));
        JComboBox<?> labels = Gui.field(view, "jComboBottleAttributesImage");
        // Switching the combo to Back Label shows that label's empty slot, and switching back
        // shows the front image again.
        Gui.onEdt(() -> labels.setSelectedItem("Back Label"));
        assertNull(image.getImage());
        Gui.onEdt(() -> labels.setSelectedItem("Front Label"));
        assertNotNull(image.getImage());

        // The file written on Add is 480 wide though the working image is 20 wide, so saving
        // rescales it. No back label gives an empty path.
        Gui.click(Gui.field(view, "jPanelBottleView"), "Add bottle");
        CellarBottle bottle = Gui.model(frame).getRowBottle(0);
        BufferedImage saved = ImageIO.read(new File(Gui.home().getAbsolutePath() + bottle.getLabelFront()));
        assertEquals(480, saved.getWidth());
        assertEquals("", bottle.getLabelBack());
    }

    @Test
    void anUnreadableFileShowsNoImageAndRemoveSavesNone() throws Exception {
        // A .png file holding text instead of image data.
        File bad = dir.resolve("bad.png").toFile();
        Files.writeString(bad.toPath(), "no image in here");
        Gui.onEdt(() -> image.setImage(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)));

        // Loading it clears the viewer and opens no error dialog.
        popup("popMenuLoadImage");
        Gui.choose(bad);
        assertNull(image.getImage());
        assertFalse(Gui.dialogShowing());

        // Remove fires a null image and empties slot 0, so Add then stores an empty front label
        // path.
        popup("popMenuRemoveImage");
        assertNull(fired.get(fired.size() - 1));
        assertNull(Gui.<List<BufferedImage>>field(view, "imageArray").get(0));
        Gui.click(Gui.field(view, "jPanelBottleView"), "Add bottle");
        assertEquals("", Gui.model(frame).getRowBottle(0).getLabelFront());
    }

    @Test
    void withNoImageRotateResetAndCropChangeNothing() throws Exception {
        // With no image loaded, none of these items, nor a crop drag, sets an image or fires an
        // event.
        for (String item : new String[]{"popMenuRotateImagePlus90", "popMenuRotateImageMinus90", "popMenuRotateImage180", "popMenuResetImage", "popMenuCropImage"}) {
            Gui.onEdt(Gui.<JMenuItem>field(image, item)::doClick);
        }
        mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(MouseEvent.MOUSE_RELEASED, 50, 50);

        assertNull(image.getImage());
        assertEquals(0, fired.size());
    }

    @Test
    void aReaderTypedImageRotatesAndCropsStopAtThePanelEdge() throws Exception {
        // Builds a TYPE_CUSTOM image with 16-bit sRGB samples and no alpha, to check edits on an
        // image that is not plain int RGB.
        ColorModel deep = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
        BufferedImage label = new BufferedImage(deep, deep.createCompatibleWritableRaster(40, 20), false, null);
        Gui.onEdt(() -> image.setImage(label));

        // Rotation turns 40 by 20 into 20 by 40 for this type too.
        Gui.onEdt(Gui.<JMenuItem>field(image, "popMenuRotateImagePlus90")::doClick);
        assertEquals(20, working().getWidth());
        assertEquals(40, working().getHeight());

        int w = image.getWidth();
        int h = image.getHeight();
        popup("popMenuCropImage");
        // A press and release at the same point select nothing, so the width stays 20.
        mouse(MouseEvent.MOUSE_PRESSED, w / 2, h / 2);
        mouse(MouseEvent.MOUSE_RELEASED, w / 2, h / 2);
        assertEquals(20, working().getWidth());
        popup("popMenuCropImage");
        // A drag from the centre to past the bottom-right corner stops at the panel edge, keeping
        // the lower-right half in each direction: 10 by 20 out of 20 by 40.
        mouse(MouseEvent.MOUSE_PRESSED, w / 2, h / 2);
        mouse(MouseEvent.MOUSE_RELEASED, w + 50, h + 50);
        assertEquals(10, working().getWidth());
        assertEquals(20, working().getHeight());
    }

    @Test
    void aViewWithNoHostPanelTakesABottleAndShowsItOnceGivenOne() throws Exception {
        JPanel host = new JPanel();
        Gui.onEdt(() -> {
            // bottleChanged before any host panel is set must not fail. After setjPanelBottleView,
            // the next call puts the name into a text area of the host.
            CellarBottleView alone = new CellarBottleView();
            alone.bottleChanged(Gui.wine("Margaux", "Ch X", "Bordeaux"));
            alone.setjPanelBottleView(host);
            alone.bottleChanged(Gui.wine("Margaux", "Ch X", "Bordeaux"));
        });
        assertTrue(Gui.all(host, JTextArea.class).stream().anyMatch(t -> "Margaux".equals(t.getText())));
    }

    @Test
    void aClickSetsTheRatingInHalfStarsAndTheTableShowsItsStrip() throws Exception {
        RatingLabel rating = Gui.<List<RatingLabel>>field(view, "rateAttributes").get(0);
        int w = rating.getWidth();
        // Sprite of strips 22 pixels apart, one per count of half stars; assertSameStrip compares
        // the 94 by 15 strip found at halfStars * 22.
        BufferedImage sprite = ImageIO.read(RatingLabel.class.getResource("/ch/melletra/masict/jav/img/rating_stars.png"));

        // Hovering at the right edge previews strip 10 without changing the value, which stays
        // 0.0; leaving the label shows strip 0 again.
        Gui.onEdt(() -> rating.dispatchEvent(new MouseEvent(rating, MouseEvent.MOUSE_MOVED, 0, 0, w, 5, 0, false)));
        assertEquals(0.0, rating.getRateValue());
        assertSameStrip(sprite, 10, Gui.field(rating, "cellImage"));
        Gui.onEdt(() -> rating.dispatchEvent(new MouseEvent(rating, MouseEvent.MOUSE_EXITED, 0, 0, w + 5, 5, 0, false)));
        assertSameStrip(sprite, 0, Gui.field(rating, "cellImage"));

        // A click at 7/10 of the width gives 3.5, seven half stars. Add stores that rating, and
        // the table's Rate renderer draws it as strip 7.
        Gui.onEdt(() -> rating.dispatchEvent(new MouseEvent(rating, MouseEvent.MOUSE_CLICKED, 0, 0, w * 7 / 10, 5, 1, false)));
        assertEquals(3.5, rating.getRateValue());
        Gui.click(Gui.field(view, "jPanelBottleView"), "Add bottle");
        assertEquals(3.5, Gui.model(frame).getRowBottle(0).getRating());

        JTable table = Gui.table(frame);
        int col = Gui.get(() -> table.getColumnModel().getColumnIndex("Rate"));
        RatingCellRenderer renderer = Gui.get(() -> (RatingCellRenderer) table.prepareRenderer(table.getCellRenderer(0, col), 0, col));
        assertSameStrip(sprite, 7, Gui.field(renderer, "cellImage"));
    }

    /**
     * Compares pixel by pixel, so a failure names the strip and the first point that differs.
     */
    private static void assertSameStrip(BufferedImage sprite, int halfStars, BufferedImage shown) {
        BufferedImage strip = sprite.getSubimage(0, halfStars * 22, 94, 15);
        for (int x = 0; x < 94; x++) {
            for (int y = 0; y < 15; y++) {
                assertEquals(strip.getRGB(x, y), shown.getRGB(x, y), "strip " + halfStars + " at " + x + "," + y);
            }
        }
    }
}
