/*
 * Builds the single Swing window for loading a user database file, removing entries older than a
 * typed date, and saving the result. One Logic instance is created after the components and shared
 * by the Open, Delete and Save handlers, so each acts on whatever the earlier actions left in it.
 * Each handler passes its input to that instance and shows the integer it returns, or an error
 * text, in a modal message dialog.
 */
package org.renrara.levelizer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 *
 * Handles GUI actions for the main window and
 * instantiates the logic class.
 * 
 */
public class MainFrame extends JFrame {

    /**
     * Parses the Delete field; a two-digit year is resolved to within 80 years before and 20 years
     * after the current time, and leniency means an out-of-range month such as 13 rolls into the
     * following year instead of failing.
     */
    private DateFormat dateFormatShort = new SimpleDateFormat("MM/dd/yy");
    /**
     * Holds the loaded entries between the Open, Delete and Save actions.
     */
    private Logic logic;
    private JButton btnDelete;
    private JLabel lblOlderThan,  lblDateExample;
    private JMenuBar menu;
    private JMenu menuFile,  menuHelp;
    private JMenuItem menuFileOpen,  menuFileQuit,  menuFileSave,  menuHelpAbout;
    private JPopupMenu.Separator menuFileSeperator;
    private JTextField txtMaxDate;

    /** 
     * Creates new form MainFrame 
     */
    public MainFrame() {
        // Listeners registered here only run on later user events, by which time logic has been
        // assigned on the next line.
        initComponents();
        logic = new Logic();
    }

    /**
     * Creates every component, wires each menu item and the button to its private handler, and
     * lays out the single row.
     */
    private void initComponents() {
// basic window settings

        btnDelete = new JButton();
        lblOlderThan = new JLabel();
        txtMaxDate = new JTextField();
        lblDateExample = new JLabel();
        menu = new JMenuBar();
        menuFile = new JMenu();
        menuFileOpen = new JMenuItem();
        menuFileSave = new JMenuItem();
        menuFileSeperator = new JPopupMenu.Separator();
        menuFileQuit = new JMenuItem();
        menuHelp = new JMenu();
        menuHelpAbout = new JMenuItem();

        // Closing the window ends the JVM, the same as the Quit item.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Levelizer");
        setResizable(false);
        btnDelete.setText("Delete");
        btnDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        lblOlderThan.setText("entries older than");

        // Light grey marks the label as a format hint rather than input.
        lblDateExample.setForeground(new Color(188, 188, 188));
        lblDateExample.setText("e.g. 07/17/11");


// file menu

        menuFile.setText("File");

        menuFileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        menuFileOpen.setText("Open...");
        menuFileOpen.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                menuFileOpenActionPerformed(evt);
            }
        });
        menuFile.add(menuFileOpen);

        menuFileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        menuFileSave.setText("Save...");
        menuFileSave.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                menuFileSaveActionPerformed(evt);
            }
        });
        menuFile.add(menuFileSave);

        menuFile.add(menuFileSeperator);

        // Alt+F4 on the Quit item matches the usual window-close shortcut.
        menuFileQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
        menuFileQuit.setText("Quit");
        menuFileQuit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                menuFileQuitActionPerformed(evt);
            }
        });
        menuFile.add(menuFileQuit);

        menu.add(menuFile);


// help menu

        menuHelp.setText("Help");

        menuHelpAbout.setText("About...");
        menuHelpAbout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                menuHelpAboutActionPerformed(evt);
            }
        });
        menuHelp.add(menuHelpAbout);

        menu.add(menuHelp);

        setJMenuBar(menu);


// layout

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One left-to-right row: button, label, date field fixed at 91 pixels, hint; the trailing
        // gap can grow but the frame is not resizable.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(btnDelete).addPreferredGap(LayoutStyle.RELATED).add(lblOlderThan).addPreferredGap(LayoutStyle.UNRELATED).add(txtMaxDate, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblDateExample).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // All four components share one baseline-aligned row.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(btnDelete).add(lblOlderThan).add(txtMaxDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblDateExample)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Sizes the frame to its preferred layout, which is final since resizing is disabled.
        pack();
    }

    private void menuFileQuitActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    private void menuHelpAboutActionPerformed(ActionEvent evt) {
        // The dialog is modal and owned by this frame, so this call blocks until it is closed.
        new AboutDialog(this, true).setVisible(true);
    }

    private void menuFileOpenActionPerformed(ActionEvent evt) {
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jf.setMultiSelectionEnabled(false);
        // Added beside the chooser's accept-all filter, so files with other extensions stay
        // selectable.
        jf.addChoosableFileFilter(new FileNameExtensionFilter(
                "Jaymod User Database (user.db)", "db"));
        if (jf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The returned int is reported as the number of entries read; only IOException is
                // caught here, so other exceptions reach the event thread.
                int anz = logic.fillList(jf.getSelectedFile().getPath());
                JOptionPane.showMessageDialog(
                        null, "Successfully read " + anz + " entries.", "Success", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (IOException ex) {
                // A null parent centres the dialog on the screen rather than over this frame.
                JOptionPane.showMessageDialog(
                        null, "Could not read file.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void menuFileSaveActionPerformed(ActionEvent evt) {
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jf.setMultiSelectionEnabled(false);
        jf.addChoosableFileFilter(new FileNameExtensionFilter(
                "Jaymod User Database (user.db)", "db"));
        // The chosen path may name a file that does not yet exist.
        if (jf.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // Writes whatever the shared Logic holds now, after any earlier deletes.
                int anz = logic.writeList(jf.getSelectedFile().getPath());
                JOptionPane.showMessageDialog(
                        null, "Successfully wrote " + anz + " entries.", "Success", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (IOException ex) {
                JOptionPane.showMessageDialog(
                        null, "Could not write to file.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void btnDeleteActionPerformed(ActionEvent evt) {
        // Only the empty string is rejected here; other invalid text is left to the parser.
        if (!txtMaxDate.getText().equals("")) {
            try {
                // DateFormat.parse reads from the start and may ignore trailing text after a
                // complete date, so extra characters after the year do not cause a ParseException.
                Date maxDate = dateFormatShort.parse(txtMaxDate.getText());
                // The returned int is shown as the number of entries removed.
                int anz = logic.delete(maxDate);
                JOptionPane.showMessageDialog(
                        null, "Successfully deleted " + anz + " entries.", "Success", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (ParseException ex) {
                JOptionPane.showMessageDialog(
                        null, "Wrong format. Please use mm/dd/yy.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            JOptionPane.showMessageDialog(
                        null, "Please specify a date first.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
