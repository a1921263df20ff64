package ui.textmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 *
 * This class provides interactive feedback at the click of the right mouse
 * button. Both JTextPane and JTextArea can use this class.
 *
 *
 */
public final class TextPopupMenu implements ActionListener, MouseListener, PopupMenuListener {

    /**
     * TextComponent for which we are creating the menu.
     */
    private JTextComponent textComponent;

    /**
     * The popup menu itself.
     */
    private JPopupMenu popupMenu;

    /**
     * List of the menu items.
     */
    private JMenuItem undoItem, cutItem, copyItem, pasteItem, deleteItem, selectAllItem;

    /**
     * Constructor.
     * @param tc The TextComponent over which the menu will be applied.
     */
    public TextPopupMenu(JTextComponent tc) {
        // Both fields are reassigned below.
        textComponent = null;
        popupMenu = null;
        undoItem = new JMenuItem("Undo");
        cutItem = new JMenuItem("Cut");
        copyItem = new JMenuItem("Copy");
        pasteItem = new JMenuItem("Paste");
        deleteItem = new JMenuItem("Delete");
        selectAllItem = new JMenuItem("Select all");
        this.textComponent = tc;
        popupMenu = new JPopupMenu();
        popupMenu.add(undoItem);
        popupMenu.addSeparator();
        popupMenu.add(cutItem);
        popupMenu.add(copyItem);
        popupMenu.add(pasteItem);
        popupMenu.add(deleteItem);
        popupMenu.addSeparator();
        popupMenu.add(selectAllItem);
        undoItem.addActionListener(this);
        cutItem.addActionListener(this);
        copyItem.addActionListener(this);
        pasteItem.addActionListener(this);
        deleteItem.addActionListener(this);
        selectAllItem.addActionListener(this);
        // Undo stays disabled, because nothing in this class enables it and its action does
        // nothing.
        undoItem.setEnabled(false); // no undo yet...
        // Sets the text component as the menu's invoker.
        popupMenu.setInvoker(textComponent);
        // tc must not be null. The menu appears only through this mouse listener.
        textComponent.addMouseListener(this);
        popupMenu.addPopupMenuListener(this);
    }

    /**
     * Implements MouseListener.
     * Called upon a mouse (or any device with mouse emulation) clicked event.
     * This method ensures the source of the event is from the TextComponent and
     * the button pressed was the right button, before invoking the popup.
     * @param e The source event.
     */
    public final void mouseClicked(MouseEvent e) {
        // Only a completed right-button click opens the menu. Press and release are not handled,
        // and the source check ignores events from other components.
        if (e.getButton() == MouseEvent.BUTTON3 && e.getSource().equals(textComponent)) {
            popupMenu.show(textComponent, e.getX(), e.getY());
        }
    }

    /**
     * Implements MouseListener.
     * Called upon a mouse pointer hovering over a component.
     * @param e The source event.
     */
    public final void mouseEntered(MouseEvent e) {
    }

    /**
     * Implements MouseListener.
     * Called upon a mouse pointer leaving over a component.
     * @param e The source event.
     */
    public final void mouseExited(MouseEvent e) {
    }

    /**
     * Implements MouseListener.
     * Called upon a mouse button pressed (down).
     * @param e The source event.
     */
    public final void mousePressed(MouseEvent e) {
    }

    /**
     * Implements MouseListener.
     * Called upon a mouse button released (up).
     * @param e The source event.
     */
    public final void mouseReleased(MouseEvent e) {
    }

    /**
     * Implements PopupMenuListener.
     * Called before the popup becomes visible.
     * @param e The source event.
     */
    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Enabled states are recomputed each time the menu opens. Copy needs a selection. Cut and
        // Delete also need the text to be editable. Paste checks only editability, not the
        // clipboard. Select all needs non-empty text.
        boolean hasSelection = textComponent.getSelectedText() != null;
        copyItem.setEnabled(hasSelection);
        selectAllItem.setEnabled(textComponent.getText().length() > 0);
        boolean isEditable = textComponent.isEditable();
        pasteItem.setEnabled(isEditable);
        cutItem.setEnabled(hasSelection && isEditable);
        deleteItem.setEnabled(hasSelection && isEditable);
    }

    /**
     * Implements PopupMenuListener.
     * Called when the popup has been cancelled.
     * @param e The source event.
     */
    public final void popupMenuCanceled(PopupMenuEvent e) {
    }

    /**
     * Implements PopupMenuListener.
     * Called before the popup becomes invisible.
     * @param e The source event.
     */
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    /**
     * Implements ActionListener.
     * Will run appropriate operation in TextComponent according menu item
     * selected.
     * @param e The source event.
     */
    public final void actionPerformed(ActionEvent e) {
        // The undo branch is an empty statement. The chain for the other items starts below.
        if (e.getSource().equals(undoItem))
            ;
        // Delete clears the selection by replacing it with an empty string and leaves the
        // clipboard untouched.
        if (e.getSource().equals(cutItem))
            textComponent.cut();
        else if (e.getSource().equals(copyItem))
            textComponent.copy();
        else if (e.getSource().equals(pasteItem))
            textComponent.paste();
        else if (e.getSource().equals(deleteItem))
            textComponent.replaceSelection("");
        else if (e.getSource().equals(selectAllItem))
            textComponent.selectAll();
    }
}
