/*
 * Renders a component into an off-screen image and writes it as a JPEG at Ui.iJPEGQuality. A
 * caller in this package sets fname, c, iX and iY, then runs it, and afterwards reads bResult for
 * success. A missing parameter or non-positive size fails at once, and write or memory errors show
 * a dialog and set bResult false.
 */
package flac500.gui.kernel;

import flac500.gui.util.JpegEncoder;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

class RunSaveImage implements Runnable
{
    String fname;
    Component c;
    int iX;
    int iY;
    boolean bResult;
    
    public synchronized void run()
    {
        if (c == null || fname == null || iX <= 0 || iY <= 0) {
            bResult = false;
            System.err.println("RunSaveImage - parameters bad: size "+iX+","+iY);
            return;
        }
        
        // Assumed true, so each later failure path only has to clear it.
        bResult = true;
        FileOutputStream os = null;
        try {
            // write 24-bit color JPEG
            BufferedImage bi = (BufferedImage)c.createImage(iX, iY);
            // Paints the component into the image at the requested size of iX by iY pixels.
            c.paint(bi.createGraphics());
            JpegEncoder jpe=new JpegEncoder(bi, Ui.iJPEGQuality,
                (os = new FileOutputStream(fname)));
            jpe.Compress();
        } catch(IOException e1) {
            System.err.println(""+e1);
            Ui.messageDialog("Save error", ""+e1+"\nSave canceled.");
            bResult = false;
        } catch(Error e2) {   // OutOfMemoryError
            System.err.println(""+e2);
            Ui.messageDialog("Save image error", ""+e2+"\nSave canceled.");
            bResult = false;
        } finally {
            // The stream is closed even after a failure, and a close error also cancels the save.
            try {
                if (os != null)
                  os.close();
            } catch(IOException e3) {
                Ui.messageDialog("Save close error", ""+e3+"\nSave canceled.");
                bResult = false;
            }
        }
    }
};
