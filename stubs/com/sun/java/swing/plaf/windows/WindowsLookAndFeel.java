/*
 * Stand-in for the JDK's Windows look and feel, the base class of the JGoodies Windows look. Only
 * Windows JDKs ship the real one, so this one is used only elsewhere and reports itself as not
 * supported there: UIManager.setLookAndFeel refuses it and the default look stays.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public abstract class WindowsLookAndFeel extends BasicLookAndFeel {
    public boolean isSupportedLookAndFeel() {
        // Fixed false; the JDK's class says true on Windows.
        return false;
    }
}
