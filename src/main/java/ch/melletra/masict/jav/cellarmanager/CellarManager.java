/*
 * Runs the main window of a wine and spirit cellar manager: a sortable, searchable bottle table
 * fed by a CellarModel, a statistics table, and a CellarBottleView panel that shows, edits or adds
 * the selected bottle. A database is a directory that holds a .dat file named after the directory
 * plus an ImageFolder, and the last directory used is kept in Java Preferences and reloaded at
 * startup. Menu items, table popups and inner Action classes turn the table selection into model
 * calls, always converting view rows to model rows through the row sorter first. Every change to
 * the model sets the shared databaseModified flag, which New, Load and Exit check before
 * discarding data. SetTableColumns must run after each change to the column list so that the
 * renderers match the columns again.
 */
package ch.melletra.masict.jav.cellarmanager;

import ch.melletra.masict.jav.business.CellarBottle;
import ch.melletra.masict.jav.business.CellarBottle.ATTRIBUTE_TYPES;
import ch.melletra.masict.jav.business.CellarModel;
import ch.melletra.masict.jav.business.InsufficientBottleException;
import ch.melletra.masict.jav.business.SimilarBottleException;
import ch.melletra.masict.jav.business.SpiritCellarBottle;
import ch.melletra.masict.jav.business.WineCellarBottle;
import ch.melletra.masict.jav.view.BottleAddedEvent;
import ch.melletra.masict.jav.view.BottleListener;
import ch.melletra.masict.jav.view.CellarBottleView;
import ch.melletra.masict.jav.view.ContenanceCellRenderer;
import ch.melletra.masict.jav.view.CurrencyCellRenderer;
import ch.melletra.masict.jav.view.LabelCellRenderer;
import ch.melletra.masict.jav.view.ListCellRenderer;
import ch.melletra.masict.jav.view.NameCellRenderer;
import ch.melletra.masict.jav.view.PercentCellRenderer;
import ch.melletra.masict.jav.view.RatingCellRenderer;
import ch.melletra.masict.jav.view.RowListFilter;
import ch.melletra.masict.jav.view.StringCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.io.FileUtils;

/**
 * The frame is its own listener three ways: ActionListener for the File menu items and the
 * clear-search button, which actionPerformed tells apart by comparing the event source;
 * BottleListener for the add and change events that bottleView sends back; and
 * ListSelectionListener for the table's row and column selection.
 */
public class CellarManager extends JFrame implements ActionListener, BottleListener, ListSelectionListener {

    /**
     * Initial frame size in pixels, applied in initComponents just after the frame is made
     * visible.
     */
    private static final int APP_WIDTH = 1280;
    private static final int APP_HEIGHT = 720;

    private static final int ROW_HEIGHT = 25;
    /**
     * Preferred column widths that SetTableColumns sets by attribute name or type; the table's
     * auto-resize can still stretch them.
     */
    private static final int NAME_COL_WIDTH = 120;
    private static final int LIST_COL_WIDTH = 100;
    private static final int CONT_COL_WIDTH = 50;
    private static final int PERC_COL_WIDTH = 50;
    private static final int STOCK_COL_WIDTH = 20;

    /**
     * Initial divider position of the main split pane, half of APP_WIDTH, so both halves start 640
     * pixels wide.
     */
    private static final int APP_DIV = 640;

    private static final int DIV_WIDTH = 5;
    private static final double SPLIT_RATIO = 1d;

    /**
     * Gap in pixels used for the empty borders around the search box and for the BorderLayout gaps
     * between panels.
     */
    public static final int COMP_GAP = 10;
    public static final int TXT_GAP = 5;

    /**
     * Placeholder text put in the search field; SearchMouseListener clears the field on click only
     * while the text still equals this value exactly.
     */
    private static final String STR_SEARCH = "Search";
    private static final String STR_TOOL_SEARCH = "Search by keywords for: type, name, year, ... or by food, or even bottles to be drunk, ...";

    /**
     * One chooser is shared by Load and Save As. It selects directories only because the .dat file
     * name is derived from the chosen directory, and the dialog title is reset before each use.
     */
    private JFileChooser databaseFileChooser;

    // preferences keys
    public static enum PREFERENCES {

        /**
         * Each constant carries the key string under which its value is stored in the Preferences
         * node.
         */
        DATABASE_PATH("Database Path");

        private final String prefs;

        private PREFERENCES(String prefs) {
            this.prefs = prefs;
        }

        public String prefs() {
            return prefs;
        }
    }
    /**
     * Directory of the open database. It stays null in initComponents until a stored path is found
     * or the fallback to the user's default directory is applied. saveDatabase compares it with
     * that default directory to tell a database that was never saved from one that has a home.
     */
    private File curDatDir = null;

    /**
     * Preferences node chosen by this class's package; it stores only the database directory path.
     */
    private Preferences cellarManagerPreferences;

    private JSplitPane jSplitMainFrame;

    private JPanel jPanelLeftFrame;
    private JPanel jPanelLeftTopFrame;
    private JPanel jPanelLeftTopContentFrame;
    private JPanel jPanelLeftBotFrame;

    private JPanel jPanelRightFrame;
    private JPanel jPanelRightTopFrame;
    private JPanel jPanelRightBotFrame;

    private JTextField jTxtSearch;
    private JButton jBtnClearSearch;
    private JMenuBar menuBar;
    private JMenu menuFile;
    private JMenu menuEdit;
    private JMenuItem menuItemNew;
    private JMenuItem menuItemLoad;
    private JMenuItem menuItemSave;
    private JMenuItem menuItemSaveAs;
    private JMenuItem menuItemExit;
    private JMenuItem menuItemAddNewBtle;
    private JMenuItem menuItemAddBtle;
    private JMenuItem menuItemEditBtle;
    private JMenuItem menuItemTakeBtle;
    private JMenuItem menuItemRemoveBtle;

    private JMenuItem popMenuItemAddBtle;
    private JMenuItem popMenuItemEditBtle;
    private JMenuItem popMenuItemRemoveBtle;
    private JMenuItem popMenuItemTakeBtle;
    /**
     * One check box per entry of CellarBottle.allAttributeList, in the same order;
     * ColumnMenuListener reads them back in that order to build the visible column list.
     */
    private ArrayList<JCheckBoxMenuItem> popMenuColumnChoice;

    private JTable jTableBtle;
    private JTable jTableStats;
    private JScrollPane jScrollTableBtle;
    private JScrollPane jScrollTableStats;

    /**
     * Maps view rows to model rows for sorting and search filtering; every action converts the
     * selected view indices through the table's row sorter before it touches cellarDataModel.
     */
    private TableRowSorter<TableModel> tableBtleSorter;

