/*
 * Paints a filled square with a one-pixel outline, centered in an icon two pixels larger than the
 * square; the setters turn a null color into white fill or black border. The main method shows a
 * 16 by 16 grid of such icons on buttons.
 */
package flac500.gui.kernel.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JFrame;

/** Icon showing a bordered color box. */
public class ColorIcon implements Icon
{   private static final int defaultboxsize = 10;
    private static final int inset = 1;
    private static final Color defaultfillcolor = Color.white;
    private static final Color defaultbordercolor = Color.black;
    private Color bc = defaultbordercolor,c = defaultfillcolor;
    private int boxsize;
    private Dimension d = null;
    public boolean flag = false;	// enable to black out surrounding
    public int getIconHeight()
    {	return d.getSize().height;
    } public int getIconWidth()
    {	return d.getSize().width;
    } public synchronized void paintIcon(Component component,Graphics g,int x,int y)
    {	if (flag)
    	{	g.setColor(Color.black);
    		// The black fill covers the whole component from its origin, not just the icon's area.
    		g.fillRect(0,0,component.getSize().width,component.getSize().height);
    	}
    	// With a box of 10 the icon is 12, so the box starts 1 pixel in from x and y.
    	int boxX = x+(getIconWidth()-boxsize)/2;
        int boxY = y+(getIconHeight()-boxsize)/2;
        g.setColor(c);
        g.fillRect(boxX,boxY,boxsize,boxsize);
        g.setColor(bc);
        // drawRect spans boxsize+1 pixels, so with the box at offset 1 the outline ends on the
        // icon's last pixel.
        g.drawRect(boxX,boxY,boxsize,boxsize);
    } public ColorIcon()
    {	setColor(defaultfillcolor);
    	setBoxSize(defaultboxsize);
    } public ColorIcon(Color color)
    {	setColor(color);
    	setBoxSize(defaultboxsize);
    } public ColorIcon(Color color,int size)
    {	setColor(color);
    	setBoxSize(size);
    } public ColorIcon(int size)
    {	setColor(defaultfillcolor);
    	setBoxSize(size);
    } public int getBoxSize()
    {	return boxsize;
    } public Color getColor()
    {	return c;
    } public Color getBorderColor()
    {	return bc;
    } public void setBoxSize(int size)
    {	boxsize = Math.max(0,size);
    	d = new Dimension(boxsize+2,boxsize+2);
    } public void setColor(Color color)
    {	if (color==null)	c = defaultfillcolor;
    	else c = color;
    } public void setBorderColor(Color color)
    {	if (color==null)	bc = defaultbordercolor;
    	else bc = color;
    } /** For testing purposes. */
    public static void main(String[] args)
    {	JPanel2 pp = new JPanel2(new GridLayout(16,16));
        for (int j=0; j<16; j++)
        for (int i=0; i<16; i++)
    	{	JButton2 b;
    		pp.add(b= new JButton2(""+(i+16*j),false,
    			new ColorIcon(new Color(i/16f,j/16f,Math.abs(i-j)/16f),20),null,null));
    		b.setMargin(0);
    	}
    	JFrame f = new JFrame("Test ColorBoxes");
    	f.getContentPane().add(pp);
    	f.pack();
    	f.setVisible(true);
    } 
    
}
