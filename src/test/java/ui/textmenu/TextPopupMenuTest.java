/*
 * Checks the right-click menu for text components in a plain window holding an editable field and
 * a read-only area. Each pick sends a right-button click to a component, waits for the popup whose
 * invoker is that component, records whether the named item was enabled, presses it anyway and
 * hides the menu. The steps share the field's text and the system clipboard, so each expectation
 * depends on the ones before: cut text is pasted back, and text copied from the read-only area is
 * pasted into the field.
 */
package ui.textmenu;

import static harness.Harness.button;
import static harness.Harness.find;
import static harness.Harness.onEdt;
import static harness.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class TextPopupMenuTest {

    /** Right-clicks the field and picks the item; returns whether the item was enabled. */
    private static boolean pick(JTextComponent field, String item) throws Exception {
        onEdt(() -> {
            // A MOUSE_CLICKED event at 5,5 with BUTTON3, one click and popup trigger false; the
            // menu must open from that alone.
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false,
                MouseEvent.BUTTON3));
            return null;
        });
        // Matching on the invoker keeps a menu opened for the other component from being picked.
        JPopupMenu menu = waitFor(() -> find(JPopupMenu.class, m -> m.getInvoker() == field));
        return onEdt(() -> {
            boolean enabled = button(menu, item).isEnabled();
            // Pressing a disabled item has no effect, since Swing's button model ignores presses
            // while disabled.
            button(menu, item).doClick();
            // Hidden here so that no menu from this pick is still showing when the next pick looks
            // for one.
            menu.setVisible(false);
            return enabled;
        });
    }

    @Test
    public void menuActsOnTheTextAndUndoStaysDisabled() throws Exception {
        JTextField field = new JTextField("hello");
        JTextArea readOnly = new JTextArea("fixed");
        readOnly.setEditable(false);
        onEdt(() -> {
            // The menus are only constructed, before either component is in a window; construction
            // alone must attach them.
            new TextPopupMenu(field);
            new TextPopupMenu(readOnly);
            JFrame frame = new JFrame();
            frame.add(field, BorderLayout.NORTH);
            frame.add(readOnly, BorderLayout.CENTER);
            frame.setSize(300, 300);
            frame.setVisible(true);
            return null;
        });
        waitFor(() -> field.isShowing());

        // Undo is disabled even with text present.
        assertFalse(pick(field, "Undo"));
        assertTrue(pick(field, "Select all"));
        assertEquals("hello", field.getSelectedText());
        assertTrue(pick(field, "Cut"));
        assertEquals("", field.getText());
        // Paste restores the text that Cut put on the clipboard.
        assertTrue(pick(field, "Paste"));
        assertEquals("hello", field.getText());
        // Delete takes only the selected part
        field.select(1, 3);
        assertTrue(pick(field, "Delete"));
        assertEquals("hlo", field.getText());
        assertTrue(pick(field, "Select all"));
        assertTrue(pick(field, "Delete"));
        assertEquals("", field.getText());
        // an empty field offers nothing to copy or select
        assertFalse(pick(field, "Copy"));
        assertFalse(pick(field, "Select all"));

        // read-only text can be copied, never changed
        readOnly.selectAll();
        assertTrue(pick(readOnly, "Copy"));
        // The field is empty here, so pasting the copied text leaves exactly "fixed".
        assertTrue(pick(field, "Paste"));
        assertEquals("fixed", field.getText());
        assertFalse(pick(readOnly, "Cut"));
        assertFalse(pick(readOnly, "Delete"));
        assertFalse(pick(readOnly, "Paste"));
        assertEquals("fixed", readOnly.getText());
    }
}
