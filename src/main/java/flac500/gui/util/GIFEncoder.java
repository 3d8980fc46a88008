/*
 * Copies an AWT image once, at construction, into an RGB buffer, which Write can then encode as
 * GIF to any stream, as many times as needed.
 */
package flac500.gui.util;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * Writes an image as a GIF, through javax.imageio.
 */
public class GIFEncoder {
    private BufferedImage image;

    public GIFEncoder(Image image) throws AWTException {
        int w = image.getWidth(null), h = image.getHeight(null);
        // AWT reports -1 for a size it does not know yet, so an image still loading is refused
        // here, as is an empty one.
        if (w <= 0 || h <= 0) throw new AWTException("Image has no size");
        this.image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        this.image.createGraphics().drawImage(image, 0, 0, null);
    }

    public void Write(OutputStream out) throws IOException {
        // ImageIO.write returns false rather than throwing when no writer takes the format; that
        // case is raised as an IOException.
        if (!ImageIO.write(image, "gif", out)) throw new IOException("No GIF writer");
        out.flush();
    }
}