    private JPopupMenu tablePopupMenu;
    private JPopupMenu tableHeaderPopupMenu;

    /**
     * Database attributes
     *
     */
    private CellarModel cellarDataModel = new CellarModel();

    /**
     * Panel in the lower right that displays, edits or adds a bottle; it fires bottleAdded and
     * bottleChanged back to this frame, which applies them to the model.
     */
    private CellarBottleView bottleView;

    /**
     * Each action object is shared between the menu bar item and the matching popup item, so both
     * show the same name and trigger the same code.
     */
    private AddNewBottleAction addNewBottleAction;
    private AddBottleAction addBottleAction;
    private TakeBottleAction takeBottleAction;
    private EditBottleAction editBottleAction;
    private RemoveBottleAction removeBottleAction;
    private ColumnMenuListener columnMenuListener;

    /**
     * True after any model change made through this window; reset to false only by New, by a
     * successful load and by a successful save. New, Load and Exit prompt only while it is true.
     */
    private boolean databaseModified;

    /**
     * Used by main; gives the frame its default title.
     */
    private CellarManager() {
        super("Cellar Manager");
        initComponents();
    }

    public CellarManager(String myTitre) {
        super(myTitre);
        initComponents();
    }

    /**
     * Order matters here: the database is loaded first so that the bottle table and the statistics
     * table are built on a model that already holds the data. The image column renderers are set
     * by SetTableColumns before curDatDir gets its fallback value, which is why that method copes
     * with a null directory.
     */
    private void initComponents() {

        /**
         * first retrieves preferences from the system. User path last used.
         */
        // gets the preference, empty when it does not exist yet
        cellarManagerPreferences = Preferences.userNodeForPackage(this.getClass());
        // When no path has been stored yet, the default empty string skips loading entirely and
        // curDatDir stays null until its fallback further down.
        String curDirPath = cellarManagerPreferences.get(CellarManager.PREFERENCES.DATABASE_PATH.prefs(), "");
        if (!curDirPath.isEmpty()) {
            curDatDir = new File(curDirPath);

            // The database file sits inside its directory and is named after it. A directory
            // called MyCellar holds MyCellar/MyCellar.dat.
            File datFile = new File(curDatDir.getAbsolutePath() + File.separator + curDatDir.getName() + ".dat");

            // Only the directory's existence is checked here. A missing .dat file inside an
            // existing directory is left to loadCellar, and a FileNotFoundException from it is
            // reported by the first catch; the window opens in every case.
            if (curDatDir.exists()) {
                try {
                    cellarDataModel.loadCellar(datFile);
                } catch (FileNotFoundException ex) {
                    JOptionPane.showMessageDialog(this, "Database not found. Cellar not loaded.", "Cellar database not found", JOptionPane.ERROR_MESSAGE);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, "Error loading database. Please retry or contact administrator.", "Cellar database loading error", JOptionPane.ERROR_MESSAGE);
                } catch (ClassNotFoundException ex) {
                    JOptionPane.showMessageDialog(this, "Invalid database file. Cellar not loaded.", "Invalid cellar database file", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        // Loading fills the model but is not a user change, so the window starts unmodified.
        databaseModified = false;

        menuFile = new JMenu("File");
        menuFile.setMnemonic('F');

        menuItemNew = new JMenuItem("New Database");
        menuItemNew.addActionListener(this);
        menuItemNew.setMnemonic('N');
        // Ctrl+N, Ctrl+L and Ctrl+S are the accelerators for New, Load and Save; Save As has only
        // a mnemonic.
        menuItemNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        menuFile.add(menuItemNew);

        menuItemLoad = new JMenuItem("Load Database...");
        menuItemLoad.addActionListener(this);
        menuItemLoad.setMnemonic('L');
        menuItemLoad.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        menuFile.add(menuItemLoad);

        menuItemSave = new JMenuItem("Save Database");
        menuItemSave.addActionListener(this);
        menuItemSave.setMnemonic('S');
        menuItemSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        menuFile.add(menuItemSave);

        menuItemSaveAs = new JMenuItem("Save Database As...");
        menuItemSaveAs.addActionListener(this);
        menuItemSaveAs.setMnemonic('A');
        menuFile.add(menuItemSaveAs);

        menuItemExit = new JMenuItem("Exit");
        menuItemExit.addActionListener(this);
        menuItemExit.setMnemonic('X');
        // Alt+F4 is bound to Exit so that it goes through the same save prompt as the menu.
        menuItemExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
        menuFile.add(menuItemExit);

        menuEdit = new JMenu("Edit");
        menuEdit.setMnemonic('E');

        addNewBottleAction = new AddNewBottleAction();
        // Edit menu items are built from Action objects, so their text is the action's name and
        // their handler is the action's actionPerformed.
        menuItemAddNewBtle = new JMenuItem(addNewBottleAction);
        menuItemAddNewBtle.setMnemonic('B');
        menuItemAddNewBtle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
        menuEdit.add(menuItemAddNewBtle);

        addBottleAction = new AddBottleAction();
        menuItemAddBtle = new JMenuItem(addBottleAction);
        menuItemAddBtle.setMnemonic('A');
        menuItemAddBtle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
        menuEdit.add(menuItemAddBtle);

        editBottleAction = new EditBottleAction();
        menuItemEditBtle = new JMenuItem(editBottleAction);
        menuItemEditBtle.setMnemonic('E');
        menuItemEditBtle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        menuEdit.add(menuItemEditBtle);

        takeBottleAction = new TakeBottleAction();
        menuItemTakeBtle = new JMenuItem(takeBottleAction);
        menuItemTakeBtle.setMnemonic('T');
        menuItemTakeBtle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
        menuEdit.add(menuItemTakeBtle);

        removeBottleAction = new RemoveBottleAction();
        menuItemRemoveBtle = new JMenuItem(removeBottleAction);
        menuItemRemoveBtle.setMnemonic('R');
        // Remove has no accelerator, so it can only be reached through a menu.
        menuEdit.add(menuItemRemoveBtle);

        menuBar = new JMenuBar();
        menuBar.add(menuFile);
        menuBar.add(menuEdit);
        setJMenuBar(menuBar);

        databaseFileChooser = new JFileChooser();
        databaseFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // top left panel: search box 
        jTxtSearch = new JTextField(STR_SEARCH);
        // Pressing Enter in the field runs SearchListener, which replaces the table's row filter.
        jTxtSearch.addActionListener(new SearchListener());
        jTxtSearch.addMouseListener(new SearchMouseListener());
        jTxtSearch.setToolTipText(STR_TOOL_SEARCH);
        // The field has no border of its own; the etched border on the enclosing panel frames the
        // field and the X button as one box.
        jTxtSearch.setBorder(null);

        jBtnClearSearch = new JButton("X");
        // The clear button is handled by this frame's actionPerformed, which empties the field and
        // resets the row filter.
        jBtnClearSearch.addActionListener(this);
        jBtnClearSearch.setOpaque(true);
        jBtnClearSearch.setBorder(BorderFactory.createEmptyBorder(TXT_GAP, TXT_GAP, TXT_GAP, TXT_GAP));
        jBtnClearSearch.setBackground(Color.white);
        
        jPanelLeftTopContentFrame = new JPanel(new BorderLayout());
        jPanelLeftTopContentFrame.add(jTxtSearch, BorderLayout.CENTER);
        jPanelLeftTopContentFrame.add(jBtnClearSearch, BorderLayout.EAST);
        jPanelLeftTopContentFrame.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        jPanelLeftTopFrame = new JPanel(new BorderLayout());
        jPanelLeftTopFrame.add(jPanelLeftTopContentFrame, BorderLayout.CENTER);
        jPanelLeftTopFrame.setBorder(BorderFactory.createEmptyBorder(COMP_GAP, COMP_GAP, COMP_GAP, COMP_GAP));

        /**
         * Popup menu (based on menus)
         */
        popMenuItemAddBtle = new JMenuItem(addBottleAction);
        // Popup items reuse the Edit menu's action objects; the accelerators set on them are shown
        // in the popup as hints only.
        popMenuItemAddBtle.setMnemonic('A');
        popMenuItemAddBtle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));

        popMenuItemEditBtle = new JMenuItem(editBottleAction);
        popMenuItemEditBtle.setMnemonic('E');
        popMenuItemEditBtle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));

