/*
 * A toggle button whose constructor overloads all pass their arguments on to the six-argument
 * constructor. That constructor adds an optional listener, sets the icon, shows the text or keeps
 * it only as the component name, and sets a mnemonic unless the key is a space. It also sets a
 * zero margin and puts the text centered under the icon. Focusability depends only on a flag, and
 * getText and setText warn through Ui when called off the event dispatch thread.
 */
package flac500.gui.kernel.swing;

import flac500.gui.kernel.Ui;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class JToggleButton2 extends JToggleButton
{
    private boolean traverse = true;

    /**
     * isFocusable returns only this flag, so setFocusable does not change what it reports.
     */
    public void setFocusTraversable(boolean x)
    {
        traverse = x;
    }

    @Override
    public boolean isFocusable()
    {
        return traverse;
    }

    public JToggleButton2(String x, ActionListener al, String tip)
    {
        this(x,true,null,al,tip);
    }

    public JToggleButton2(String x, boolean showtext, Icon icon, ActionListener al, String tip)
    {
        this(x,showtext,icon,al,tip,' ');
    }

    public JToggleButton2(String x, String tip)
    {
        this(x,true,null,null,tip,' ');
    }

    public JToggleButton2(String x, boolean showtext, Icon icon, String tip)
    {
        this(x,showtext,icon,null,tip,' ');
    }

    public JToggleButton2(String x, String tip, char shortkey)
    {
        this(x,true,null,null,tip,shortkey);
    }

    public JToggleButton2(String x, boolean showtext, Icon icon, String tip, char shortkey)
    {
        this(x,showtext,icon,null,tip,shortkey);
    }

    public JToggleButton2(String x, ActionListener al, String tip, char shortkey)
    {
        this(x,true,null, al,tip,shortkey);
    }

    public JToggleButton2(String x, boolean showtext, Icon icon, ActionListener al, String tip, char shortkey)
    {
        super();
        if (al!=null)
            addActionListener(al);
        setIcon(icon);
        // With showtext false the label is not shown, but it stays available as the component's
        // name.
        if (showtext)
            setText(x);
        else
            setName(x);
        // a space means no mnemonic
        if (shortkey!=' ')
            setMnemonic(shortkey);
        setToolTipText(tip);
        setOrientation(SwingConstants.CENTER);
        setMargin(new Insets(0,0,0,0));
    }
    
    /**
     * CENTER places the text centered below the icon; any other value puts it to the right,
     * centered vertically.
     */
    public void setOrientation(int o)
    {
        if (o==SwingConstants.CENTER) {
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
        } else {
            setHorizontalTextPosition(SwingConstants.RIGHT);
            setVerticalTextPosition(SwingConstants.CENTER);
        }
    }

    public void setMargin(int x)
    {
        setMargin(new Insets(x,x,x,x));
    }

    // warns when called off the event dispatch thread
    public String getText()
    {
        Ui.warnIfNotEventThread();
        return super.getText();
    }

    // warns when called off the event dispatch thread
    public void setText(String x)
    {
        Ui.warnIfNotEventThread();
        super.setText(x);
    }
}
