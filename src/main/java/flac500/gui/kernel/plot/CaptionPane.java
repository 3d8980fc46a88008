/*
 * Keeps three singly linked lists with head and tail pointers (filled boxes, two-colour split
 * boxes and text lines) and paints them as a legend. Positions are given in grid units: a column
 * xr and a row yr, each multiplied by the current font size. The row cursor cpy moves down one row
 * on each addText(String…), addTextBlock or addTextContour call, so successive calls stack lines.
 * The font and its metrics are static and shared by every instance, and the metrics are refreshed
 * in drawAll or computeWidth before any text is measured.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.ColorInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

public class CaptionPane extends JComponent {
    /**
     * Default colour for text with no colour of its own, and for the outlines of boxes.
     */
    public static ColorInfo ciLegend = new ColorInfo("Legend text","Model", new Color(200,200,180));
   
    BoxNode box2list;
    BoxNode box2end;
    Box2Node box22list;
    Box2Node box22end;
    TextNode textlist;
    TextNode textend;
    /**
     * Row for the next auto-placed entry; it starts at 1, so the first baseline sits one font
     * height below the top margin.
     */
    int cpy;
    Color cpc;
    
    public static int fontsize = 10;
    public static Font font = new Font("serif", Font.PLAIN,fontsize);
    /**
     * Stays null until drawAll or computeWidth runs, and TextNode.precompute reads it, so text can
     * only be measured after one of those calls.
     */
    public static FontMetrics fontmetrics = null;
    
    public static final int margin = 4;
    
    public CaptionPane() {
        super();
        clear();
    }
    
    public static int getFontSize() {
        return fontsize;
    }
    public static void setFontSize(int n) {
        // Stores the size and rebuilds the font, while setFontTempSize below changes only the
        // font; resetFontSize goes back to the stored size.
        fontsize=n;
        resetFontSize();
    }
    public static void resetFontSize() {
        setFontTempSize(fontsize);
    }
    public static void setFontTempSize(int n) {
        font = new Font("serif", Font.PLAIN, n);
    }
    
    
    public void clear() {
        box2list = null;
        box2end = null;
        box22list = null;
        box22end = null;
        textlist = null;
        textend = null;
        cpy = 1;
        cpc = ciLegend.getColor();
    }
    /**
     * Cuts each list at its first node not flagged plot, dropping that node and every node after
     * it. For example, text flagged [plot, plot, not, plot] keeps the first two and sets cpy to
     * the second's yr+1. Each list is handled the same way, and cpy ends up taken from the last
     * list that was cut.
     */
    public void clearNonplot() {
        TextNode tn0=null;
        TextNode tn=textlist;
        while (tn!=null) {
            if (tn.plot) {
                tn0=tn;
                tn=tn.next;
            } else {
                if (tn0==null) {
                    textlist=null;
                    cpy=1;
                } else {
                    tn0.next=null;
                    cpy=tn0.yr+1;
                }
                textend=tn0;
                break;
            }
        }
        BoxNode bn0=null;
        BoxNode bn=box2list;
        while (bn!=null) {
            if (bn.plot) {
                bn0=bn;
                bn=bn.next;
            } else {
                if (bn0==null) {
                    box2list=null;
                    cpy=1;
                } else {
                    bn0.next=null;
                    cpy=bn0.yr+1;
                }
                box2end=bn0;
                break;
            }
        }
        Box2Node b2n0=null;
        Box2Node b2n=box22list;
        while (b2n!=null) {
            if (b2n.plot) {
                b2n0=b2n;
                b2n=b2n.next;
            } else {
                if (b2n0==null) {
                    box22list=null;
                    cpy=1;
                } else {
                    b2n0.next=null;
                    cpy=b2n0.yr+1;
                }
                box22end=b2n0;
                break;
            }
        }
        
    }
    public boolean bEnablePaint=true;
    
    public void paint(Graphics g) {
        // When disabled, even the background fill is skipped.
        if (!bEnablePaint) return;
        g.setColor(Viewport.ciBackCaption.getColor());
        g.fillRect(0,0,getSize().width,getSize().height);
        drawAll(g);
    }
    /**
     * Finds the text extent by taking the largest px2 (right end) and py2 (top edge) over all text
     * nodes, then adds the margin; boxes are not counted. With size 10, margin 4, xr=1, yr=3 and
     * width 50, this gives px2=64 and py2=25, so the result is 68 and 29.
     */
    public void computeWidth(Graphics g) {
        g.setFont(font);
        fontmetrics = g.getFontMetrics();
        drawmaxx = 0;
        drawmaxy = 0;
        for (TextNode tn = textlist; tn!=null; tn=tn.next) {
            tn.precompute(g);
            if (tn.px2>drawmaxx) drawmaxx=tn.px2;
            if (tn.py2>drawmaxy) drawmaxy=tn.py2;
        }
        drawmaxx += margin;
        drawmaxy += margin;
    }
    public int drawmaxx=0;
    public int drawmaxy=0;
    
    public void drawAll(Graphics g) {
        g.setFont(font);
        fontmetrics = g.getFontMetrics();
        
        // Boxes are drawn first so that text painted afterwards lies on top.
        for (BoxNode bn = box2list; bn!=null; bn=bn.next) {
            bn.draw(g);
        }
        for (Box2Node b2n = box22list; b2n!=null; b2n=b2n.next) {
            b2n.draw(g);
        }
        for (TextNode tn = textlist; tn!=null; tn=tn.next) {
            tn.draw(g);
        }
    }
    public void addBox(int x, int y, Color c) {
        addBox(x,y,c,false);
    }
    public void addBox(int x, int y, Color c, boolean plot0) {
        BoxNode bn = new BoxNode(x,y,c,plot0);
        if (box2list==null) {
            box2list = bn;
            box2end = bn;
        } else {
            box2end.next = bn;
            box2end = bn;
        }
    }
    public void addBox2(int x, int y, Color c1, Color c2) {
        addBox2(x,y,c1,c2,false);
    }
    public void addBox2(int x, int y, Color c1, Color c2, boolean plot0) {
        Box2Node b2n = new Box2Node(x,y,c1,c2,plot0);
        if (box22list==null) {
            box22list = b2n;
            box22end = b2n;
        } else {
            box22end.next = b2n;
            box22end = b2n;
        }
    }
    public void addText(int xr, int yr, String s, Color c) {
        addText(xr,yr,s,c,false);
    }
    /**
     * Leading spaces are stripped before storing, so matchCaptionTextStartsWith compares against
     * the stripped text; a null colour falls back to cpc.
     */
    public void addText(int xr, int yr, String s, Color c, boolean plot0) {
        //Now we strip out leading spaces, if any:
        int p = 0;
        while (p<s.length() && s.charAt(p)==' ') p++;
        s = s.substring(p);
        
        if (c==null) c = cpc;
        TextNode tn = new TextNode(xr,yr,s,c,plot0);
        if (textlist==null) {
            textlist = tn;
            textend = tn;
        } else {
            textend.next = tn;
            textend = tn;
        }
    }
    
    /**
     * Returns the first stored string in insertion order that starts with sArg, or null if none
     * does.
     */
    public String matchCaptionTextStartsWith(String sArg) {
        for (TextNode tn = textlist; tn!=null; tn=tn.next) {
            if (tn.s.startsWith(sArg)) return tn.s;
        }
        return null;
    }
    
    public void setColor(Color c) {
        // Affects only entries added later with a null colour.
        cpc = c;
    }
    public void addText(String s, Color c) {
        addText(s,c,false);
    }
    public void addText(String s, Color c, boolean plot0) {
        addText(0,cpy,s,c,plot0);
        cpy++;
    }
    public void addTextBlock(String s, Color c1, Color c2) {
        addTextBlock(s,c1,c2,false);
    }
    public void addTextBlock(String s, Color c1, Color c2, boolean plot0) {
        Color c = c1;
        if (c==null) c = cpc;
        // The swatch goes in column 0 and the text in column 1 of the same row; c2 fills the
        // swatch and c1 colours the text.
        addBox(0,cpy,c2,plot0);
        addText(1,cpy,s,c,plot0);
        cpy++;
    }
    public void addTextContour(String s, Color c1, Color c2, Color c3) {
        addTextContour(s,c1,c2,c3,false);
    }
    public void addTextContour(String s, Color c1, Color c2, Color c3, boolean plot0) {
        Color c = c1;
        if (c==null) c = cpc;
        // The split swatch is one font size wide, so the text starts at column 2.
        addBox2(0,cpy,c2,c3,plot0);
        addText(2,cpy,s,c,plot0);
        cpy++;
    }
    
    class BoxNode {
        int xr,yr;
        Color c;
        BoxNode next;
        boolean plot;
        
        public BoxNode(int xr0, int yr0, Color c0, boolean plot0) {
            xr = xr0;
            yr = yr0;
            c = c0;
            plot = plot0;
            next = null;
        }
        
        
        public void draw(Graphics g) {
            g.setColor(c);
            int s = CaptionPane.font.getSize();
            // With size 10, margin 4, xr=0 and yr=2: x=5, y=25 and r=7, so the square spans y 18
            // to 25 and rests on the text baseline of that row.
            int x = 1 + xr*s + CaptionPane.margin;
            int y = 1 + yr*s + CaptionPane.margin;
            int r = s * 3/4;
            g.fillRect(x,y-r,r,r);
            g.setColor(CaptionPane.ciLegend.getColor());
            g.drawRect(x,y-r,r,r);
        }
    }
    class Box2Node {
        int xr,yr;
        Color c1,c2;
        Box2Node next;
        boolean plot;
        
        public Box2Node(int xr0, int yr0, Color c10, Color c20, boolean plot0) {
            xr = xr0;
            yr = yr0;
            c1 = c10;
            c2 = c20;
            plot = plot0;
            next = null;
        }
        
        public void draw(Graphics g) {
            int s = CaptionPane.font.getSize();
            int x = 1 + xr*s + CaptionPane.margin;
            // Baseline is offset by 2 rather than 1; the upper half is filled with c1 and the
            // lower with c2.
            int y = 2 + yr*s + CaptionPane.margin;
            g.setColor(c1);
            g.fillRect(x,y-s,s,s/2+1);
            g.setColor(c2);
            g.fillRect(x,y-s/2-1,s,s/2+1);
            g.setColor(CaptionPane.ciLegend.getColor());
            // The divider runs s/6 past the right edge, then the two side edges are drawn.
            g.drawLine(x,y-s/2,x+s+s/6,y-s/2);
            g.drawLine(x,y-s,x,y);
            g.drawLine(x+s,y-s,x+s,y);
        }
    }
    class TextNode {
        int xr,yr;
        int px1,py1,px2,py2;
        String s;
        Color c;
        TextNode next;
        boolean plot;
        
        public TextNode(int xr0, int yr0, String s0, Color c0, boolean plot0) {
            xr = xr0;
            yr = yr0;
            s = s0;
            c = c0;
            plot = plot0;
            next = null;
        }
        
        /**
         * px1 and py1 are the baseline start, px2 is the right end from the string width, and py2
         * is the top edge, sz-1 above the baseline.
         */
        public void precompute(Graphics g) {
            int sz = CaptionPane.font.getSize();
            int pw = CaptionPane.fontmetrics.stringWidth(s);
            px1 = xr*sz+CaptionPane.margin;
            py1 = yr*sz+CaptionPane.margin;
            px2 = px1+pw;
            py2 = py1-(sz-1);
        }
        
        public void draw(Graphics g) {
            precompute(g);
            g.setColor(c);
            
            g.drawRect(px1,py2,px2-px1+1,py2-py1+1);
            
            // Text is drawn with its baseline at py1.
            g.drawString(s,px1,py1);
        }
    }
}
