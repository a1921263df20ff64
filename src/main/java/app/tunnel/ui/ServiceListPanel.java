/*
 * Shows ServiceInfo objects from a DefaultListModel in a single-selection list, with Add and
 * Remove buttons on the right. The buttons queue tasks that reach back into this panel's
 * package-private fields: Add opens a dialog owned by the frame passed in, and Remove passes the
 * selected entry to the handler. Neither button edits the model; entries change only through
 * addService and removeService.
 */
package app.tunnel.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import belritor.ServiceInfo;

public final class ServiceListPanel extends JPanel {

	/**
	 * Null until setHandler is called; while null, both button tasks skip their handler calls.
	 */
	ServiceHandler serviceHandler = null;
	DefaultListModel serviceModel;
	JFrame owner;
	
	public ServiceListPanel (JFrame owner) {
		
		listScrollPane = new JScrollPane();
		serviceList = new JList ();
		southPanel = new JPanel();
		buttonColumn = new JPanel();
		addButton = new JButton();
		removeButton = new JButton();

		//======== this ========
		this.setLayout(new BorderLayout());

		//======== listScrollPane ========
		listScrollPane.setBorder(BorderFactory.createTitledBorder(""));

		//---- serviceList ----
		ServiceCellRenderer renderer = new ServiceCellRenderer(new ServiceListItem());
		serviceModel = new DefaultListModel ();
		serviceList.setModel(serviceModel);
		// One renderer and one ServiceListItem adapter serve every row.
		serviceList.setCellRenderer(renderer);
		serviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScrollPane.setViewportView(serviceList);
		
		add(listScrollPane, BorderLayout.CENTER);

		//======== southPanel ========
		{
			southPanel.setLayout(new BorderLayout());
			southPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			//======== buttonColumn ========
			{
				// Two rows and one column, so Add sits above Remove with a 2-pixel vertical gap.
				buttonColumn.setLayout(new GridLayout(2, 1, 5, 2));

				//---- addButton ----
				addButton.setText("Add");
				addButton.addActionListener(new AddButtonListener(this));
				buttonColumn.add(addButton);

				//---- removeButton ----
				removeButton.setText("Remove");
				removeButton.addActionListener (new RemoveButtonListener (this));
				buttonColumn.add(removeButton);
			}
			// NORTH keeps the buttons at their preferred height at the top of the east column.
			southPanel.add(buttonColumn, BorderLayout.NORTH);
		}
		add(southPanel, BorderLayout.EAST);
		
		this.owner = owner;
		
	}
	
	// ha esetleg nem lenne handler, nem hívjuk meg a handleres metódusokat
	
	public final void setHandler (ServiceHandler serviceHandler) {
		this.serviceHandler = serviceHandler;
	}
		
	// a JList bejegyzés hozzáadása
	
	public final void addService (ServiceInfo service) {
		
		System.out.println ("[hozzáadás a JList-hoz]");
		
		serviceModel.addElement (service);
		
	}
	
	// elem törlése az ID alapján
	
	public final void removeService (int serviceID) {
		
		System.out.print ("[eltávolítás a JList-ből... ");
		
		// A linear scan that removes only the first entry whose id matches and prints whether it
		// found one; with no match the list is left unchanged.
		Enumeration en = serviceModel.elements ();
		
		while (en.hasMoreElements()) {
			ServiceInfo info = (ServiceInfo) en.nextElement ();
			if (info.getServiceId() == serviceID) {
				
				System.out.println (" itt]");
				serviceModel.removeElement (info);
				return;
			}
		}
		
		System.out.println (" nem sikerult]");
	}
	
	private JScrollPane listScrollPane;
	JList serviceList;
	private JPanel southPanel;
	private JPanel buttonColumn;
	private JButton addButton;
	private JButton removeButton;
}
