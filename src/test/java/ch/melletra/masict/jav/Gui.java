/*
 * Test helpers that start the cellar program through its main, find its window, read private
 * fields of the frame by reflection, and act on Swing components the way a user would. Reads and
 * changes of components go through onEdt or get, which block until the event thread has run the
 * code, while later posts a click without waiting, so a modal dialog it opens does not block the
 * test thread. The dialog helpers poll Window.getWindows every 50 ms, up to 200 times, which is
 * about ten seconds, then act on the dialog and wait for it to close. start disposes any frames
 * still open before calling main, and close disposes every dialog and then the given frame.
 */
package ch.melletra.masict.jav;

import static org.junit.jupiter.api.Assertions.fail;

import ch.melletra.masict.jav.business.CellarModel;
import ch.melletra.masict.jav.business.WineCellarBottle;
import ch.melletra.masict.jav.cellarmanager.CellarManager;
import ch.melletra.masict.jav.view.CellarBottleView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Drives the main window the way a user does: menus, buttons and modal dialogs, all on the
 * event thread.
 */
public final class Gui {

    private Gui() {
    }

    /**
     * start creates this folder with mkdirs when it is missing; when it already exists, mkdirs
     * returns false and changes nothing.
     */
    public static File home() {
        return new File(System.getProperty("user.home"));
    }

