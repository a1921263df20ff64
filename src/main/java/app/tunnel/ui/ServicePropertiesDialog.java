/*
 * Modal form for one service: a name, a source port with a Local or Remote choice, and a
 * destination host and port, each row built from a horizontal BoxLayout panel. Fields that are not
 * private are read and changed directly by the OK and Remote listeners. A caller sets a
 * ServiceCreationListener before showing the dialog. OK validates, passes a new ServiceInfo to
 * that listener and disposes the dialog, while Cancel or the close box only dispose it.
 */
package app.tunnel.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import ui.textmenu.TextPopupMenu;

public final class ServicePropertiesDialog extends JDialog {

	/**
	 * Left null unless setListener is called, and OK does nothing while it is null, so
	 * OpenDialogTask sets it before setVisible.
	 */
	ServiceCreationListener listener = null;
	/**
	 * Groups Local and Remote so that selecting one clears the other.
	 */
	private ButtonGroup typeGroup;

	
	
	
	
	public ServicePropertiesDialog (JFrame frame) {
		
		// The true flag makes the dialog modal, so setVisible in OpenDialogTask blocks until the
		// dialog is disposed.
		super (frame, true);
		
		typeGroup = new ButtonGroup();
		// Every component is created first, then configured and added row by row below.
		scrollPane = new JScrollPane();

		contentPanel = new JPanel();
		namePanel = new JPanel();
		nameRowPanel = new JPanel();
		nameRowLeftSpacer = new JLabel();
		nameLabel = new JLabel();
		nameField = new JFormattedTextField();
		nameRowRightSpacer = new JLabel();
		nameRowTrailingFiller = new JLabel();
		detailsPanel = new JPanel();
		sourcePanel = new JPanel();
		sourceRowLeftSpacer = new JLabel();
		sourcePortLabel = new JLabel();
		sourcePortField = new JFormattedTextField();
		sourceRowRightSpacer = new JLabel();
		localButton = new JRadioButton();
		localRightSpacer = new JLabel();
		remoteButton = new JRadioButton();
		remoteRightSpacer = new JLabel();
		sourceRowTrailingFiller = new JLabel();
		destinationPanel = new JPanel();
		destinationRowLeftSpacer = new JLabel();
		destinationLabel = new JLabel();
		destinationHostField = new JFormattedTextField();
		portSeparatorLabel = new JLabel();
		destinationPortField = new JFormattedTextField();
		destinationRowRightSpacer = new JLabel();
		destinationRowTrailingFiller = new JLabel();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		okButton = new JButton();

		//======== this ========
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Service properties");
		setModal(true);
		// The scroll pane fills the center of the content pane and the button row the south edge.
		Container contentPane = getContentPane();

		//======== scrollPane ========
		scrollPane.setBorder(BorderFactory.createTitledBorder(""));

		//======== contentPanel ========
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

		//======== namePanel ========
		namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.Y_AXIS));
		// Titled borders split the form into a Name section and a Details section, stacked
		// vertically in contentPanel.
		namePanel.setBorder(BorderFactory.createTitledBorder("Name"));

		//======== nameRowPanel ========
		nameRowPanel.setLayout(new BoxLayout(nameRowPanel, BoxLayout.X_AXIS));

		//---- nameRowLeftSpacer ----
		nameRowLeftSpacer.setFocusable(false);
		// Fixed 10-pixel spacers pad each row; their zero height keeps them from raising the row
		// height.
		nameRowLeftSpacer.setMaximumSize(new Dimension(10, 0));
		nameRowLeftSpacer.setPreferredSize(new Dimension(10, 0));
		nameRowPanel.add(nameRowLeftSpacer);

		//---- nameLabel ----
		nameLabel.setText("Name:");
		nameLabel.setFocusable(false);
		// Labels are pinned at 80 by 14 in minimum, preferred and maximum size, so BoxLayout
		// cannot stretch or shrink them and the fields of all three rows start at the same x.
		nameLabel.setMaximumSize(new Dimension(80, 14));
		nameLabel.setMinimumSize(new Dimension(80, 14));
		nameLabel.setPreferredSize(new Dimension(80, 14));
		nameRowPanel.add(nameLabel);

		//---- nameField ----
		nameField.setMaximumSize(new Dimension(190, 20));
		// The name field is pinned at 190 by 20 for the same reason as the labels.
		nameField.setMinimumSize(new Dimension(190, 20));
		nameField.setPreferredSize(new Dimension(190, 20));
		nameRowPanel.add(nameField);

		//---- nameRowRightSpacer ----
		nameRowRightSpacer.setFocusable(false);
		nameRowRightSpacer.setMaximumSize(new Dimension(10, 0));
		nameRowRightSpacer.setPreferredSize(new Dimension(10, 0));
		nameRowPanel.add(nameRowRightSpacer);

		//---- nameRowTrailingFiller ----
		nameRowTrailingFiller.setFocusable(false);
		// A filler with a 16000-pixel maximum width takes all spare row width, so the fixed-size
		// items stay packed on the left when the dialog grows wider.
		nameRowTrailingFiller.setMaximumSize(new Dimension(16000, 0));
		nameRowPanel.add(nameRowTrailingFiller);
		namePanel.add(nameRowPanel);
		// Each row panel goes into its section, and each section into contentPanel, top to bottom.
		contentPanel.add(namePanel);

		//======== detailsPanel ========
		detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.Y_AXIS));
		detailsPanel.setBorder(BorderFactory.createTitledBorder("Details"));

		//======== sourcePanel ========
		sourcePanel.setLayout(new BoxLayout(sourcePanel, BoxLayout.X_AXIS));

		//---- sourceRowLeftSpacer ----
		sourceRowLeftSpacer.setFocusable(false);
		sourceRowLeftSpacer.setMaximumSize(new Dimension(10, 0));
		sourceRowLeftSpacer.setPreferredSize(new Dimension(10, 0));
		sourcePanel.add(sourceRowLeftSpacer);

		//---- sourcePortLabel ----
		sourcePortLabel.setText("Source port:");
		sourcePortLabel.setFocusable(false);
		sourcePortLabel.setMaximumSize(new Dimension(80, 14));
		sourcePortLabel.setMinimumSize(new Dimension(80, 14));
		sourcePortLabel.setPreferredSize(new Dimension(80, 14));
		sourcePanel.add(sourcePortLabel);

		//---- sourcePortField ----
		sourcePortField.setHorizontalAlignment(SwingConstants.TRAILING);
		// Both port fields start at 65535, the top of the range OkButtonListener accepts.
		sourcePortField.setText("65535");
		sourcePortField.setMaximumSize(new Dimension(55, 20));
		sourcePortField.setMinimumSize(new Dimension(55, 20));
		sourcePortField.setPreferredSize(new Dimension(55, 20));
		sourcePanel.add(sourcePortField);

		//---- sourceRowRightSpacer ----
		sourceRowRightSpacer.setFocusable(false);
		sourceRowRightSpacer.setMaximumSize(new Dimension(10, 0));
		sourceRowRightSpacer.setPreferredSize(new Dimension(10, 0));
		sourcePanel.add(sourceRowRightSpacer);

		//---- localButton ----
		typeGroup.add(localButton);
		// Local starts selected, so a service built without touching the radio buttons gets type
		// 1.
		localButton.setSelected(true);
		localButton.setText("Local");
		localButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		localButton.setMargin(new Insets(0, 0, 0, 0));
		// Radio buttons get zero border and margin so they sit tight against the 10-pixel spacers.
		sourcePanel.add(localButton);

		//---- localRightSpacer ----
		localRightSpacer.setFocusable(false);
		localRightSpacer.setMaximumSize(new Dimension(10, 0));
		localRightSpacer.setPreferredSize(new Dimension(10, 0));
		sourcePanel.add(localRightSpacer);

		//---- remoteButton ----
		typeGroup.add(remoteButton);
		remoteButton.setText("Remote");
		remoteButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		remoteButton.setMargin(new Insets(0, 0, 0, 0));
		// Only Remote has an item listener, and it fills the destination host when Remote becomes
		// selected.
		remoteButton.addItemListener(new RemoteOptionListener(this));
		sourcePanel.add(remoteButton);

		//---- remoteRightSpacer ----
		remoteRightSpacer.setFocusable(false);
		remoteRightSpacer.setMaximumSize(new Dimension(10, 0));
		remoteRightSpacer.setPreferredSize(new Dimension(10, 0));
		sourcePanel.add(remoteRightSpacer);

		//---- sourceRowTrailingFiller ----
		sourceRowTrailingFiller.setFocusable(false);
		sourceRowTrailingFiller.setMaximumSize(new Dimension(16000, 0));
		sourcePanel.add(sourceRowTrailingFiller);
		detailsPanel.add(sourcePanel);

		//======== destinationPanel ========
		destinationPanel.setLayout(new BoxLayout(destinationPanel, BoxLayout.X_AXIS));

		//---- destinationRowLeftSpacer ----
		destinationRowLeftSpacer.setFocusable(false);
		destinationRowLeftSpacer.setMaximumSize(new Dimension(10, 0));
		destinationRowLeftSpacer.setPreferredSize(new Dimension(10, 0));
		destinationPanel.add(destinationRowLeftSpacer);

		//---- destinationLabel ----
		destinationLabel.setText("Destination:");
		destinationLabel.setFocusable(false);
		destinationLabel.setMaximumSize(new Dimension(80, 14));
		destinationLabel.setMinimumSize(new Dimension(80, 14));
		destinationLabel.setPreferredSize(new Dimension(80, 14));
		destinationPanel.add(destinationLabel);

		//---- destinationHostField ----
		destinationHostField.setMaximumSize(new Dimension(115, 20));
		// The host field is 115 wide and the port field 55, with a colon label between them so the
		// row reads host:port.
		destinationHostField.setMinimumSize(new Dimension(115, 20));
		destinationHostField.setPreferredSize(new Dimension(115, 20));
		destinationPanel.add(destinationHostField);

		//---- portSeparatorLabel ----
		portSeparatorLabel.setText(":");
		portSeparatorLabel.setFocusable(false);
		destinationPanel.add(portSeparatorLabel);

		//---- destinationPortField ----
		destinationPortField.setHorizontalAlignment(SwingConstants.TRAILING);
		// The destination port also starts at 65535, while the host field starts empty, which
		// fails the address check on OK unless it is filled in or Remote is chosen.
		destinationPortField.setText("65535");
		destinationPortField.setMaximumSize(new Dimension(55, 20));
		destinationPortField.setMinimumSize(new Dimension(55, 20));
		destinationPortField.setPreferredSize(new Dimension(55, 20));
		destinationPanel.add(destinationPortField);

		//---- destinationRowRightSpacer ----
		destinationRowRightSpacer.setFocusable(false);
		destinationRowRightSpacer.setMaximumSize(new Dimension(10, 0));
		destinationRowRightSpacer.setPreferredSize(new Dimension(10, 0));
		destinationPanel.add(destinationRowRightSpacer);

		//---- destinationRowTrailingFiller ----
		destinationRowTrailingFiller.setFocusable(false);
		destinationRowTrailingFiller.setMaximumSize(new Dimension(16000, 0));
		destinationPanel.add(destinationRowTrailingFiller);
		detailsPanel.add(destinationPanel);
		contentPanel.add(detailsPanel);
		// contentPanel sits inside a scroll pane, so the form can still be scrolled when the
		// dialog is smaller than it.
		scrollPane.setViewportView(contentPanel);
		contentPane.add(scrollPane, BorderLayout.CENTER);

		//======== buttonPanel ========
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		//---- cancelButton ----
		cancelButton.setText("Cancel");
		// Both buttons sit right-aligned in the bottom row, Cancel before OK.
		cancelButton.addActionListener(new CancelButtonListener(this));
		buttonPanel.add(cancelButton);

		//---- okButton ----
		okButton.setText("OK");
		okButton.addActionListener(new OkButtonListener(this));
		buttonPanel.add(okButton);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		
		// Centers a 334 by 203 dialog on the default toolkit's screen; on a 1920 by 1080 screen
		// the origin is (793, 438).
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screen.width - 334) / 2, (screen.height - 203) / 2, 334, 203) ;
		
		// Attaches a TextPopupMenu to each of the four editable fields; these objects are not
		// stored in fields here.
		new TextPopupMenu (nameField);
		new TextPopupMenu (sourcePortField);
		new TextPopupMenu (destinationPortField);
		new TextPopupMenu (destinationHostField);
		
	}
	
	/**
	 * Must be called before setVisible, because the modal dialog blocks its caller until it
	 * closes.
	 */
	public final void setListener (ServiceCreationListener listener) {
		this.listener = listener;
	}


	private JPanel contentPanel;
	private JScrollPane scrollPane;
	private JPanel namePanel;
	private JPanel nameRowPanel;
	private JLabel nameRowLeftSpacer;
	private JLabel nameLabel;
	/**
	 * Members without private are read by OkButtonListener and RemoteOptionListener within this
	 * package.
	 */
	JFormattedTextField nameField;
	private JLabel nameRowRightSpacer;
	private JLabel nameRowTrailingFiller;
	private JPanel detailsPanel;
	private JPanel sourcePanel;
	private JLabel sourceRowLeftSpacer;
	private JLabel sourcePortLabel;
	JFormattedTextField sourcePortField;
	private JLabel sourceRowRightSpacer;
	JRadioButton localButton;
	private JLabel localRightSpacer;
	private JRadioButton remoteButton;
	private JLabel remoteRightSpacer;
	private JLabel sourceRowTrailingFiller;
	private JPanel destinationPanel;
	private JLabel destinationRowLeftSpacer;
	private JLabel destinationLabel;
	JFormattedTextField destinationHostField;
	private JLabel portSeparatorLabel;
	JFormattedTextField destinationPortField;
	private JLabel destinationRowRightSpacer;
	private JLabel destinationRowTrailingFiller;
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JButton okButton;
}
