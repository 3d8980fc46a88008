package flac500.gui.kernel.swing;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * A ButtonGroup that takes its (mutually exclusive) buttons at construction.
 */
public class ButtonGroup2 extends ButtonGroup {
    public ButtonGroup2(AbstractButton... buttons) {
        for (AbstractButton b : buttons) add(b);
    }
}
