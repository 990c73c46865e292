package ch.melletra.masict.jav.view;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the image files ImageIO can read, chosen by their
 * file suffix.
 */
public class ImageFilter extends FileFilter {

    private List<String> imageSuffixes = Arrays.asList(ImageIO.getReaderFileSuffixes());

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return (dot >= 0) && imageSuffixes.contains(name.substring(dot + 1).toLowerCase());
    }

    @Override
    public String getDescription() {
        return "Image files (" + String.join(", ", imageSuffixes) + ")";
    }

}
