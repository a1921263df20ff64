package belritor;

import com.jgoodies.looks.windows.WindowsLookAndFeel;

import java.awt.EventQueue;

import javax.swing.UIManager;

/**
 * Main application class. Sets Looks and Feel and instantiates
 * our main gui frame.
 *
 *
 */
public final class Main {
    public static void main(String[] args) {        
        // If setting the look and feel fails, the error is ignored and the default look and feel
        // stays.
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
        }

        // Builds the frame on the event thread.
        EventQueue.invokeLater(new AppLauncher());
    }
}
