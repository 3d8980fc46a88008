package flac500.gui.kernel;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Special Java ImageIcon extension: added a String name variable to the class.
 */
public class ImageIcon2 extends ImageIcon
{
    /**
     * The file the icon was read from, or "Created" for an icon built from an Image.
     */
    private String name;

    public ImageIcon2 (String fname0)
    {
        super (fname0);
        name = fname0;
    }

    public ImageIcon2 (Image i)
    {
        super (i);
        name = "Created";
    }

    /**
     * Shows size and name, for debugging.
     */
    public String toString()
    {
        return "ImageIcon2: size="+getIconWidth()+"x"+getIconHeight()+" name="+name;
    }
}