    /** Starts the program through its main, with no stored cellar unless keepPreference. */
    public static CellarManager start(boolean keepPreference) throws Exception {
        home().mkdirs();
        // Removing the DATABASE_PATH key makes main open with an empty cellar; with keepPreference
        // the path stored by an earlier run stays, and main can find it again.
        if (!keepPreference) {
            Preferences.userNodeForPackage(CellarManager.class).remove(CellarManager.PREFERENCES.DATABASE_PATH.prefs());
        }
        // Frames left by an earlier test are disposed first, or the search below could return an
        // old CellarManager that is still showing.
        for (Frame f : Frame.getFrames()) {
            onEdt(f::dispose);
        }
        // main runs on this thread; the loop then polls every 50 ms, up to 200 times, for a
        // showing CellarManager among all frames.
        CellarManager.main(new String[0]);
        for (int i = 0; i < 200; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof CellarManager && f.isShowing()) {
                    // An empty task run with invokeAndWait returns only after the event queue has
                    // handled everything posted before it, so the window has done its start-up
                    // work when it is returned.
                    onEdt(() -> { });
                    return (CellarManager) f;
                }
            }
            Thread.sleep(50);
        }
        // fail throws, so this return never yields a value; it only lets the generic fail satisfy
        // the return type.
        return fail("main window did not open");
    }

    /**
     * Dialogs are disposed before the frame, so a modal dialog left open by a failed test does not
     * stay on screen for the next one; a null frame, as when start failed, is skipped.
     */
    public static void close(CellarManager frame) throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog) {
                onEdt(w::dispose);
            }
        }
        if (frame != null) {
            onEdt(frame::dispose);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * These helpers depend on the private field names of CellarManager; renaming one there makes
     * every test that uses it fail in field.
     */
    public static CellarModel model(CellarManager frame) {
        return field(frame, "cellarDataModel");
    }

    public static JTable table(CellarManager frame) {
        return field(frame, "jTableBtle");
    }

    public static CellarBottleView view(CellarManager frame) {
        return field(frame, "bottleView");
    }

    public static boolean modified(CellarManager frame) throws Exception {
        // The flag is read on the event thread, so the value seen is the one left after all
        // earlier queued events have run.
        return get(() -> (Boolean) field(frame, "databaseModified"));
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Runs c on the event thread and waits. An Exception thrown by c, checked or runtime, is
     * caught there and rethrown on the caller's thread, while an Error escapes inside
     * invokeAndWait, which wraps it in an InvocationTargetException.
     */
    public static <T> T get(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Runs r on the event thread without waiting, for actions that open a modal dialog. */
    public static void later(Runnable r) throws Exception {
        // Later onEdt and get calls still get served while a modal dialog is open, because a modal
        // dialog opened on the event thread runs its own event loop. The 100 ms sleep gives the
        // posted task time to start before the caller goes on.
        SwingUtilities.invokeLater(r);
        Thread.sleep(100);
    }

    /** Clicks a menu item of the menu bar, by its text. */
    public static void menu(CellarManager frame, String text) throws Exception {
        // The search runs on the event thread because it walks live components; the first item
        // with exactly this text, in depth-first order, is the one clicked.
        JMenuItem item = get(() -> find(frame.getJMenuBar(), text));
        if (item == null) {
            fail("no menu item " + text);
        }
        later(item::doClick);
        onEdt(() -> { });
    }

    /**
     * Depth-first over the MenuElement tree of the menu bar. A JMenu is itself a JMenuItem, so a
     * menu title can match too, and the first match wins; null means no item has that text.
     */
    private static JMenuItem find(MenuElement m, String text) {
        if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText())) {
            return (JMenuItem) m;
        }
        for (MenuElement sub : m.getSubElements()) {
            JMenuItem found = find(sub, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the modal dialog now showing. */
    public static JDialog dialog() throws Exception {
        // Polls every 50 ms, up to 200 times, for a showing modal JDialog; when several show, the
        // first in Window.getWindows order is returned. Non-modal dialogs are skipped here but
        // counted by dialogShowing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        return fail("no dialog opened");
    }

    public static boolean dialogShowing() {
        // Unlike dialog, this checks once without waiting and counts non-modal dialogs too, so
        // tests use it to assert that nothing is left open.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The message of the option pane now showing. */
    public static String message() throws Exception {
        JDialog d = dialog();
        // The first JOptionPane in the dialog's tree is used, and String.valueOf turns its message
        // Object into text, so a component message gives its toString.
        return get(() -> String.valueOf(all(d, JOptionPane.class).get(0).getMessage()));
    }

    /** Clicks the button with this text in the dialog now showing and waits for it to close. */
    public static void answer(String button) throws Exception {
        JDialog d = dialog();
        click(d, button);
        // Waits up to about ten seconds for the dialog to close; if it still shows, answer returns
        // without failing, and the caller's own assertions have to catch it.
        for (int i = 0; i < 200 && d.isShowing(); i++) {
            Thread.sleep(50);
        }
        onEdt(() -> { });
    }

    /** Types the text in the input dialog now showing and presses OK. */
    public static void input(String text) throws Exception {
        JDialog d = dialog();
        // The first JTextField found anywhere in the dialog gets the text.
        onEdt(() -> all(d, JTextField.class).get(0).setText(text));
        answer("OK");
    }

    /** Picks the file in the file chooser dialog now showing. */
    public static void choose(File file) throws Exception {
        JDialog d = dialog();
        JFileChooser chooser = get(() -> all(d, JFileChooser.class).get(0));
        // approveSelection closes the chooser dialog, ending the showDialog call that holds the
        // event thread, so it is posted with later rather than waited on.
        later(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        for (int i = 0; i < 200 && d.isShowing(); i++) {
            Thread.sleep(50);
        }
        onEdt(() -> { });
    }

    public static void click(Container c, String text) throws Exception {
        // Finds the first button, in depth-first component order, whose text equals text exactly;
        // menu items, check boxes and radio buttons qualify as well, since all are
        // AbstractButtons.
        AbstractButton b = get(() -> {
            for (AbstractButton candidate : all(c, AbstractButton.class)) {
                if (text.equals(candidate.getText())) {
                    return candidate;
                }
            }
            return null;
        });
        if (b == null) {
            fail("no button " + text);
        }
        // Clicked with later because the button may open a modal dialog, which would keep
        // invokeAndWait from returning until the dialog closed.
        later(b::doClick);
        onEdt(() -> { });
    }

    /**
     * Collects every descendant of c that is an instance of type, depth-first with each parent
     * before its children; c itself is never included, and no match gives an empty list.
     */
    public static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Sets a field of the bottle panel as a user would fill it, found by its label: text areas
     * take the text, value fields a value (or a String typed as is), drop-downs the item.
     */
    public static void fill(CellarBottleView view, String label, Object value) throws Exception {
        onEdt(() -> {
            // Each pair names a list of labels and the matching list of fields in the view, both
            // read by reflection; the label at index i belongs to the field at index i, and the
            // first label with the exact text decides. The fail at the end runs inside
            // invokeAndWait, so the test fails with an InvocationTargetException thrown from
            // onEdt.
            String[][] groups = {{"stringAttributesLabels", "textAttributes"}, {"stringExtraAttributesLabels", "textExtraAttributes"},
                {"valueAttributesLabels", "valueAttributes"}, {"valueExtraAttributesLabels", "valueExtraAttributes"},
                {"dropAttributesLabels", "dropAttributes"}};
            for (String[] group : groups) {
                List<JLabel> labels = field(view, group[0]);
                List<Object> fields = field(view, group[1]);
                for (int i = 0; i < labels.size(); i++) {
                    if (labels.get(i).getText().equals(label)) {
                        Object f = fields.get(i);
                        // A String given for a formatted field is set as text, as if typed, and
                        // the field parses it; any other value goes through setValue. Any field
                        // that is neither a text area nor a formatted field is cast to JComboBox.
                        if (f instanceof JTextArea) {
                            ((JTextArea) f).setText((String) value);
                        } else if (f instanceof JFormattedTextField && value instanceof String) {
                            ((JFormattedTextField) f).setText((String) value);
                        } else if (f instanceof JFormattedTextField) {
                            ((JFormattedTextField) f).setValue(value);
                        } else {
                            ((JComboBox<?>) f).setSelectedItem(value);
                        }
                        return;
                    }
                }
            }
            fail("no field " + label);
        });
    }

    /** The text a cell shows through the renderer the table uses for it. */
    public static String cellText(JTable table, int row, String column) throws Exception {
        // prepareRenderer runs the renderer the table chose for this cell, so the result is the
        // displayed text: in a column rendered by ContenanceCellRenderer, a value of 75 reads "75
        // cl". A renderer that is not a JLabel gives null, and a header no column has makes
        // getColumnIndex throw. row is a view index.
        return get(() -> {
            int col = table.getColumnModel().getColumnIndex(column);
            Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
            return (c instanceof JLabel) ? ((JLabel) c).getText() : null;
        });
    }

    /** A strong red wine: 6 bottles, 13 %, 25.50 each, ten years old (to drink). */
    public static WineCellarBottle wine(String name, String producer, String region) {
        // The bottle holds one bottle after construction, and addBtle(5) brings it to the 6 in the
        // description. Counting the vintage back from the current year keeps it ten years old on
        // every run, and the 0, 0 drink window leaves toDrink to follow the vintage.
        WineCellarBottle wine = new WineCellarBottle(name, producer, "France", region, "Strong Red Wine",
                new String[]{"Beef", "Lamb"}, "", "", "", 75, 0.13, 25.5, 3.0, java.time.Year.now().getValue() - 10, 0, 0, new String[]{"Merlot", "Cabernet"});
        wine.addBtle(5);
        return wine;
    }
}
