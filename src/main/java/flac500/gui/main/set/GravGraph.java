/*
 * Draws a small dial that shows and sets the gravity direction for a GravityPane. A mouse press,
 * drag or release turns the pointer position into an angle in whole degrees and passes it to the
 * owning pane's setAngle. That method writes the angle text and calls back setAngle here, which
 * stores the radians and repaints. paint then draws the arrow from that stored angle.
 */
package flac500.gui.main.set;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

class GravGraph extends JComponent implements MouseListener, MouseMotionListener {
    final int rad = 24;
    int centx, centy;
    float a;
    
    int xp,yp;
    
    boolean grab = false;
    GravityPane gravitypane;
    
    public GravGraph(GravityPane gravityPane) {
        this.gravitypane = gravityPane;
        addMouseListener(this);
        addMouseMotionListener(this);
        // The centre sits 4 px in from the left and 14 px down, so the "y" label at the top and
        // the "x" label right of the rim fit inside the 63 by 68 preferred size.
        centx = rad + 4;
        centy = rad +14;
    }
    
    final Dimension size = new Dimension (rad*2+15,rad*2+20);
    public Dimension getPreferredSize() { return size; }
    
    public void setAngle(float adeg) {
        // Degrees to radians, using 57.29578 degrees per radian.
        a = adeg / 57.29578F;
        repaint ();
    }
    
    public void mouseClicked(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mousePressed(MouseEvent e) {
        grab = true;
        rotate(e.getX(), e.getY());
    }
    public void rotate(int x,int y) {
        // atan2 of (dx, dy) in screen coordinates, where y grows downward, gives 0 with the
        // pointer straight below the centre and grows as it swings right. A point 10 px right of
        // the centre gives pi/2, which is 90 degrees.
        a = (float) Math.atan2 (x-centx, y-centy);
        float adeg = a * 57.29578F;
        adeg = Math.round(adeg);
        // The dial's own angle is replaced with the rounded value when the pane calls back
        // setAngle.
        gravitypane.setAngle(adeg);
    }
    public void mouseDragged(MouseEvent e) { if ( grab ) rotate(e.getX(), e.getY()); }
    public void mouseReleased(MouseEvent e) {
        if ( grab ) {
            rotate(e.getX(), e.getY());
            grab = false;
        }
    }
    
    int[] px = new int[3];
    int[] py = new int[3];
    
    public void paint(Graphics g) {
        
        Rectangle r = getBounds();
        g.setColor(Color.black);
        g.fillRect(0,0,r.width,r.height);

        g.setColor(Color.darkGray);
        g.fillOval(centx-rad, centy-rad, rad*2, rad*2);
        g.setColor(Color.lightGray);
        g.drawOval(centx-rad, centy-rad, rad*2, rad*2);
        
        for (int i=0; i<12; i++) {
            xp = (int) (centx+Math.sin(Math.PI*i/6)*rad*.99);
            yp = (int) (centy+Math.cos(Math.PI*i/6)*rad*.99);
            g.drawLine(centx, centy, xp, yp);
        }
        
        float s = (float) Math.sin(a);
        float c = (float) Math.cos(a);
        
        int dx = (int) (c * rad * .15);
        int dy = (int) (-s * rad * .15);
        
        // Tip of the arrow at 90% of the radius along the direction; the two base corners sit 15%
        // of the radius either side of the centre, perpendicular to it.
        xp = (int) (centx + s * rad * .9);
        yp = (int) (centy + c * rad * .9);
        
        px[0]=xp;
        py[0]=yp;
        px[1]=centx+dx;
        py[1]=centy+dy;
        px[2]=centx-dx;
        py[2]=centy-dy;
        
        g.setColor(Color.yellow);
        g.fillPolygon(px, py, 3);
        
        g.setColor(Color.white);
        g.drawString("y", centx+2, 10);
        g.drawString("x", centx+rad+2, centy);
    }
}
