/*
 * Draws each service list entry as a two-line panel holding a name and a detail line. One instance
 * is reused for every cell: each call loads the value into the shared ServiceItemBase adapter,
 * then reads the fields back through its getters.
 */
package app.tunnel.ui;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public final class ServiceCellRenderer extends JPanel implements ListCellRenderer {		
	
	private ServiceItemBase item;
	private JLabel nameLabel;
	private JLabel detailLabel;
	
	public ServiceCellRenderer (ServiceItemBase item) {
		this.item = item;
		super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		super.setBorder(new EmptyBorder(1,3,1,3));
		nameLabel = new JLabel();
		detailLabel = new JLabel();
		add(nameLabel);
		add(detailLabel);
		
	}
	
	public ServiceCellRenderer () {
		this (new ServiceItemBase());
	}
	
	@Override
	public final Component getListCellRendererComponent(
			JList     list,
			Object    value,
			int       index,
			boolean   isSelected,
			boolean   cellHasFocus) {
			
			setComponentOrientation(list.getComponentOrientation());

			if (isSelected) {
    			setBackground(list.getSelectionBackground());
    			setForeground(list.getSelectionForeground());
    			nameLabel.setForeground (list.getSelectionForeground());
    			detailLabel.setForeground (list.getSelectionForeground());
  			}
  			else {
    			setBackground(list.getBackground());
    			setForeground(list.getForeground());
    			nameLabel.setForeground (list.getForeground());
    			detailLabel.setForeground (list.getForeground());
    		}
    
  			// Replaces the adapter's held value, so the getters below describe only this cell.
  			item.setItem(value);
  			
  			setToolTipText(null);
  			
  			nameLabel.setText(item.getName());
  			// Type 1 prints L and any other type R; for example type 1, source 8080, host h, port
  			// 80 gives L8080 --> h:80, and the plain ServiceItemBase gives R0 --> :0.
  			detailLabel.setText 	("" + (item.getConnectionType() == 1 ? "L" : "R") +
  									  item.getSourcePort() + 
  									 " --> " +
  									 item.getDestinationHost() +
  									 ":" +
  									 item.getDestinationPort());
  			
  			return this;
    }
    
			        	
}
