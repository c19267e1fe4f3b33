package org.renrara.levelizer;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AboutDialog extends JDialog
{
    /**
     * Passes the owner frame and modality on to JDialog and builds the contents; the caller still
     * has to make the dialog visible.
     */
    public AboutDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        logo = new JLabel();
        levelizer = new JLabel();
        version = new JLabel();
        copyright = new JLabel();

        // Closing the window disposes it instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About");
        setResizable(false);

        // The image is looked up on the classpath from the root, so it has to be packaged at
        // exactly this path.
        logo.setIcon(new ImageIcon(getClass().getResource("/org/renrara/levelizer/levelizer.png")));

        levelizer.setFont(new Font("Lucida Grande", Font.BOLD, 24));
        levelizer.setHorizontalAlignment(SwingConstants.CENTER);
        levelizer.setText("Levelizer");
        version.setHorizontalAlignment(SwingConstants.CENTER);
        version.setText("1.3");

        copyright.setHorizontalAlignment(SwingConstants.CENTER);
        copyright.setText("\u00a9 Mapleton, 2012. All rights reserved.");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(logo)
                    .add(levelizer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(version, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(copyright))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(logo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(levelizer)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(version)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(copyright)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Combined with setResizable(false), this fixes the dialog at the layout's preferred size.
        pack();
    }

    private JLabel copyright;
    private JLabel levelizer;
    private JLabel logo;
    private JLabel version;

}
