/*
 * Encodes an image as JPEG. The constructor keeps the image, the quality and the target stream,
 * and Compress draws the image into an RGB buffer and hands it to the first JPEG writer ImageIO
 * offers, with an explicit compression quality.
 */
package flac500.gui.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as a 24-bit JPEG at a quality of 0-100, through javax.imageio.
 */
public class JpegEncoder {
    private Image image;
    private int quality;
    private OutputStream out;

    public JpegEncoder(Image image, int quality, OutputStream out) {
        this.image = image; this.quality = quality; this.out = out;
    }

    public void Compress() throws IOException {
        // Redrawing into a TYPE_INT_RGB buffer gives the writer a plain 24-bit image, whatever
        // colour model the source has.
        BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(image, 0, 0, null);
        ImageWriter w = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam p = w.getDefaultWriteParam();
        p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Quality is clamped to 0..100, then scaled to the writer's 0..1 range: 75 gives 0.75, 150
        // gives 1.0 and -5 gives 0.0.
        p.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            w.setOutput(ios);
            w.write(null, new IIOImage(rgb, null, null), p);
        } finally {
            w.dispose();
            out.flush();
        }
    }
}
