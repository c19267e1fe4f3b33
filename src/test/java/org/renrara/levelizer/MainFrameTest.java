/*
 * Drives the Swing window that CommandLine opens with --gui, through its menus, date field and
 * button, as a user would. Every action is queued with click, because menu items open modal
 * choosers and message boxes that block the event thread. The test thread then polls with await
 * for the chooser or JOptionPane, answers it on the event thread and reads back the message. Each
 * test gets a fresh frame from start and disposes of it in stop.
 */
package org.renrara.levelizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the main window as the program starts it. Needs a display, for example xvfb-run.
 */
public class MainFrameTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainFrame frame;

    @Before
    public void start() throws Exception
    {
        CommandLine.main(new String[] {"--gui"});
        // main is expected to have shown the frame before it returns. The loop keeps the last
        // showing MainFrame, and the null check fails the setup if none is up.
        for (Frame f : Frame.getFrames())
        {
            if (f instanceof MainFrame && f.isShowing())
            {
                frame = (MainFrame) f;
            }
        }
        assertNotNull(frame);
    }

    @After
    public void stop() throws Exception
    {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    public void opensDeletesAndSaves() throws Exception
    {
        click(menuItem("Open..."));
        chooseFile(new File(getClass().getResource("/user.db").toURI()));
        assertEquals("Successfully read 4 entries.", closeMessage());

        // find returns the first JButton in depth-first order, and the test treats it as the
        // delete button. With the date field still empty, it must refuse and ask for a date.
        click(find(frame, JButton.class));
        assertEquals("Please specify a date first.", closeMessage());
        find(frame, JTextField.class).setText("07/01/11");
        click(find(frame, JButton.class));
        // With 07/01/11, one of the four entries goes. The save that follows therefore writes
        // three, and AAAA1111 is gone while DDDD4444 remains.
        assertEquals("Successfully deleted 1 entries.", closeMessage());

        File saved = new File(tmp.getRoot(), "new.db");
        click(menuItem("Save..."));
        chooseFile(saved);
        assertEquals("Successfully wrote 3 entries.", closeMessage());
        String written = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        assertFalse(written.contains("AAAA1111"));
        assertTrue(written.contains("DDDD4444"));
    }

    @Test
    public void aboutShowsTheDialogWithItsLogo() throws Exception
    {
        click(menuItem("About..."));
        AboutDialog about = await(AboutDialog.class);
        boolean logo = false;
        // Only direct children of the content pane are checked, so the logo label must sit there
        // rather than in a nested panel.
        for (Component c : about.getContentPane().getComponents())
        {
            logo |= c instanceof JLabel && ((JLabel) c).getIcon() != null;
        }
        assertTrue(logo);
        SwingUtilities.invokeAndWait(about::dispose);
    }

    private JMenuItem menuItem(String text)
    {
        JMenuBar bar = frame.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
        {
            JMenu menu = bar.getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                JMenuItem item = menu.getItem(i);
                // JMenu.getItem gives null for separators, hence the null check before comparing
                // text.
                if (item != null && text.equals(item.getText()))
                {
                    return item;
                }
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    /** Clicks later, because the click opens a modal dialog that blocks until it is closed. */
    private static void click(AbstractButton button)
    {
        SwingUtilities.invokeLater(button::doClick);
    }

    private static void chooseFile(File file) throws Exception
    {
        JFileChooser chooser = await(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            // Both calls run on the event thread. approveSelection closes the chooser as if its
            // approve button were pressed, which lets the blocked menu action go on.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private static String closeMessage() throws Exception
    {
        JOptionPane pane = await(JOptionPane.class);
        // Setting the value closes the pane's dialog and releases the modal call that showed it.
        // The message is then cast to String, so a message of any other type fails here.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return (String) pane.getMessage();
    }

    /** Waits for a showing window that is or holds a component of the type. */
    private static <T extends Component> T await(Class<T> type) throws Exception
    {
        // 100 tries of 100 ms give each dialog about ten seconds to appear before the test fails.
        for (int tries = 0; tries < 100; tries++)
        {
            for (Window w : Window.getWindows())
            {
                // Windows that are not showing are skipped, so a disposed earlier dialog still
                // listed by Window.getWindows is never matched.
                T found = w.isShowing() ? find(w, type) : null;
                if (found != null)
                {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getSimpleName() + " shown");
    }

    private static <T extends Component> T find(Component c, Class<T> type)
    {
        // The component itself is tested before its children, so a window of the requested type is
        // returned at once.
        if (type.isInstance(c))
        {
            return type.cast(c);
        }
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents())
            {
                T found = find(child, type);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