        popMenuItemTakeBtle = new JMenuItem(takeBottleAction);
        popMenuItemTakeBtle.setMnemonic('T');
        popMenuItemTakeBtle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));

        popMenuItemRemoveBtle = new JMenuItem(removeBottleAction);
        popMenuItemRemoveBtle.setMnemonic('R');

        // Popup for right clicks on bottle rows. It has no Add New Bottle entry; that entry is
        // offered by TableMouseListener and ScrollPaneMouseListener when the press lands outside
        // the rows.
        tablePopupMenu = new JPopupMenu();
        tablePopupMenu.add(popMenuItemAddBtle);
        tablePopupMenu.add(popMenuItemEditBtle);
        tablePopupMenu.add(popMenuItemTakeBtle);
        tablePopupMenu.add(popMenuItemRemoveBtle);
        
        // Header popup that lets the user choose which attributes are shown as columns.
        tableHeaderPopupMenu = new JPopupMenu();
        popMenuColumnChoice = new ArrayList<JCheckBoxMenuItem>();
        
        columnMenuListener = new ColumnMenuListener();
        
        // For each attribute a check box is made and ticked when the same name appears in
        // defaultAttributeList, using a linear search that stops at the first match. With 12
        // attributes of which 5 are defaults, 12 boxes are added and 5 start ticked.
        for(int i = 0; i < CellarBottle.allAttributeList.length; i++) {
            JCheckBoxMenuItem newAttributeMenuSelect = new JCheckBoxMenuItem(CellarBottle.allAttributeList[i]);
            for(int j = 0; j < CellarBottle.defaultAttributeList.length; j++) {
                if(CellarBottle.allAttributeList[i].equals(CellarBottle.defaultAttributeList[j])) {
                    newAttributeMenuSelect.setSelected(true);
                    break;
                } 
            }
            
            newAttributeMenuSelect.addActionListener(columnMenuListener);
            
            popMenuColumnChoice.add(newAttributeMenuSelect);
            // get(i) returns the box just added, since exactly one box is appended per pass of the
            // loop.
            tableHeaderPopupMenu.add(popMenuColumnChoice.get(i));
        }

        /**
         * Bottle list table (with JTable and scroll pane)
         */
        jTableBtle = new JTable(cellarDataModel);
        // The column model is rebuilt from the table model whenever the model reports a structure
        // change. Renderers sit on the column objects, so they are lost on a rebuild; that is why
        // SetTableColumns is called again after every change to the column list.
        jTableBtle.setAutoCreateColumnsFromModel(true);
        // Row selection changes show the chosen bottle in bottleView; the column selection
        // listener lets valueChanged cancel an in-place edit when the user moves to another
        // column.
        jTableBtle.getSelectionModel().addListSelectionListener(this);
        jTableBtle.getColumnModel().getSelectionModel().addListSelectionListener(this);
        jTableBtle.setDefaultRenderer(String.class, new StringCellRenderer());
        // Only one row can be selected, but the Add, Take and Remove actions still loop over
        // getSelectedRows and so work on any selection size.
        jTableBtle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableBtle.setComponentPopupMenu(tablePopupMenu);
        jTableBtle.getTableHeader().setComponentPopupMenu(tableHeaderPopupMenu);
        // Selects the row under a mouse press before any popup appears, so the popup's actions act
        // on the row that was clicked.
        jTableBtle.addMouseListener(new TableMouseListener());

        // The sorter works on the same model as the table. Sorting on updates re-sorts after a row
        // changes, for example after bottleChanged fires a row update.
        tableBtleSorter = new TableRowSorter<TableModel>(jTableBtle.getModel());
        tableBtleSorter.setSortsOnUpdates(true);
        // custom row height
        int dblLine = 2 * jTableBtle.getFontMetrics(jTableBtle.getFont()).getHeight() + TXT_GAP - 1;
        // Two lines of the table font plus TXT_GAP minus one pixel. With a font height of 16 the
        // row height is 2 * 16 + 5 - 1 = 36 pixels. Image columns later use this height for their
        // width.
        jTableBtle.setRowHeight(dblLine);
        // assign custom column renderers
        List<String> attribList = Arrays.asList(CellarBottle.defaultAttributeList);
        // The columns are first configured from the default attribute list, which matches the
        // check boxes ticked in the header popup above.
        SetTableColumns(attribList);

        // sorter
        jTableBtle.setRowSorter(tableBtleSorter);

        jScrollTableBtle = new JScrollPane(jTableBtle);
        // Right clicks that reach the scroll pane itself rather than the table offer Add New
        // Bottle.
        jScrollTableBtle.addMouseListener(new ScrollPaneMouseListener());

        // The second constructor argument turns on double buffering for the panel.
        jPanelLeftBotFrame = new JPanel(new BorderLayout(COMP_GAP, COMP_GAP), true);
        jPanelLeftBotFrame.setBorder(BorderFactory.createTitledBorder("Cellar Bottles"));
        jPanelLeftBotFrame.add(jScrollTableBtle, BorderLayout.CENTER);

        jPanelLeftFrame = new JPanel(new BorderLayout(), true);
        jPanelLeftFrame.add(jPanelLeftTopFrame, BorderLayout.NORTH);
        jPanelLeftFrame.add(jPanelLeftBotFrame, BorderLayout.CENTER);

        /**
         * Creates top right
         */
        jTableStats = new JTable(cellarDataModel.getMyCellarStats());
        // The statistics table gets its own model from the cellar model. Its header is added to
        // the panel by hand because the table is not placed in a scroll pane, which would
        // otherwise show the header.
        jTableStats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jPanelRightTopFrame = new JPanel(new BorderLayout(COMP_GAP, COMP_GAP), true);
        jPanelRightTopFrame.setBorder(BorderFactory.createTitledBorder("Statistics"));
        jPanelRightTopFrame.add(jTableStats.getTableHeader(), BorderLayout.NORTH);
        jPanelRightTopFrame.add(jTableStats, BorderLayout.CENTER);

        /**
         * Creates bottom right
         */
        jPanelRightBotFrame = new JPanel(new BorderLayout(0, 0), true);
        jPanelRightBotFrame.setBorder(BorderFactory.createTitledBorder("Selected Bottle Information"));

        // Without a stored database path the user's default directory from the file system view is
        // used. New and saveDatabase build the same default, so a database that was never saved is
        // recognised by being equal to it.
        if (curDatDir == null) {
            curDatDir = new File(new JFileChooser().getFileSystemView().getDefaultDirectory().toString());
        }

        // bottleView receives the database directory, against which image paths are resolved;
        // registering this frame as its listener routes its add and change events to bottleAdded
        // and bottleChanged.
        bottleView = new CellarBottleView(jPanelRightBotFrame, curDatDir.getAbsolutePath());
        bottleView.addBottleListener(this);

        /**
         * Creates right panel
         */
        jPanelRightFrame = new JPanel(new BorderLayout(COMP_GAP, COMP_GAP), true);
        jPanelRightFrame.add(jPanelRightTopFrame, BorderLayout.NORTH);
        jPanelRightFrame.add(jPanelRightBotFrame, BorderLayout.CENTER);

        /**
         * Creates main split frame
         */
        jSplitMainFrame = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, jPanelLeftFrame, jPanelRightFrame);

        /**
         * Final frame setup
         */
        this.add(jSplitMainFrame);
        // The close box takes the same path as File > Exit, with its unsaved-changes prompt.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE the window stays open unless the Exit branch reaches
        // System.exit, so cancelling the save prompt keeps the program running.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                menuItemExit.doClick();
            }
        });
        // The frame is made visible before it is resized, and the divider is placed only after the
        // size is known, so that the 640-pixel position applies to the final frame.
        setVisible(true);
        setSize(APP_WIDTH, APP_HEIGHT);
        jSplitMainFrame.setDividerLocation(APP_DIV);
    }

    /**
     * One instance of each bottle subclass is created and then discarded, so only the work done by
     * their construction, including class initialisation, matters before the window is built. The
     * window itself is built on the Swing event dispatch thread.
     */
    public static void main(String[] args) {
        new WineCellarBottle();
        new SpiritCellarBottle();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new CellarManager();
            }
        });
    }

    /**
     * Dispatches on the event source by identity. Every handled branch returns or ends the
     * program, so any other source reaches the exception at the end.
     */
    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();

        if (src == menuItemNew) {

            // Starting from OK means no prompt appears when nothing has changed, and the database
            // is replaced straight away.
            int answer = JOptionPane.OK_OPTION;
            if (databaseModified) {
                answer = JOptionPane.showOptionDialog(null, "Create new database : all unsaved data will be lost. Continue ?", "New Database", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            }

            if (answer == JOptionPane.OK_OPTION) {
                // New empties the model, points the directory at the default location, tells
                // bottleView and the column renderers about it, and blanks the detail panel with a
                // null bottle. The stored preference is left alone, so the next start reopens the
                // last database that was loaded or saved.
                cellarDataModel.clearCellar();
                databaseModified = false;

                curDatDir = new File(new JFileChooser().getFileSystemView().getDefaultDirectory().toString());
                bottleView.setDatabasePath(curDatDir.getAbsolutePath());
                SetTableColumns(cellarDataModel.getCurrentAttributeList());
                bottleView.bottleChanged(null);
            }
            return;
        }

        if (src == menuItemLoad) {

            int answer = JOptionPane.OK_OPTION;
            if (databaseModified) {
                answer = JOptionPane.showOptionDialog(null, "Open database : all unsaved data will be lost. Continue ?", "Open Database", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            }

            if (answer == JOptionPane.OK_OPTION) {
                databaseFileChooser.setDialogTitle("Load Database...");
                // Nothing happens unless the user approves a directory; cancelling leaves the
                // current database and the modified flag as they were.
                int returnVal = databaseFileChooser.showOpenDialog(menuItemLoad);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File dataDir = databaseFileChooser.getSelectedFile();

                    // Choosing the directory /home/u/MyCellar reads /home/u/MyCellar/MyCellar.dat.
                    // When that file does not exist the load is skipped without any message.
                    File dataFile = new File(dataDir.getAbsoluteFile() + File.separator + dataDir.getName() + ".dat");
                    if (dataFile.exists()) {

                        try {
                            cellarDataModel.loadCellar(dataFile);
                            databaseModified = false;

                            curDatDir = dataDir;
                            // The canonical form of the directory is stored, so that the next
                            // start reopens this database.
                            cellarManagerPreferences.put(CellarManager.PREFERENCES.DATABASE_PATH.prefs(), curDatDir.getCanonicalPath());

                            if (curDatDir == null) {
                                curDatDir = new File(new JFileChooser().getFileSystemView().getDefaultDirectory().toString());
                            }

                            // The view gets the new path before the columns are set up, and the
                            // table's image renderers read curDatDir directly. Passing null to
                            // bottleChanged blanks the detail panel because the old selection no
                            // longer applies.
                            bottleView.setDatabasePath(curDatDir.getAbsolutePath());
                            SetTableColumns(cellarDataModel.getCurrentAttributeList());
                            bottleView.bottleChanged(null);

                        } catch (FileNotFoundException ex) {
                            JOptionPane.showMessageDialog(menuItemLoad, "Database file not found. Cellar not loaded.", "Cellar database not found", JOptionPane.ERROR_MESSAGE);
                        } catch (IOException ex) {
                            JOptionPane.showMessageDialog(menuItemLoad, "Error loading database file. Please retry or contact administrator.", "Cellar database loading error", JOptionPane.ERROR_MESSAGE);
                        } catch (ClassNotFoundException ex) {
                            JOptionPane.showMessageDialog(menuItemLoad, "Invalid database file. Cellar not loaded.", "Invalid cellar database file", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }

                return;
            }

            return;
        }

        if (src == menuItemSave) {
            // A plain save asks for a directory only when the database has none yet; see
            // saveDatabase.
            saveDatabase(false);
            return;
        }

        if (src == menuItemSaveAs) {
            saveDatabase(true);
            return;
        }

        if (src == jBtnClearSearch) {
            this.jTxtSearch.setText("");
            // Replaces the compound search filter with a plain regex filter built from the
            // now-empty field, then gives the field the focus for a new search.
            tableBtleSorter.setRowFilter(RowFilter.regexFilter(jTxtSearch.getText()));
            jTxtSearch.requestFocus();
            
            return;
        }

        if (src == menuItemExit) {

            // Starting from NO means an unmodified database exits at once without any prompt.
            int answer = JOptionPane.NO_OPTION;
            if (databaseModified) {
                answer = JOptionPane.showOptionDialog(null, "Database modified: Do you want to save modification ?", "Database modified", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            }

            // Only the Cancel button keeps the program open here. No, or closing the prompt, which
            // returns CLOSED_OPTION, goes on to exit without saving.
            if (answer == JOptionPane.CANCEL_OPTION) {
                return;
            }

            if (answer == JOptionPane.YES_OPTION) {
                // A save that failed or was cancelled in the chooser leaves the database modified,
                // and the program then stays open so that nothing is lost.
                saveDatabase(false);
                if (databaseModified) {
                    return;
                }
            }

            // Ends the JVM directly; the window is not disposed first.
            System.exit(0);
        }

        // Reached by any source not handled above.
        throw new UnsupportedOperationException("Action is not supported yet.");
    }

    /**
     * Writes the cellar to the .dat file in its directory. When forceChoose is set, or the
     * database still sits in the default directory, a directory chooser decides the target
     * instead, then the images are moved there and the new directory becomes current. On success
     * databaseModified is cleared; after an error or a cancel it keeps its value, which the Exit
     * branch relies on.
     */
    public void saveDatabase(boolean forceChoose) {

        // A direct save of the directory /data/Cellar writes /data/Cellar/Cellar.dat and does not
        // touch the images.
        if (!curDatDir.equals(new File(new JFileChooser().getFileSystemView().getDefaultDirectory().toString())) && !forceChoose) {

            try {
                File dataFile = new File(curDatDir.getAbsoluteFile() + File.separator + curDatDir.getName() + ".dat");
                cellarDataModel.saveCellar(dataFile);
                databaseModified = false;

            } catch (FileNotFoundException ex) {
                // Error dialogs are parented to the Load menu item in both branches.
                JOptionPane.showMessageDialog(menuItemLoad, "Database file not found. Cellar not saved.", "Cellar database not found", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(menuItemLoad, "Error saving database file. Please retry or contact administrator.", "Cellar database saving error", JOptionPane.ERROR_MESSAGE);
            }
        } else {

            databaseFileChooser.setDialogTitle("Save Database As...");
            int returnVal = databaseFileChooser.showSaveDialog(menuItemSaveAs);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File dataDir = databaseFileChooser.getSelectedFile();

                File dataFile = new File(dataDir.getAbsoluteFile() + File.separator + dataDir.getName() + ".dat");
                // Declining the overwrite prompt, or closing it, returns before anything is
                // written.
                if (dataFile.exists()) {

                    int answer = JOptionPane.showOptionDialog(null, "File already exist, overwrite ?", "Cellar database already exists", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                    if (answer != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                try {
                    if (!dataDir.exists()) {
                        // mkdir creates only the last element of the path; its result is not
                        // checked before the save is attempted.
                        dataDir.mkdir();
                    }

                    cellarDataModel.saveCellar(dataFile);
                    databaseModified = false;

                    // ImageFolder is moved, not copied. After Save As, the previous database
                    // directory no longer holds the images. An ImageFolder already in the chosen
                    // directory takes them in, and saving onto the current directory moves
                    // nothing.
                    File imageDir = new File(curDatDir.getAbsoluteFile(), "ImageFolder");
                    File newImageDir = new File(dataDir, "ImageFolder");
                    if (imageDir.exists() && !newImageDir.exists()) {
                        FileUtils.moveDirectory(imageDir, newImageDir);
                    } else if (imageDir.exists() && !imageDir.getCanonicalFile().equals(newImageDir.getCanonicalFile())) {
                        FileUtils.copyDirectory(imageDir, newImageDir);
                        FileUtils.deleteDirectory(imageDir);
                    }

                    // The current directory and the stored preference change only once the save
                    // and the image move have both succeeded. Unlike Load, the absolute path is
                    // stored here, not the canonical one.
                    curDatDir = dataDir;
                    cellarManagerPreferences.put(CellarManager.PREFERENCES.DATABASE_PATH.prefs(), curDatDir.getAbsolutePath());

                    if (curDatDir == null) {
                        curDatDir = new File(new JFileChooser().getFileSystemView().getDefaultDirectory().toString());
                    }

                    // Same refresh order as Load, but the detail panel is not blanked, so the
                    // bottle on display stays shown.
                    bottleView.setDatabasePath(curDatDir.getAbsolutePath());
                    SetTableColumns(cellarDataModel.getCurrentAttributeList());

                } catch (FileNotFoundException ex) {
                    JOptionPane.showMessageDialog(menuItemLoad, "Database files not found. Cellar not saved.", "Cellar database not found", JOptionPane.ERROR_MESSAGE);
                } catch (IOException ex) {
                    ex.printStackTrace(System.out);
                    JOptionPane.showMessageDialog(menuItemLoad, "Error saving database files. Please retry or contact administrator.", "Cellar database saving error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Handles a bottle built in ADD mode. The model is first asked for similar bottles; with none
     * the bottle goes through addBottle, whose SimilarBottleException is still reported. With
     * some, a modal dialog lists their names and previews the first one, and lets the user add the
     * bottle anyway or drop it.
     */
    public void bottleAdded(BottleAddedEvent event) {
        ArrayList<CellarBottle> bottleList = cellarDataModel.getSimilarBottles(event.getBottle());
        if (bottleList.size() > 0) {

            // The dialog is modal, so setVisible further down blocks until one of the buttons
            // disposes it.
            JDialog questionFrame = new JDialog(this, "Similar Bottles found.", true);

            JPanel mainPanel = new JPanel(new BorderLayout(COMP_GAP, COMP_GAP));

            // The combo box only lists the names; the preview below it is built once from the
            // first similar bottle, and no listener is attached to the combo box.
            JComboBox similarList = new JComboBox();
            for (int i = 0; i < bottleList.size(); i++) {
                similarList.addItem(bottleList.get(i).getName());
            }
            JPanel topPanel = new JPanel();
            topPanel.add(similarList);
            mainPanel.add(topPanel, java.awt.BorderLayout.NORTH);

            JPanel middlePanel = new JPanel();
            mainPanel.add(middlePanel, java.awt.BorderLayout.CENTER);

            JButton buttonOK = new JButton("Add anyway");
            JButton buttonCancel = new JButton("Cancel");
            // "Add anyway" adds the bottle without the similarity check, "Cancel" adds nothing.
            // Both close the dialog.
            buttonOK.addActionListener(e -> {
                // addBottleForce skips the similarity check that addBottle performs, so the bottle
                // is stored next to its similar ones.
                cellarDataModel.addBottleForce(event.getBottle());
                databaseModified = true;
                questionFrame.dispose();
            });
            buttonCancel.addActionListener(e -> questionFrame.dispose());
            JPanel botPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            botPanel.add(buttonOK);
            botPanel.add(buttonCancel);
            mainPanel.add(botPanel, java.awt.BorderLayout.SOUTH);

            // This second CellarBottleView draws the first similar bottle into the dialog's middle
            // panel and is not registered as a listener.
            new CellarBottleView(middlePanel, bottleList.get(0), curDatDir.getAbsolutePath());

            questionFrame.add(mainPanel);
            questionFrame.pack();
            questionFrame.setVisible(true);
            // Returns so that the normal addBottle path below is not also run once the dialog has
            // closed.
            return;
        }

        try {
            cellarDataModel.addBottle(event.getBottle());
            databaseModified = true;

        } catch (SimilarBottleException ex) {
            JOptionPane.showMessageDialog(null, "Similar bottle exist. Bottle not added", "Similar bottle found", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Bottle change notification: replaces the bottle of the selected row in
     * the model and refreshes that row.
     *
     * @param event user generated event (add, update)
     */
    public void bottleChanged(BottleAddedEvent event) {
        // The changed bottle replaces whatever row is selected, so the selection must still be the
        // one being edited; with no selection the change is dropped and the modified flag is not
        // set.
        int[] selection = jTableBtle.getSelectedRows();
        if (selection.length > 0) {

            // The view row is converted to a model row because sorting and filtering reorder and
            // hide rows.
            int newIndex = jTableBtle.getRowSorter().convertRowIndexToModel(selection[0]);

            cellarDataModel.setRowBottle(event.getBottle(), newIndex);
            // The update event repaints the row and, with sorting on updates, may move it to a new
            // position.
            cellarDataModel.fireTableRowsUpdated(newIndex, newIndex);

            databaseModified = true;
        }
    }

    /**
     * Shows the selected bottle whenever the row or column selection settles. Adjusting events are
     * skipped so that one drag produces one refresh. Every refresh switches bottleView back to
     * VIEW mode, so changing rows leaves any edit or add in progress.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }

        if (e.getSource() == jTableBtle.getColumnModel().getSelectionModel()) {
            // Cancels any in-place cell edit when the column selection moves, such as one in the
            // list columns that SetTableColumns gives an editor.
            jTableBtle.editingCanceled(null);
        }

        int[] selection = jTableBtle.getSelectedRows();
        if (selection.length > 0) {

            int newIndex = jTableBtle.getRowSorter().convertRowIndexToModel(selection[0]);
            bottleView.setEdit(CellarBottleView.ViewMode.VIEW);
            bottleView.bottleChanged(cellarDataModel.getRowBottle(newIndex));
        }
    }

    private class AddNewBottleAction extends AbstractAction {

        private AddNewBottleAction() {
            super("Add New Bottle");
        }

        public void actionPerformed(ActionEvent e) {
            // Only switches the view into ADD mode; the bottle reaches the model later through
            // bottleAdded.
            bottleView.setEdit(CellarBottleView.ViewMode.ADD);
        }
    }

    private class AddBottleAction extends AbstractAction {

        private AddBottleAction() {
            super("Add Bottle(s)...");
        }

        public void actionPerformed(ActionEvent e) {
            // Model indices are taken before any change, because adding bottles can re-sort the
            // table and shift the view indices.
            int[] selection = jTableBtle.getSelectedRows();
            int[] modelIndex = new int[selection.length];

            for (int i = 0; i < selection.length; i++) {
                modelIndex[i] = jTableBtle.getRowSorter().convertRowIndexToModel(selection[i]);
            }

            if (selection.length > 0) {
                // Returns null when the user cancels, and the text typed otherwise; "1" is the
                // value offered.
                String nbBottles = (String) JOptionPane.showInputDialog(
                        menuItemAddBtle,
                        "Add bottles: how many bottles do you want to add to selected rows of your cellar ?",
                        "Add bottle(s)",
                        JOptionPane.QUESTION_MESSAGE,
                        null, // Icon
                        null, // selection values
                        "1");

                if (nbBottles != null && nbBottles.length() > 0) {
                    // Each selected row receives the same number. The text is parsed inside the
                    // loop, so a bad number shows its error once per row; with single selection
                    // that is once.
                    for (int i = selection.length - 1; i >= 0; i--) {
                        try {
                            cellarDataModel.addBottle(modelIndex[i], Integer.parseInt(nbBottles));
                            databaseModified = true;
                        } catch (NumberFormatException ex) {
                            JOptionPane.showMessageDialog(menuItemAddBtle, "Invalid number of bottles.", "Number of bottles error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }

                // The selection is read again after the changes because re-sorting can move or
                // clear it; the detail panel then shows the bottle now selected, or nothing.
                selection = jTableBtle.getSelectedRows();
                if (selection.length > 0) {
                    bottleView.bottleChanged(cellarDataModel.getRowBottle(jTableBtle.getRowSorter().convertRowIndexToModel(selection[0])));
                } else {
                    bottleView.bottleChanged(null);
                }
            }
        }
    }

    private class EditBottleAction extends AbstractAction {

        private EditBottleAction() {
            super("Edit Selected Bottle");
        }

        public void actionPerformed(ActionEvent e) {
            int[] selection = jTableBtle.getSelectedRows();
            if (selection.length > 0) {
                // Switches the view into EDIT mode before loading the selected bottle, so the
                // bottle opens ready for editing; the save comes back through bottleChanged.
                bottleView.setEdit(CellarBottleView.ViewMode.EDIT);

                // refresh the view with the selected bottle
                bottleView.bottleChanged(cellarDataModel.getRowBottle(jTableBtle.getRowSorter().convertRowIndexToModel(selection[0])));
                // Selects the same view row again.
                jTableBtle.setRowSelectionInterval(selection[0], selection[0]);
            }
        }
    }

    private class TakeBottleAction extends AbstractAction {

        private TakeBottleAction() {
            super("Take Bottle(s)...");
        }

        public void actionPerformed(ActionEvent e) {

            int[] selection = jTableBtle.getSelectedRows();
            // Same flow as AddBottleAction: model indices are taken before any change, and the
            // panel is refreshed from the selection afterwards.
            int[] modelIndex = new int[selection.length];

            for (int i = 0; i < selection.length; i++) {
                modelIndex[i] = jTableBtle.getRowSorter().convertRowIndexToModel(selection[i]);
            }

            if (selection.length > 0) {

                String nbBottles = (String) JOptionPane.showInputDialog(
                        menuItemTakeBtle,
                        "Take bottles: how many bottles do you want to take from selected rows of your cellar ?",
                        "Take bottle(s)",
                        JOptionPane.QUESTION_MESSAGE,
                        null, // Icon
                        null, // selection values
                        "1");

                if (nbBottles != null && nbBottles.length() > 0) {
                    for (int i = selection.length - 1; i >= 0; i--) {
                        try {
                            // takeBottle throws InsufficientBottleException when a row holds fewer
                            // bottles than asked; the message shows the count carried by the
                            // exception, and the other rows are still processed.
                            cellarDataModel.takeBottle(modelIndex[i], Integer.parseInt(nbBottles));
                            databaseModified = true;
                        } catch (NumberFormatException ex) {
                            JOptionPane.showMessageDialog(menuItemTakeBtle, "Invalid number of bottles.", "Number of bottles error", JOptionPane.ERROR_MESSAGE);
                        } catch (InsufficientBottleException ex) {
                            JOptionPane.showMessageDialog(menuItemTakeBtle, "Not enough bottles to take "+ex.getNbBtlesToRemove()+".", "Not enough bottles error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }

                selection = jTableBtle.getSelectedRows();
                if (selection.length > 0) {
                    bottleView.bottleChanged(cellarDataModel.getRowBottle(jTableBtle.getRowSorter().convertRowIndexToModel(selection[0])));
                } else {
                    bottleView.bottleChanged(null);
                }
            }
        }
    }

    private class RemoveBottleAction extends AbstractAction {

        private RemoveBottleAction() {
            super("Remove Selected Bottle");
        }

        /**
         * Deletes each selected bottle's image files, then removes the bottle from the model,
         * after one confirmation for the whole selection.
         */
        public void actionPerformed(ActionEvent e) {
            int[] selection = jTableBtle.getSelectedRows();
            int[] modelIndex = new int[selection.length];

            for (int i = 0; i < selection.length; i++) {
                modelIndex[i] = jTableBtle.getRowSorter().convertRowIndexToModel(selection[i]);
            }

            // Model indices are sorted and removed from the highest down, so removing one row
            // never shifts a row still to be removed. Selected model rows {5, 2} become {2, 5};
            // row 5 goes first, then row 2.
            Arrays.sort(modelIndex);

            if (selection.length > 0) {

                int answer = JOptionPane.showOptionDialog(null, "Remove bottles : do you really want to remove selected bottle(s) ?", "Remove Bottle(s)", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

                if (answer == JOptionPane.OK_OPTION) {
                    for (int i = selection.length - 1; i >= 0; i--) {

                        // delete all images of the bottle attributes
                        for (int j = 0; j < CellarBottle.modifAttributeList.length; j++) {
                            // A negative index means the attribute name is unknown, and that
                            // attribute is skipped.
                            int attributeIndex = CellarBottle.attributeToIndex(CellarBottle.modifAttributeList[j]);
                            if (attributeIndex >= 0) {
                                ATTRIBUTE_TYPES attribType = CellarBottle.allAttributeTypeList[attributeIndex];

                                if (attribType == ATTRIBUTE_TYPES.IMAGE_PATH) {
                                    // extract image path
                                    String imgPath = curDatDir.getAbsolutePath() + cellarDataModel.getRowBottle(modelIndex[i]).getAttribute(attributeIndex);

                                    File imgFile = new File(imgPath);

                                    if (imgFile.exists()) {
                                        // Missing files are skipped, and the result of delete is
                                        // not checked.
                                        imgFile.delete();
                                    }
                                }
                            }
                        }

                        // delete all images from extra column
                        for (int j = 0; j < cellarDataModel.getRowBottle(modelIndex[i]).getExtraAttributeList().length; j++) {
                            ATTRIBUTE_TYPES attribType = cellarDataModel.getRowBottle(modelIndex[i]).getExtraAttributeTypeList()[j];

                            if (attribType == ATTRIBUTE_TYPES.IMAGE_PATH) {
                                // extract image path
                                String imgPath = curDatDir.getAbsolutePath() + cellarDataModel.getRowBottle(modelIndex[i]).getExtraAttribute(j);

                                File imgFile = new File(imgPath);

                                if (imgFile.exists()) {
                                    imgFile.delete();
                                }
                            }
                        }

                        // The bottle leaves the model only after its images have been handled,
                        // since the image paths are read from it.
                        cellarDataModel.removeBottle(modelIndex[i]);
                        databaseModified = true;
                    }
                }

                selection = jTableBtle.getSelectedRows();
                if (selection.length > 0) {
                    bottleView.bottleChanged(cellarDataModel.getRowBottle(jTableBtle.getRowSorter().convertRowIndexToModel(selection[0])));
                } else {
                    bottleView.bottleChanged(null);
                }
            }
        }
    }

    private class ColumnMenuListener implements ActionListener {
        /**
         * Rebuilds the visible column list from every check box in allAttributeList order,
         * whichever box was clicked, so the columns keep that order. Unticking every box yields an
         * empty list.
         */
        public void actionPerformed(ActionEvent ae) {
            ArrayList<String> newColumnList = new ArrayList<String>();
            for(int i = 0; i < popMenuColumnChoice.size(); i++) {
                if(popMenuColumnChoice.get(i).isSelected()) {
                    newColumnList.add(popMenuColumnChoice.get(i).getText());
                }                
            }
            
            cellarDataModel.setCurrentAttributeList(newColumnList);
            SetTableColumns(cellarDataModel.getCurrentAttributeList());
            
            // Clears any column drag still recorded on the header, since the columns were just
            // rebuilt.
            jTableBtle.getTableHeader().setDraggedColumn(null);            
        }
    }

    private class SearchListener implements ActionListener {
        /**
         * Shows a row when either of two filters matches: a regular expression over the cell
         * values, or RowListFilter built from the same text. The "(?i)" prefix makes the match
         * case-insensitive, so "merlot" finds "Merlot". The text is a regular expression, so
         * characters such as "(" need escaping.
         */
        public void actionPerformed(ActionEvent ae) {
            
            try {
                List<RowFilter<TableModel, Object>> filters = new ArrayList<RowFilter<TableModel, Object>>();

                // RowFilter.regexFilter compiles the pattern at once, so an invalid pattern throws
                // here, before the sorter is touched, and the previous filter stays in place.
                RowFilter<TableModel, Object> stringFilter = RowFilter.regexFilter("(?i)"+jTxtSearch.getText());
                filters.add(stringFilter);

                RowFilter<TableModel, Object> listFilter = new RowListFilter("(?i)"+jTxtSearch.getText());
                filters.add(listFilter);

                RowFilter<TableModel, Object> compoundRowFilter = RowFilter.orFilter(filters);
                
                tableBtleSorter.setRowFilter(compoundRowFilter);

            } catch (PatternSyntaxException pse) {
                JOptionPane.showMessageDialog(jTxtSearch, "Invalid search pattern.", "Search pattern error", JOptionPane.ERROR_MESSAGE);
                System.err.println("Bad regex pattern");
            }
        }
    }

    private class SearchMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent me) {
            if(STR_SEARCH.equals(jTxtSearch.getText())) {
                jTxtSearch.setText("");
            }
        }                
    }

    private class TableMouseListener extends MouseAdapter {
        /**
         * Selects the row under any mouse press so that later actions use it. A press below the
         * last row gives -1, which clears the selection and, on a popup trigger, offers Add New
         * Bottle. The trigger is checked on press only, which is where some platforms report it.
         */
        public void mousePressed(MouseEvent e) {
            int r = jTableBtle.rowAtPoint(e.getPoint());
            int c = jTableBtle.columnAtPoint(e.getPoint());
            if (r >= 0 && r < jTableBtle.getRowCount()) {
                jTableBtle.setRowSelectionInterval(r, r);
            } else {
                jTableBtle.clearSelection();

                if (e.isPopupTrigger() && e.getComponent() instanceof JTable) {
                    JMenuItem menuPopItemAddNewBtle = new JMenuItem(addNewBottleAction);
                    JPopupMenu popup = new JPopupMenu();
                    popup.add(menuPopItemAddNewBtle);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    private class ScrollPaneMouseListener extends MouseAdapter {
        /**
         * Offers Add New Bottle on a right button press that reaches the scroll pane itself rather
         * than the table.
         */
        public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                JMenuItem menuPopItemAddNewBtle = new JMenuItem(addNewBottleAction);
                JPopupMenu popup = new JPopupMenu();
                popup.add(menuPopItemAddNewBtle);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
    
    /**
     * Configures column i from attribList.get(i), so the list must match the table's current
     * column order and be applied after the columns are rebuilt. The checks are separate ifs, so
     * one column can match several, and a later renderer replaces an earlier one. Types without a
     * matching check keep the table's default renderers.
     */
    private void SetTableColumns(List<String> attribList) {

        for(int i = 0; i < attribList.size(); i++) {
            if (CellarBottle.attributeToType(attribList.get(i)).equals(ATTRIBUTE_TYPES.IMAGE_PATH)) {
                // curDatDir is still null during the first call from initComponents when no
                // database path was stored, so the default directory is used instead.
                if (curDatDir != null) {
                    jTableBtle.getColumnModel().getColumn(i).setCellRenderer(new LabelCellRenderer(curDatDir.getAbsolutePath()));
                } else {
                    jTableBtle.getColumnModel().getColumn(i).setCellRenderer(new LabelCellRenderer(new JFileChooser().getFileSystemView().getDefaultDirectory().toString()));
                }
                
                // Image columns get a width of row height plus 4; with a 36-pixel row that is 40
                // pixels, so the thumbnails fit.
                jTableBtle.getColumnModel().getColumn(i).setPreferredWidth(jTableBtle.getRowHeight() + TXT_GAP - 1);
                // Images cannot be sorted. Column i is disabled in the sorter, whose indices
                // follow the model's columns, which matches while the model's column order equals
                // this list.
                tableBtleSorter.setSortable(i, false);
            }

            if (attribList.get(i).equals(CellarBottle.ATTRIBUTES.NAME.attribute())) {
                jTableBtle.getColumnModel().getColumn(i).setCellRenderer(new NameCellRenderer());
                jTableBtle.getColumnModel().getColumn(i).setPreferredWidth(NAME_COL_WIDTH);
            }

            if (CellarBottle.attributeToType(attribList.get(i)).equals(ATTRIBUTE_TYPES.TEXT_LIST)) {
                ListCellRenderer listCell = new ListCellRenderer();
                jTableBtle.getColumnModel().getColumn(i).setCellRenderer(listCell);
                // The same object renders and edits list cells, so a list can be changed in place
                // in the table.
                jTableBtle.getColumnModel().getColumn(i).setCellEditor(listCell);
                jTableBtle.getColumnModel().getColumn(i).setPreferredWidth(LIST_COL_WIDTH);
            }

            if (attribList.get(i).equals(CellarBottle.ATTRIBUTES.CONTENANCE.attribute())) {
                jTableBtle.getColumnModel().getColumn(i).setCellRenderer(new ContenanceCellRenderer());
                jTableBtle.getColumnModel().getColumn(i).setPreferredWidth(CONT_COL_WIDTH);
            }

            if (CellarBottle.attributeToType(attribList.get(i)).equals(ATTRIBUTE_TYPES.VALUE_PERCENT)) {
                jTableBtle.getColumnModel().getColumn(i).setCellRenderer(new PercentCellRenderer());
                jTableBtle.getColumnModel().getColumn(i).setPreferredWidth(PERC_COL_WIDTH);
            }

            if (CellarBottle.attributeToType(attribList.get(i)).equals(ATTRIBUTE_TYPES.VALUE_MONEY)) {
                jTableBtle.getColumnModel().getColumn(i).setCellRenderer(new CurrencyCellRenderer());
            }

            // rating column renderer
            if (CellarBottle.attributeToType(attribList.get(i)).equals(ATTRIBUTE_TYPES.RATE)) {
                jTableBtle.getColumnModel().getColumn(i).setCellRenderer(new RatingCellRenderer());
            }

            // The stock column is kept narrow; its renderer is left as the table's default.
            if (attribList.get(i).equals(CellarBottle.ATTRIBUTES.BOTTLE_NB_STOCK.attribute())) {
                jTableBtle.getColumnModel().getColumn(i).setPreferredWidth(STOCK_COL_WIDTH);
            }
        }    
    }
}
