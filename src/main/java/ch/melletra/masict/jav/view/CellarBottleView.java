/*
 * Shows one cellar bottle in a Swing panel and lets the user view it, edit it, or enter a new one.
 * Widgets for the attributes in CellarBottle's static list are built once. Widgets for the current
 * bottle's extra attributes are rebuilt each time the bottle changes. Both kinds sit in parallel
 * label/widget lists, and each label's text is the attribute name used to look its value up.
 * Showing a bottle always runs the same steps: build extra widgets, copy the bottle's values into
 * the widgets, set editability for the ViewMode, then lay the widgets out. The OK button checks
 * the numeric fields, deletes old image files when editing, copies the widget values back into the
 * bottle, writes images as JPEG under databasePath/ImageFolder and notifies registered
 * BottleListeners.
 */
package ch.melletra.masict.jav.view;

import ch.melletra.masict.jav.business.CellarBottle;
import ch.melletra.masict.jav.business.CellarBottle.ATTRIBUTE_TYPES;
import ch.melletra.masict.jav.business.SpiritCellarBottle;
import ch.melletra.masict.jav.business.WineCellarBottle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFormattedTextField.AbstractFormatterFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.EventListenerList;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * The view is its own listener for the type combo, both buttons, the image selector combo, the
 * image viewer's "image" property and the focus of every numeric field, and actionPerformed tells
 * these apart by event source.
 */
public class CellarBottleView implements ActionListener, PropertyChangeListener, FocusListener {

    /**
     * curBottle is the bottle shown, and saveBottleFields writes into it in place. oldBottle is
     * the reference held when EDIT or ADD began; Discard shows it again and OK reads its old image
     * paths. A null curBottle means nothing is shown: the attribute panels are emptied and the
     * type selector and buttons are hidden.
     */
    private CellarBottle curBottle = null, oldBottle = null;
    /**
     * Directory that stored relative image paths are appended to when loading, and under which
     * ImageFolder receives the JPEG files written on save.
     */
    private String databasePath;

    /**
     * Without a panel nothing is placed yet; setjPanelBottleView adds the frame later. With no
     * bottle, updateBottleView only hides the type selector and the buttons.
     */
    public CellarBottleView() {
        edit = ViewMode.VIEW;
        databasePath = "";
        initComponents();
        updateBottleView();
    }

    /**
     * The frame (type row, buttons, attribute area) is placed in the given panel, but the
     * attribute sub-panels stay empty until bottleChanged supplies a bottle.
     */
    public CellarBottleView(JPanel jPanelBottleView) {
        this.jPanelBottleView = jPanelBottleView;
        edit = ViewMode.VIEW;
        databasePath = "";
        this.initComponents();
        this.buildGeneralView();
        this.updateBottleView();
    }

    /**
     * Runs the same steps as bottleChanged, in the same order. Extra widgets must exist before
     * values are copied into them, and values must be loaded before buildBottleView selects the
     * first image, because that selection reads imageArray.
     */
    public CellarBottleView(JPanel jPanelBottleView, CellarBottle curBottle) {
        this.jPanelBottleView = jPanelBottleView;
        this.curBottle = curBottle;
        edit = ViewMode.VIEW;
        databasePath = "";
        this.initComponents();
        this.buildGeneralView();
        this.buildExtraAttributComponents();
        this.updateBottleFields();
        this.updateBottleView();
        this.buildBottleView();
    }

    /**
     * mkdir creates only the last directory level and its result is ignored. This folder is where
     * saveBottleFields later writes the bottle images.
     */
    public CellarBottleView(JPanel jPanelBottleView, String databasePath) {
        this.jPanelBottleView = jPanelBottleView;
        edit = ViewMode.VIEW;
        this.databasePath = databasePath;
        File imageDir = new File(databasePath, "ImageFolder");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        this.initComponents();
        this.buildGeneralView();
        this.updateBottleView();
    }

    /**
     * Combines the image-folder setup with a full bottle display. The folder is created before
     * anything else, and the bottle's images are then read relative to databasePath in
     * updateBottleFields.
     */
    public CellarBottleView(JPanel jPanelBottleView, CellarBottle curBottle, String databasePath) {
        this.jPanelBottleView = jPanelBottleView;
        this.curBottle = curBottle;
        edit = ViewMode.VIEW;
        this.databasePath = databasePath;
        File imageDir = new File(databasePath, "ImageFolder");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        this.initComponents();
        this.buildGeneralView();
        this.buildExtraAttributComponents();
        this.updateBottleFields();
        this.updateBottleView();
        this.buildBottleView();
    }

    private void initComponents() {

        // The listener list is created here so that addBottleListener works whichever constructor
        // was used.
        listeners = new EventListenerList();

        jLabelBottleType = new JLabel("Bottle Type:");
        // The combo lists the names in CellarBottle.subClassList. The selected string is compared
        // case-insensitively with the WineCellarBottle and SpiritCellarBottle constants in setEdit
        // and actionPerformed, and with getSubClass in updateBottleFields. The listener is added
        // after construction, so the first item the combo selects on creation fires no event here.
        jComboBottleType = new JComboBox(CellarBottle.subClassList.toArray(new String[0]));
        jComboBottleType.setEditable(false);
        jComboBottleType.addActionListener(this);

        jPanelBottleViewTop = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10), true);
        jPanelBottleViewTop.add(jLabelBottleType);
        jPanelBottleViewTop.add(jComboBottleType);

        jButtonCancel = new JButton("Discard");
        jButtonCancel.addActionListener(this);
        // The OK button has no text yet; updateBottleView sets "Add bottle" or "Save bottle"
        // depending on the mode.
        jButtonOK = new JButton();
        jButtonOK.addActionListener(this);

        jPanelBottleViewBottom = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10), true);
        jPanelBottleViewBottom.add(jButtonCancel);
        jPanelBottleViewBottom.add(jButtonOK);

        jPanelValueAttributesView = new JPanel();
        jPanelStringAttributesView = new JPanel();
        jPanelImageAttributesView = new JPanel(new BorderLayout(10, 10), true);
        // Text and drop-down widgets go WEST, the image selector and viewer go in CENTER, where
        // they take the spare space, and numeric, boolean and rating widgets go SOUTH.
        // buildBottleView fills these three sub-panels.
        jPanelBottleViewAttributes = new JPanel(new BorderLayout(10, 10), true);
        jPanelBottleViewAttributes.add(jPanelStringAttributesView, BorderLayout.WEST);
        jPanelBottleViewAttributes.add(jPanelImageAttributesView, BorderLayout.CENTER);
        jPanelBottleViewAttributes.add(jPanelValueAttributesView, BorderLayout.SOUTH);

        // The regular attribute widgets depend only on the static attribute list, so they are
        // built once here and reused for every bottle shown.
        this.buildAttributComponents();
    }

    // The panel from the main form
    public void setjPanelBottleView(JPanel panelBottleView) {
        this.jPanelBottleView = panelBottleView;
        // Only the outer frame is re-added to the new panel. The attribute widgets inside keep
        // their content until the next bottleChanged or buildBottleView.
        this.buildGeneralView();
    }

    // Set the database path associated with the bottle
    public void setDatabasePath(String databasePath) {
        // Changing the path does not reload images already held in memory; they are read again
        // only when updateBottleFields runs on the next bottleChanged.
        this.databasePath = databasePath;
        File imageDir = new File(databasePath, "ImageFolder");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
    }

    // Sets the View mode and updates the view
    public void setEdit(ViewMode edit) {
        // Backup the bottle to change
        if (edit.equals(ViewMode.EDIT) && !this.edit.equals(ViewMode.EDIT)) {
            // A plain reference copy, so in EDIT oldBottle and curBottle are the same object.
            // Edits stay in the widgets until OK calls saveBottleFields, so Discard reloading this
            // object drops them. Checking this.edit, which still holds the previous mode, means
            // re-entering the same mode keeps the first backup.
            this.oldBottle = this.curBottle;
        }
        if (edit.equals(ViewMode.ADD) && !this.edit.equals(ViewMode.ADD)) {
            // The backup must be taken before bottleChanged replaces curBottle with a blank bottle
            // of the selected type. Otherwise the bottle shown before ADD would be lost and
            // Discard could not go back to it. If the selected name matches neither constant,
            // curBottle stays as it was.
            this.oldBottle = this.curBottle;
            if (WineCellarBottle.WINECELLARBOTTLE.equalsIgnoreCase((String) jComboBottleType.getSelectedItem())) {
                this.bottleChanged(new WineCellarBottle());
            } else if (SpiritCellarBottle.SPIRITCELLARBOTTLE.equalsIgnoreCase((String) jComboBottleType.getSelectedItem())) {
                this.bottleChanged(new SpiritCellarBottle());
            }
        }
        // The mode is stored only after the bottleChanged call above, which therefore applies the
        // previous mode. updateBottleView below then reapplies editability for the new mode.
        this.edit = edit;
        this.updateBottleView();
    }

    // Build the general view of the panel, main panel and top and bottom panels
    // The contents of the attributes panels are not built here
    private void buildGeneralView() {
        // With no panel set, nothing is placed; setjPanelBottleView calls this again once a panel
        // exists.
        if (this.jPanelBottleView != null) {
            // Clearing first lets repeated calls, for example one from the constructor and one
            // from setjPanelBottleView, replace the frame instead of adding duplicate children.
            jPanelBottleView.removeAll();
            this.jPanelBottleView.setLayout(new BorderLayout(10, 10));
            this.jPanelBottleView.setDoubleBuffered(true);

            this.jPanelBottleView.add(jPanelBottleViewTop, BorderLayout.NORTH);
            this.jPanelBottleView.add(jPanelBottleViewBottom, BorderLayout.SOUTH);
            this.jPanelBottleView.add(jPanelBottleViewAttributes, BorderLayout.CENTER);
            this.jPanelBottleView.revalidate();
        }
    }

    // Builds all the base components for the attributes to be seen
    private void buildAttributComponents() {

        // Every list is recreated empty. Index i of each label list always pairs with index i of
        // its widget list, and the label text is the exact attribute name, which later methods map
        // back to the bottle with attributeToIndex.
        stringAttributesLabels = new ArrayList();
        textAttributes = new ArrayList();
        imageViewer = null;
        imageList = new ArrayList();
        jComboBottleAttributesImage = null;
        valueAttributesLabels = new ArrayList();
        valueAttributes = new ArrayList();
        boolAttributesLabels = new ArrayList();
        boolAttributes = new ArrayList();
        dropAttributesLabels = new ArrayList();
        dropAttributes = new ArrayList();
        rateAttributesLabels = new ArrayList();
        rateAttributes = new ArrayList();

        // Each attribute name of modifAttributeList is classified by type and goes to exactly one
        // group. TEXT gets a 1-row wrapped area, TEXT_LIST a 2-row unwrapped area so that each
        // list item stays on its own line, and BIG_TEXT a 3-row wrapped area, all 15 columns wide.
        for (int i = 0; i < CellarBottle.modifAttributeList.length; i++) {
            ATTRIBUTE_TYPES attribType = CellarBottle.attributeToType(CellarBottle.modifAttributeList[i]);
            if ((attribType == ATTRIBUTE_TYPES.TEXT) || (attribType == ATTRIBUTE_TYPES.BIG_TEXT) || (attribType == ATTRIBUTE_TYPES.TEXT_LIST)) {
                JLabel newLabel = new JLabel(CellarBottle.modifAttributeList[i]);
                stringAttributesLabels.add(newLabel);
                JTextArea newTextArea;
                if (attribType == ATTRIBUTE_TYPES.TEXT) {
                    newTextArea = new JTextArea(1, 15);
                    newTextArea.setLineWrap(true);
                } else if (attribType == ATTRIBUTE_TYPES.TEXT_LIST) {
                    newTextArea = new JTextArea(2, 15);
                    newTextArea.setLineWrap(false);
                } else {
                    newTextArea = new JTextArea(3, 15);
                    newTextArea.setLineWrap(true);
                }
                textAttributes.add(newTextArea);
            }
            if (attribType == ATTRIBUTE_TYPES.BOOL) {
                JLabel newLabel = new JLabel(CellarBottle.modifAttributeList[i]);
                boolAttributesLabels.add(newLabel);
                JCheckBox newCheckBox = new JCheckBox();
                boolAttributes.add(newCheckBox);
            }
            // Only the label is made here. The combo is created per bottle in
            // buildExtraAttributComponents, because its choices come from the bottle through
            // getDropAttributeLists.
            if (attribType == ATTRIBUTE_TYPES.DROP_DOWN) {
                JLabel newLabel = new JLabel(CellarBottle.modifAttributeList[i]);
                dropAttributesLabels.add(newLabel);
            }
            // Image attributes get no widget of their own. One selector combo and one ImagePanel
            // are shared by all of them, created for the first image attribute, and the names are
            // collected in imageList in the order that updateBottleFields uses to fill imageArray.
            if (attribType == ATTRIBUTE_TYPES.IMAGE_PATH) {
                if (jComboBottleAttributesImage == null) {
                    jComboBottleAttributesImage = new JComboBox();
                    jComboBottleAttributesImage.addActionListener(this);
                    imageViewer = new ImagePanel();
                    imageViewer.addPropertyChangeListener("image", this);
                }
                imageList.add(CellarBottle.modifAttributeList[i]);

            }
            if (attribType == ATTRIBUTE_TYPES.VALUE_DOUBLE || attribType == ATTRIBUTE_TYPES.VALUE_INT
                    || attribType == ATTRIBUTE_TYPES.VALUE_PERCENT || attribType == ATTRIBUTE_TYPES.VALUE_MONEY
                    || attribType == ATTRIBUTE_TYPES.VALUE_YEAR) {
                JLabel newLabel = new JLabel(CellarBottle.modifAttributeList[i]);
                valueAttributesLabels.add(newLabel);
                // With COMMIT, valid text becomes the value when focus leaves the field. Invalid
                // text stays in the field without changing the value; focusLost then colours it
                // red, and OK rechecks it with isEditValid.
                JFormattedTextField newTextField = new JFormattedTextField(buildFormatFactory(attribType));
                newTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
                newTextField.addFocusListener(this);
                valueAttributes.add(newTextField);
            }
            // Rating widgets take and return a double through setRateValue and getRateValue.
            if (attribType == ATTRIBUTE_TYPES.RATE) {
                JLabel newLabel = new JLabel(CellarBottle.modifAttributeList[i]);
                rateAttributesLabels.add(newLabel);
                RatingLabel newRateLabel = new RatingLabel();
                rateAttributes.add(newRateLabel);
            }
        }
    }

    // Builds all the extra user defined components for the attributes to be seen
    private void buildExtraAttributComponents() {

        // With a null bottle nothing is rebuilt and the previous extra lists stay as they are;
        // buildBottleView and updateBottleView skip them while curBottle is null.
        if (this.curBottle != null) {
            stringExtraAttributesLabels = new ArrayList();
            textExtraAttributes = new ArrayList();
            extraImageList = new ArrayList();
            valueExtraAttributesLabels = new ArrayList();
            valueExtraAttributes = new ArrayList();
            dropExtraAttributesLabels = new ArrayList();
            dropExtraAttributes = new ArrayList();
            boolExtraAttributesLabels = new ArrayList();
            boolExtraAttributes = new ArrayList();
            rateExtraAttributesLabels = new ArrayList();
            rateExtraAttributes = new ArrayList();
            // dropAttributes is reset here instead of in buildAttributComponents because the
            // regular drop-down combos are filled from the current bottle further down. Without
            // the reset, each bottle change would append new combos after the old ones and shift
            // the pairing between labels and combos.
            dropAttributes = new ArrayList();

            // The bottle's extra names and extra types are two parallel arrays indexed together by
            // i, and that same i selects the choices in getDropExtraAttributeLists.
            for (int i = 0; i < this.curBottle.getExtraAttributeList().length; i++) {
                ATTRIBUTE_TYPES attribType = this.curBottle.getExtraAttributeTypeList()[i];
                if (attribType == ATTRIBUTE_TYPES.TEXT || attribType == ATTRIBUTE_TYPES.BIG_TEXT
                        || attribType == ATTRIBUTE_TYPES.TEXT_LIST) {
                    JLabel newLabel = new JLabel(this.curBottle.getExtraAttributeList()[i]);
                    stringExtraAttributesLabels.add(newLabel);
                    JTextArea newTextArea;
                    if (attribType == ATTRIBUTE_TYPES.TEXT) {
                        newTextArea = new JTextArea(1, 15);
                        newTextArea.setLineWrap(true);
                    } else if (attribType == ATTRIBUTE_TYPES.TEXT_LIST) {
                        newTextArea = new JTextArea(2, 15);
                        newTextArea.setLineWrap(false);
                    } else {
                        newTextArea = new JTextArea(3, 15);
                        newTextArea.setLineWrap(true);
                    }
                    newTextArea.setLineWrap(false);
                    textExtraAttributes.add(newTextArea);
                }
                if (attribType == ATTRIBUTE_TYPES.BOOL) {
                    JLabel newLabel = new JLabel(this.curBottle.getExtraAttributeList()[i]);
                    boolExtraAttributesLabels.add(newLabel);
                    JCheckBox newCheckBox = new JCheckBox();
                    boolExtraAttributes.add(newCheckBox);
                }
                if (attribType == ATTRIBUTE_TYPES.DROP_DOWN) {
                    JLabel newLabel = new JLabel(this.curBottle.getExtraAttributeList()[i]);
                    dropExtraAttributesLabels.add(newLabel);
                    // Extra drop-downs are not editable, so only the listed choices can be picked.
                    JComboBox newDropDown = new JComboBox();
                    newDropDown.setPreferredSize(new Dimension(182, 10));
                    newDropDown.setEditable(false);
                    for (int k = 0; k < this.curBottle.getDropExtraAttributeLists(i).length; k++) {
                        newDropDown.addItem(this.curBottle.getDropExtraAttributeLists(i)[k]);
                    }
                    dropExtraAttributes.add(newDropDown);
                }
                if (attribType == ATTRIBUTE_TYPES.IMAGE_PATH) {
                    // A bottle with image extra attributes but no regular image attribute creates
                    // the shared selector and viewer here. They are then kept for later bottles,
                    // because buildAttributComponents does not run again.
                    if (jComboBottleAttributesImage == null) {
                        jComboBottleAttributesImage = new JComboBox();
                        jComboBottleAttributesImage.addActionListener(this);
                        imageViewer = new ImagePanel();
                        imageViewer.addPropertyChangeListener("image", this);
                    }
                    extraImageList.add(this.curBottle.getExtraAttributeList()[i]);

                }
                if (attribType == ATTRIBUTE_TYPES.VALUE_DOUBLE || attribType == ATTRIBUTE_TYPES.VALUE_INT
                        || attribType == ATTRIBUTE_TYPES.VALUE_PERCENT || attribType == ATTRIBUTE_TYPES.VALUE_MONEY
                        || attribType == ATTRIBUTE_TYPES.VALUE_YEAR) {
                    JLabel newLabel = new JLabel(this.curBottle.getExtraAttributeList()[i]);
                    valueExtraAttributesLabels.add(newLabel);
                    JFormattedTextField newTextField = new JFormattedTextField(buildFormatFactory(attribType));
                    newTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
                    newTextField.addFocusListener(this);
                    valueExtraAttributes.add(newTextField);
                }
                if (attribType == ATTRIBUTE_TYPES.RATE) {
                    JLabel newLabel = new JLabel(this.curBottle.getExtraAttributeList()[i]);
                    rateExtraAttributesLabels.add(newLabel);
                    RatingLabel newRateLabel = new RatingLabel();
                    rateExtraAttributes.add(newRateLabel);
                }
            }

            // Populate the drop down lists for regular attributes
            for (int i = 0; i < this.dropAttributesLabels.size(); i++) {
                // A label whose name attributeToIndex cannot resolve gets no combo. The combos are
                // editable, so the user may type a value that is not in the list, and
                // saveBottleFields stores whatever getSelectedItem returns.
                int attributeIndex = CellarBottle.attributeToIndex(this.dropAttributesLabels.get(i).getText());
                if (attributeIndex >= 0) {
                    JComboBox newDropDown = new JComboBox();
                    newDropDown.setPreferredSize(new Dimension(182, 20));
                    newDropDown.setEditable(true);
                    for (int k = 0; k < this.curBottle.getDropAttributeLists(attributeIndex).length; k++) {
                        newDropDown.addItem(this.curBottle.getDropAttributeLists(attributeIndex)[k]);
                    }
                    this.dropAttributes.add(newDropDown);
                }
            }

        }
    }

    // Builds the formatter object for a given data type to be formatted in a text field
    private AbstractFormatterFactory buildFormatFactory(ATTRIBUTE_TYPES attribType) {

        // This plain number formatter is the result for any type not matched below. Each call
        // builds new formatter objects, so no two fields share one.
        AbstractFormatterFactory valueFormatFactory = new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getNumberInstance()));

        if (attribType == ATTRIBUTE_TYPES.VALUE_INT) {
            NumberFormatter valueFormatter = new NumberFormatter(NumberFormat.getNumberInstance());
            valueFormatter.setValueClass(Integer.class);
            // With commitsOnValidEdit, every keystroke that parses updates the value at once, so
            // getValue in saveBottleFields sees the latest valid entry even while the field still
            // has focus.
            valueFormatter.setCommitsOnValidEdit(true);
            valueFormatter.setMinimum(new Integer(0));
            // Accepts 0 to Integer.MAX_VALUE; a negative entry makes the edit invalid, which
            // focusLost colours red and OK refuses.
            valueFormatter.setMaximum(new Integer(Integer.MAX_VALUE));
            valueFormatFactory = new DefaultFormatterFactory(valueFormatter);
        } else if (attribType == ATTRIBUTE_TYPES.VALUE_DOUBLE) {
            NumberFormatter valueFormatter = new NumberFormatter(NumberFormat.getNumberInstance());
            // Doubles without any range limit.
            valueFormatter.setValueClass(Double.class);
            valueFormatter.setCommitsOnValidEdit(true);
            valueFormatFactory = new DefaultFormatterFactory(valueFormatter);
        } else if (attribType == ATTRIBUTE_TYPES.VALUE_PERCENT) {
            // The stored value is a fraction, and the percent format multiplies it by 100 and adds
            // the percent sign when the field is not focused; with 1 to 2 fraction digits, 0.1
            // shows as "10.0%".
            NumberFormat percentDisplayFormat = NumberFormat.getPercentInstance();
            percentDisplayFormat.setMinimumFractionDigits(1);
            percentDisplayFormat.setMaximumFractionDigits(2);
            NumberFormatter valueDisplayFormatter = new NumberFormatter(percentDisplayFormat);
            valueDisplayFormatter.setValueClass(Double.class);
            valueDisplayFormatter.setMinimum(new Double(0));
            valueDisplayFormatter.setMaximum(new Double(100));
            // While focused, the field shows a plain number without percent sign or grouping, with
            // one or two decimals.
            NumberFormat percentEditFormat = new DecimalFormat("#.0#");
            percentEditFormat.setGroupingUsed(false);
            percentEditFormat.setMinimumFractionDigits(1);
            percentEditFormat.setMaximumFractionDigits(2);
            // A stored 0.125 goes through valueToString as 12.5 and shows as "12.5". Typing "13"
            // parses to 13 and is stored as 0.13. The range set on this formatter is checked
            // inside super.stringToValue on the parsed number, before the division, so it bounds
            // the typed percentage to 0..100. The override always returns a Double.
            NumberFormatter percentEditFormatter = new NumberFormatter(percentEditFormat) {
                // Show the stored fraction as a percentage value
                @Override
                public String valueToString(Object o) throws ParseException {
                    Number number = (Number) o;
                    if (number != null) {
                        double d = number.doubleValue() * 100.0;
                        number = new Double(d);
                    }
                    return super.valueToString(number);
                }

                // Turn the entered percentage back into a fraction
                @Override
                public Object stringToValue(String s) throws ParseException {
                    Number number = (Number) super.stringToValue(s);
                    if (number != null) {
                        double d = number.doubleValue() / 100.0;
                        number = new Double(d);
                    }
                    return number;
                }
            };
            percentEditFormatter.setCommitsOnValidEdit(true);
            percentEditFormatter.setMinimum(new Double(0));
            percentEditFormatter.setMaximum(new Double(100));
            // The display formatter serves both as default and as display formatter, and the edit
            // formatter is used only while the field has focus.
            valueFormatFactory = new DefaultFormatterFactory(valueDisplayFormatter, valueDisplayFormatter, percentEditFormatter);
        } else if (attribType == ATTRIBUTE_TYPES.VALUE_MONEY) {
            // Unfocused, an amount shows in the locale's currency format with at least two
            // decimals.
            NumberFormat amountDisplayFormat = NumberFormat.getCurrencyInstance();
            amountDisplayFormat.setMinimumFractionDigits(2);
            NumberFormatter valueDisplayFormatter = new NumberFormatter(amountDisplayFormat);
            valueDisplayFormatter.setMinimum(new Double(0));
            valueDisplayFormatter.setMaximum(new Double(Double.MAX_VALUE));
            // Focused, the amount shows without grouping separators, so 1234.5 reads "1234.5". It
            // is kept as a Double in the range 0..Double.MAX_VALUE.
            NumberFormat amountEditFormat = NumberFormat.getNumberInstance();
            amountEditFormat.setGroupingUsed(false);
            NumberFormatter valueEditFormatter = new NumberFormatter(amountEditFormat);
            valueEditFormatter.setValueClass(Double.class);
            valueEditFormatter.setCommitsOnValidEdit(true);
            valueEditFormatter.setMinimum(new Double(0));
            valueEditFormatter.setMaximum(new Double(Double.MAX_VALUE));
            valueFormatFactory = new DefaultFormatterFactory(valueDisplayFormatter, valueDisplayFormatter, valueEditFormatter);
        } else if (attribType == ATTRIBUTE_TYPES.VALUE_YEAR) {
            // Without grouping, 2015 shows as "2015" and not "2,015". Years are Integers limited
            // to 0..3000.
            NumberFormat yearFormat = NumberFormat.getIntegerInstance();
            yearFormat.setGroupingUsed(false);
            NumberFormatter valueFormatter = new NumberFormatter(yearFormat);
            valueFormatter.setValueClass(Integer.class);
            valueFormatter.setCommitsOnValidEdit(true);
            valueFormatter.setMinimum(new Integer(0));
            valueFormatter.setMaximum(new Integer(3000));
            valueFormatFactory = new DefaultFormatterFactory(valueFormatter);
        }

        return valueFormatFactory;
    }

    // Places the view components in the general layout of the view
    private void buildBottleView() {

        // Layout needs both a host panel and a bottle; otherwise the else branch only empties the
        // three attribute sub-panels.
        if ((this.jPanelBottleView != null) && (this.curBottle != null)) {
            // first clear panel
            this.jPanelStringAttributesView.removeAll();
            this.jPanelValueAttributesView.removeAll();
            this.jPanelImageAttributesView.removeAll();

            // Start adding the stuff into the panel
            this.jPanelStringAttributesView.setLayout(new GridBagLayout());

            // One constraints object is reused for every component. GridBagLayout copies the
            // constraints when a component is added, so changing fields afterwards does not move
            // components already placed.
            GridBagConstraints gridLayoutConstraints = new GridBagConstraints();
            gridLayoutConstraints.fill = GridBagConstraints.NONE;
            gridLayoutConstraints.ipadx = 0;       //internal padding // 0 for optimal size
            gridLayoutConstraints.ipady = 0;
            gridLayoutConstraints.weightx = 0.5;   //request any extra horizontal space
            gridLayoutConstraints.weighty = 0.0;
            gridLayoutConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            gridLayoutConstraints.insets = new Insets(5, 5, 5, 5);

            // Place String attributes in the upper left side first text then drop
            gridLayoutConstraints.gridx = 0;
            gridLayoutConstraints.gridy = 0;
            gridLayoutConstraints.gridwidth = 1;    //1 column used
            gridLayoutConstraints.gridheight = 1;

            // Regular attributes go first then extra ones
            // 1st string text areas then list areas
            for (int i = 0; i < this.stringAttributesLabels.size(); i++) {
                // Only the last row of each group gets weighty 0.5, so spare height goes to those
                // rows. The FIRST_LINE_START anchor keeps each component at the top left of its
                // cell.
                if (i == (this.stringAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weighty = 0.5;
                }
                gridLayoutConstraints.gridx = 0;
                this.jPanelStringAttributesView.add(this.stringAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx = 1;
                // A new scroll pane is wrapped around the text area on every rebuild, since
                // removeAll above dropped the earlier ones. It has no horizontal bar and a
                // vertical bar only when needed.
                JScrollPane newScroll = new JScrollPane(this.textAttributes.get(i));
                newScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                newScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                newScroll.setBorder(null);
                this.jPanelStringAttributesView.add(newScroll, gridLayoutConstraints);
                // gridy keeps counting across all four groups, so regular text, regular
                // drop-downs, extra text and extra drop-downs take consecutive rows; three text
                // attributes and two drop-downs put the drop-downs in rows 3 and 4.
                gridLayoutConstraints.gridy++;
            }

            // Then add the drop down text lists
            gridLayoutConstraints.weighty = 0.0;
            for (int i = 0; i < this.dropAttributesLabels.size(); i++) {
                if (i == (this.dropAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weighty = 0.5;
                }
                gridLayoutConstraints.gridx = 0;
                this.jPanelStringAttributesView.add(this.dropAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx = 1;
                // Pairs label i with combo i, which holds only if buildExtraAttributComponents
                // made one combo for each resolvable label.
                this.jPanelStringAttributesView.add(this.dropAttributes.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridy++;
            }

            // Then add the extra string text areas
            gridLayoutConstraints.weighty = 0.0;
            for (int i = 0; i < this.stringExtraAttributesLabels.size(); i++) {
                if (i == (this.stringExtraAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weighty = 0.5;
                }
                gridLayoutConstraints.gridx = 0;
                this.jPanelStringAttributesView.add(this.stringExtraAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx = 1;
                JScrollPane newScroll = new JScrollPane(this.textExtraAttributes.get(i));
                newScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                newScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                newScroll.setBorder(null);
                this.jPanelStringAttributesView.add(newScroll, gridLayoutConstraints);
                gridLayoutConstraints.gridy++;
            }

            // Then the extra drop text lists
            gridLayoutConstraints.weighty = 0.0;
            for (int i = 0; i < this.dropExtraAttributesLabels.size(); i++) {
                if (i == (this.dropExtraAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weighty = 0.5;
                }
                gridLayoutConstraints.gridx = 0;
                this.jPanelStringAttributesView.add(this.dropExtraAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx = 1;
                this.jPanelStringAttributesView.add(this.dropExtraAttributes.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridy++;
            }

            // Value attributes in the bottom side, ordered by value, then boolean, then rate
            this.jPanelValueAttributesView.setLayout(new GridBagLayout());

            // In the value panel each attribute is a column, with its label in row 0 and its
            // widget in row 1. gridx keeps counting across groups: two value fields and one
            // checkbox put the checkbox in column 2.
            gridLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridLayoutConstraints.ipadx = 0;       //internal padding // 0 for optimal size
            gridLayoutConstraints.ipady = 0;
            gridLayoutConstraints.weightx = 0.0;
            gridLayoutConstraints.weighty = 0.5;   //request any extra vertical space
            gridLayoutConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            gridLayoutConstraints.insets = new Insets(5, 5, 5, 5);

            // Start at the upper left
            gridLayoutConstraints.gridx = 0;
            gridLayoutConstraints.gridy = 0;
            gridLayoutConstraints.gridwidth = 1;    //1 column used
            gridLayoutConstraints.gridheight = 1;

            // Regular attributes go first then extra ones
            // 1st the value
            for (int i = 0; i < this.valueAttributesLabels.size(); i++) {
                if (i == (this.valueAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weightx = 0.5;
                }
                gridLayoutConstraints.gridy = 0;
                this.jPanelValueAttributesView.add(valueAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridy = 1;
                this.jPanelValueAttributesView.add(valueAttributes.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx++;
            }

            // Then the extra values
            for (int i = 0; i < this.valueExtraAttributesLabels.size(); i++) {
                if (i == (this.valueExtraAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weightx = 0.5;
                }
                gridLayoutConstraints.gridy = 0;
                this.jPanelValueAttributesView.add(valueExtraAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridy = 1;
                this.jPanelValueAttributesView.add(valueExtraAttributes.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx++;
            }

            // Then the boolean
            gridLayoutConstraints.fill = GridBagConstraints.NONE;
            // fill NONE keeps checkboxes and rating labels at their natural size, while the value
            // fields before them stretch horizontally.
            for (int i = 0; i < this.boolAttributesLabels.size(); i++) {
                if (i == (this.boolAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weightx = 0.5;
                }
                gridLayoutConstraints.gridy = 0;
                this.jPanelValueAttributesView.add(this.boolAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridy = 1;
                this.jPanelValueAttributesView.add(this.boolAttributes.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx++;
            }

            // Then Extra boolean
            for (int i = 0; i < this.boolExtraAttributesLabels.size(); i++) {
                if (i == (this.boolExtraAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weightx = 0.5;
                }
                gridLayoutConstraints.gridy = 0;
                this.jPanelValueAttributesView.add(this.boolExtraAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridy = 1;
                this.jPanelValueAttributesView.add(this.boolExtraAttributes.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx++;
            }

            // Then the rates
            gridLayoutConstraints.fill = GridBagConstraints.NONE;

            for (int i = 0; i < this.rateAttributesLabels.size(); i++) {
                if (i == (this.rateAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weightx = 0.5;
                }
                gridLayoutConstraints.gridy = 0;
                this.jPanelValueAttributesView.add(this.rateAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridy = 1;
                this.jPanelValueAttributesView.add(this.rateAttributes.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx++;
            }

            // Then Extra Rates
            for (int i = 0; i < this.rateExtraAttributesLabels.size(); i++) {
                if (i == (this.rateExtraAttributesLabels.size() - 1)) {
                    gridLayoutConstraints.weightx = 0.5;
                }
                gridLayoutConstraints.gridy = 0;
                this.jPanelValueAttributesView.add(this.rateExtraAttributesLabels.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridy = 1;
                this.jPanelValueAttributesView.add(this.rateExtraAttributes.get(i), gridLayoutConstraints);
                gridLayoutConstraints.gridx++;
            }

            // Image attributes in the center part
            if (this.imageViewer != null) {
                // The selector is refilled with regular image names first, then extra ones, the
                // same order that actionPerformed and propertyChange search. Adding items and
                // selecting index 0 fire actionPerformed, which hands an image to the viewer. This
                // works because bottleChanged ran updateBottleFields first and imageArray is
                // already filled.
                this.jComboBottleAttributesImage.removeAllItems();
                for (int i = 0; i < this.imageList.size(); i++) {
                    this.jComboBottleAttributesImage.addItem(this.imageList.get(i));
                }
                for (int i = 0; i < this.extraImageList.size(); i++) {
                    this.jComboBottleAttributesImage.addItem(this.extraImageList.get(i));
                }
                JPanel comboPanel = new JPanel();
                comboPanel.add(this.jComboBottleAttributesImage);
                this.jPanelImageAttributesView.add(comboPanel, BorderLayout.NORTH);
                this.jPanelImageAttributesView.add(this.imageViewer, BorderLayout.CENTER);
                this.jComboBottleAttributesImage.setSelectedIndex(0);
            }

            // revalidate lays the changed children out again, and repaint clears leftovers of the
            // previous bottle's layout.
            this.jPanelBottleView.revalidate();
            this.jPanelBottleView.repaint();
        } else {
            // Without a bottle only the empty frame stays: the three attribute sub-panels are
            // cleared.
            this.jPanelStringAttributesView.removeAll();
            this.jPanelValueAttributesView.removeAll();
            this.jPanelImageAttributesView.removeAll();
            if (this.jPanelBottleView != null) {
                this.jPanelBottleView.revalidate();
                this.jPanelBottleView.repaint();
            }
        }
    }

    // Sets the visual aspect according to the edit mode of the panel
    private void updateBottleView() {

        // If the panel is missing but a bottle exists, nothing changes here.
        if (this.jPanelBottleView != null && this.curBottle != null) {
            jComboBottleType.setVisible(true);
            jLabelBottleType.setVisible(true);

            if (edit.equals(ViewMode.ADD)) {
                jButtonOK.setText("Add bottle");
            }
            if (edit.equals(ViewMode.EDIT)) {
                jButtonOK.setText("Save bottle");
            }
            if (edit.equals(ViewMode.VIEW)) {
                // In VIEW the widgets look like plain text: read-only, borderless and with the
                // panel's background; checkboxes are disabled and flat. Disabling the type combo
                // also makes actionPerformed ignore its events through the isEnabled check.
                jComboBottleType.setEnabled(false);
                jButtonCancel.setVisible(false);
                jButtonCancel.setEnabled(false);
                jButtonOK.setVisible(false);
                jButtonOK.setEnabled(false);
                for (int i = 0; i < this.stringAttributesLabels.size(); i++) {
                    this.textAttributes.get(i).setEditable(false);
                    this.textAttributes.get(i).setBorder(BorderFactory.createEmptyBorder());
                    this.textAttributes.get(i).setBackground(this.jPanelStringAttributesView.getBackground());
                }
                for (int i = 0; i < this.stringExtraAttributesLabels.size(); i++) {
                    this.textExtraAttributes.get(i).setEditable(false);
                    this.textExtraAttributes.get(i).setBorder(BorderFactory.createEmptyBorder());
                    this.textExtraAttributes.get(i).setBackground(this.jPanelStringAttributesView.getBackground());
                }
                for (int i = 0; i < this.dropAttributesLabels.size(); i++) {
                    this.dropAttributes.get(i).setEnabled(false);
                }
                for (int i = 0; i < this.dropExtraAttributesLabels.size(); i++) {
                    this.dropExtraAttributes.get(i).setEnabled(false);
                }
                for (int i = 0; i < this.valueAttributesLabels.size(); i++) {
                    this.valueAttributes.get(i).setEditable(false);
                    this.valueAttributes.get(i).setBorder(BorderFactory.createEmptyBorder());
                    this.valueAttributes.get(i).setBackground(this.jPanelValueAttributesView.getBackground());
                }
                for (int i = 0; i < this.valueExtraAttributesLabels.size(); i++) {
                    this.valueExtraAttributes.get(i).setEditable(false);
                    this.valueExtraAttributes.get(i).setBorder(BorderFactory.createEmptyBorder());
                    this.valueExtraAttributes.get(i).setBackground(this.jPanelValueAttributesView.getBackground());
                }
                for (int i = 0; i < this.boolAttributesLabels.size(); i++) {
                    this.boolAttributes.get(i).setEnabled(false);
                    this.boolAttributes.get(i).setBorderPaintedFlat(true);
                }
                for (int i = 0; i < this.boolExtraAttributesLabels.size(); i++) {
                    this.boolExtraAttributes.get(i).setEnabled(false);
                    this.boolExtraAttributes.get(i).setBorderPaintedFlat(true);
                }
                for (int i = 0; i < this.rateAttributesLabels.size(); i++) {
                    this.rateAttributes.get(i).setEditable(false);
                    this.rateAttributes.get(i).setBorder(BorderFactory.createEmptyBorder());
                    this.rateAttributes.get(i).setBackground(this.jPanelValueAttributesView.getBackground());
                }
                for (int i = 0; i < this.rateExtraAttributesLabels.size(); i++) {
                    this.rateExtraAttributes.get(i).setEditable(false);
                    this.rateExtraAttributes.get(i).setBorder(BorderFactory.createEmptyBorder());
                    this.rateExtraAttributes.get(i).setBackground(this.jPanelValueAttributesView.getBackground());
                }
                if (imageViewer != null) {
                    this.imageViewer.setEnabled(false);
                    this.imageViewer.setBorder(BorderFactory.createEmptyBorder());
                }
            } else { // ADD or EDIT
                // In ADD or EDIT a black line border and a white background mark the editable
                // fields. The type combo is enabled, so picking another type replaces curBottle
                // with a new blank bottle.
                jComboBottleType.setEnabled(true);
                jButtonCancel.setVisible(true);
                jButtonCancel.setEnabled(true);
                jButtonOK.setVisible(true);
                jButtonOK.setEnabled(true);
                for (int i = 0; i < this.stringAttributesLabels.size(); i++) {
                    this.textAttributes.get(i).setEditable(true);
                    this.textAttributes.get(i).setBorder(BorderFactory.createLineBorder(Color.black));
                    this.textAttributes.get(i).setBackground(Color.white);
                }
                for (int i = 0; i < this.stringExtraAttributesLabels.size(); i++) {
                    this.textExtraAttributes.get(i).setEditable(true);
                    this.textExtraAttributes.get(i).setBorder(BorderFactory.createLineBorder(Color.black));
                    this.textExtraAttributes.get(i).setBackground(Color.white);
                }
                for (int i = 0; i < this.dropAttributesLabels.size(); i++) {
                    this.dropAttributes.get(i).setEnabled(true);
                }
                for (int i = 0; i < this.dropExtraAttributesLabels.size(); i++) {
                    this.dropExtraAttributes.get(i).setEnabled(true);
                }
                for (int i = 0; i < this.valueAttributesLabels.size(); i++) {
                    this.valueAttributes.get(i).setEditable(true);
                    this.valueAttributes.get(i).setBorder(BorderFactory.createLineBorder(Color.black));
                    this.valueAttributes.get(i).setBackground(Color.white);
                }
                for (int i = 0; i < this.valueExtraAttributesLabels.size(); i++) {
                    this.valueExtraAttributes.get(i).setEditable(true);
                    this.valueExtraAttributes.get(i).setBorder(BorderFactory.createLineBorder(Color.black));
                    this.valueExtraAttributes.get(i).setBackground(Color.white);
                }
                for (int i = 0; i < this.boolAttributesLabels.size(); i++) {
                    this.boolAttributes.get(i).setEnabled(true);
                    this.boolAttributes.get(i).setBorderPaintedFlat(false);
                }
                for (int i = 0; i < this.boolExtraAttributesLabels.size(); i++) {
                    this.boolExtraAttributes.get(i).setEnabled(true);
                    this.boolExtraAttributes.get(i).setBorderPaintedFlat(false);
                }
                for (int i = 0; i < this.rateAttributesLabels.size(); i++) {
                    this.rateAttributes.get(i).setEditable(true);
                    this.rateAttributes.get(i).setBorder(BorderFactory.createLineBorder(Color.black));
                    this.rateAttributes.get(i).setBackground(Color.white);
                }
                for (int i = 0; i < this.rateExtraAttributesLabels.size(); i++) {
                    this.rateExtraAttributes.get(i).setEditable(true);
                    this.rateExtraAttributes.get(i).setBorder(BorderFactory.createLineBorder(Color.black));
                    this.rateExtraAttributes.get(i).setBackground(Color.white);
                }
                if (imageViewer != null) {
                    this.imageViewer.setEnabled(true);
                    this.imageViewer.setBorder(BorderFactory.createLineBorder(Color.black));
                }
            }
        } else if (this.curBottle == null) {
            // With no bottle there is nothing to add, save or discard, so the type selector and
            // both buttons are hidden.
            jComboBottleType.setVisible(false);
            jLabelBottleType.setVisible(false);
            jButtonCancel.setVisible(false);
            jButtonOK.setVisible(false);
        }

    }

    // Update view fields with bottle content
    private void updateBottleFields() {

        // Copies curBottle into the widgets. It must run after buildExtraAttributComponents so
        // that the extra widget lists match this bottle.
        if (this.curBottle != null) {
            // The image lists are recreated on each load. The images read here are what the
            // selector shows and what saveBottleFields writes back.
            this.imageArray = new ArrayList();
            this.extraImageArray = new ArrayList();
            // Selecting the bottle's own type fires actionPerformed, but there the subclass equals
            // the selected item, so no new bottle is created.
            for (int i = 0; i < this.jComboBottleType.getItemCount(); i++) {
                if (this.curBottle.getSubClass().equals(this.jComboBottleType.getItemAt(i))) {
                    this.jComboBottleType.setSelectedIndex(i);
                }
            }

            for (int i = 0; i < this.stringAttributesLabels.size(); i++) {
                // The label text is turned into the global attribute index, and a negative index
                // skips the widget. The global type list then decides between plain text and a
                // list of strings.
                int attribIndex = CellarBottle.attributeToIndex(this.stringAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    ATTRIBUTE_TYPES attribType = CellarBottle.allAttributeTypeList[attribIndex];
                    if ((attribType == ATTRIBUTE_TYPES.BIG_TEXT) || (attribType == ATTRIBUTE_TYPES.TEXT)) {
                        this.textAttributes.get(i).setText((String) this.curBottle.getAttribute(attribIndex));
                    } else {
                        // TEXT_LIST values are String arrays joined one item per line without a
                        // trailing newline: {"Merlot","Syrah"} becomes "Merlot\nSyrah", and an
                        // empty array leaves the area empty.
                        String[] stringList = (String[]) this.curBottle.getAttribute(attribIndex);
                        this.textAttributes.get(i).setText("");
                        for (int k = 0; k < stringList.length; k++) {
                            if (k == stringList.length - 1) {
                                this.textAttributes.get(i).append(stringList[k]);
                            } else {
                                this.textAttributes.get(i).append(stringList[k] + "\n");
                            }
                        }
                        // Moves the caret to the start so the scroll pane shows the first lines
                        // and not the end of the appended text.
                        this.textAttributes.get(i).select(0, 0);
                    }
                }
            }
            for (int i = 0; i < this.stringExtraAttributesLabels.size(); i++) {
                // Extra attributes resolve their index through the bottle's own
                // extraAttributeToIndex and take their types from its extra type list, not the
                // static lists.
                int attribIndex = this.curBottle.extraAttributeToIndex(this.stringExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    ATTRIBUTE_TYPES attribType = this.curBottle.getExtraAttributeTypeList()[attribIndex];
                    if ((attribType == ATTRIBUTE_TYPES.BIG_TEXT) || (attribType == ATTRIBUTE_TYPES.TEXT)) {
                        this.textExtraAttributes.get(i).setText((String) this.curBottle.getExtraAttribute(attribIndex));
                    } else {
                        String[] stringList = (String[]) this.curBottle.getExtraAttribute(attribIndex);
                        this.textExtraAttributes.get(i).setText("");
                        for (int k = 0; k < stringList.length; k++) {
                            if (k == stringList.length - 1) {
                                this.textExtraAttributes.get(i).append(stringList[k]);
                            } else {
                                this.textExtraAttributes.get(i).append(stringList[k] + "\n");
                            }
                        }
                        this.textExtraAttributes.get(i).select(0, 0);
                    }
                }
            }
            for (int i = 0; i < this.dropAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.dropAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    // The regular combos are editable, so a stored value missing from the choice
                    // list still appears as the selection.
                    this.dropAttributes.get(i).setSelectedItem(this.curBottle.getAttribute(attribIndex));
                }
            }
            for (int i = 0; i < this.dropExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.dropExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    // These combos are not editable, so a stored value missing from their list
                    // leaves the selection unchanged.
                    this.dropExtraAttributes.get(i).setSelectedItem(this.curBottle.getExtraAttribute(attribIndex));
                }
            }
            for (int i = 0; i < this.valueAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.valueAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    // The stored object becomes the field value, and the field's formatter factory
                    // decides how it is shown, for example as a currency or a percentage.
                    this.valueAttributes.get(i).setValue(this.curBottle.getAttribute(attribIndex));
                }
            }
            for (int i = 0; i < this.valueExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.valueExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    this.valueExtraAttributes.get(i).setValue(this.curBottle.getExtraAttribute(attribIndex));
                }
            }
            for (int i = 0; i < this.boolAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.boolAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    // Boolean attributes are read as Boolean and ratings as Double; a stored
                    // object of another class makes the cast throw ClassCastException.
                    this.boolAttributes.get(i).setSelected(((Boolean) this.curBottle.getAttribute(attribIndex)).booleanValue());
                }
            }
            for (int i = 0; i < this.boolExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.boolExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    this.boolExtraAttributes.get(i).setSelected(((Boolean) this.curBottle.getExtraAttribute(attribIndex)).booleanValue());
                }
            }
            for (int i = 0; i < this.rateAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.rateAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    this.rateAttributes.get(i).setRateValue(((Double) this.curBottle.getAttribute(attribIndex)).doubleValue());
                }
            }
            for (int i = 0; i < this.rateExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.rateExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    this.rateExtraAttributes.get(i).setRateValue(((Double) this.curBottle.getExtraAttribute(attribIndex)).doubleValue());
                }
            }
            if (imageViewer != null) {
                // One slot is added for each resolvable name, in imageList order, so
                // imageArray.get(i) belongs to imageList.get(i). A null slot means no image.
                for (int i = 0; i < this.imageList.size(); i++) {
                    int attribIndex = CellarBottle.attributeToIndex(this.imageList.get(i));
                    if (attribIndex >= 0) {
                        // The stored path is relative, for example "/ImageFolder/42Label.jpg". An
                        // empty string means the bottle has no image for this attribute.
                        if (!((String) this.curBottle.getAttribute(attribIndex)).isEmpty()) {
                            // No separator is inserted because the stored relative path already
                            // starts with one.
                            String imgPath = this.databasePath + this.curBottle.getAttribute(attribIndex);
                            File imgFile = new File(imgPath);
                            if (imgFile.exists()) {
                                try {
                                    BufferedImage newImage = ImageIO.read(imgFile);
                                    this.imageArray.add(newImage);
                                } catch (IOException ex) {
                                    // A read failure leaves the slot null, so a later save stores
                                    // "" for this attribute unless the user sets a new image
                                    // first.
                                    this.imageArray.add(null);
                                    JOptionPane.showMessageDialog(null, "Error loading image file from database. File might have been erased.",
                                            "Database Image loading error", JOptionPane.ERROR_MESSAGE);
                                }
                            } else {
                                // A missing file also gives a null slot, without any message.
                                this.imageArray.add(null);
                            }
                        } else {
                            this.imageArray.add(null);
                        }
                    }
                }
                for (int i = 0; i < this.extraImageList.size(); i++) {
                    int attribIndex = this.curBottle.extraAttributeToIndex(this.extraImageList.get(i));
                    if (attribIndex >= 0) {
                        if (!((String) this.curBottle.getExtraAttribute(attribIndex)).isEmpty()) {
                            String imgPath = this.databasePath + this.curBottle.getExtraAttribute(attribIndex);
                            File imgFile = new File(imgPath);
                            if (imgFile.exists()) {
                                try {
                                    BufferedImage newImage = ImageIO.read(imgFile);
                                    this.extraImageArray.add(newImage);
                                } catch (IOException ex) {
                                    this.extraImageArray.add(null);
                                    JOptionPane.showMessageDialog(null, "Error loading image file from database. File might have been erased.",
                                            "Database Image loading error", JOptionPane.ERROR_MESSAGE);
                                }
                            } else {
                                this.extraImageArray.add(null);
                            }
                        } else {
                            this.extraImageArray.add(null);
                        }
                    }
                }

            }
        }

    }

    // Updates the bottle attributes according to view
    private void saveBottleFields() {
        // Reverses updateBottleFields, writing into the same curBottle object. OK calls it only
        // after every value field has passed isEditValid.
        if (this.curBottle != null) {
            for (int i = 0; i < this.stringAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.stringAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    ATTRIBUTE_TYPES attribType = CellarBottle.allAttributeTypeList[attribIndex];
                    if ((attribType == ATTRIBUTE_TYPES.BIG_TEXT) || (attribType == ATTRIBUTE_TYPES.TEXT)) {
                        this.curBottle.setAttribute(attribIndex, this.textAttributes.get(i).getText());
                    } else {
                        // Splits one item per line. "Merlot\nSyrah\n" gives {"Merlot","Syrah"},
                        // because String.split drops trailing empty strings, and an empty area
                        // gives {""}.
                        String[] stringList = this.textAttributes.get(i).getText().split("\\n");
                        this.curBottle.setAttribute(attribIndex, stringList);
                    }
                }
            }
            for (int i = 0; i < this.stringExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.stringExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    ATTRIBUTE_TYPES attribType = this.curBottle.getExtraAttributeTypeList()[attribIndex];
                    if ((attribType == ATTRIBUTE_TYPES.BIG_TEXT) || (attribType == ATTRIBUTE_TYPES.TEXT)) {
                        this.curBottle.setExtraAttribute(attribIndex, this.textExtraAttributes.get(i).getText());
                    } else {
                        String[] stringList = this.textExtraAttributes.get(i).getText().split("\\n");
                        this.curBottle.setExtraAttribute(attribIndex, stringList);
                    }
                }
            }
            for (int i = 0; i < this.dropAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.dropAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    // For the editable regular combos this can be text the user typed instead of a
                    // listed choice.
                    this.curBottle.setAttribute(attribIndex, this.dropAttributes.get(i).getSelectedItem());
                }
            }
            for (int i = 0; i < this.dropExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.dropExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    this.curBottle.setExtraAttribute(attribIndex, this.dropExtraAttributes.get(i).getSelectedItem());
                }
            }
            for (int i = 0; i < this.valueAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.valueAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    ATTRIBUTE_TYPES attribType = CellarBottle.allAttributeTypeList[attribIndex];
                    // INT and YEAR fields have the value class Integer from buildFormatFactory;
                    // other value fields are read as Double, and a percentage is stored as its
                    // fraction, for example 0.13.
                    if ((attribType == ATTRIBUTE_TYPES.VALUE_INT) || (attribType == ATTRIBUTE_TYPES.VALUE_YEAR)) {
                        this.curBottle.setAttribute(attribIndex, ((Integer) this.valueAttributes.get(i).getValue()).intValue());
                    } else {
                        this.curBottle.setAttribute(attribIndex, ((Double) this.valueAttributes.get(i).getValue()).doubleValue());
                    }
                }
            }
            for (int i = 0; i < this.valueExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.valueExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    ATTRIBUTE_TYPES attribType = this.curBottle.getExtraAttributeTypeList()[attribIndex];
                    if ((attribType == ATTRIBUTE_TYPES.VALUE_INT) || (attribType == ATTRIBUTE_TYPES.VALUE_YEAR)) {
                        this.curBottle.setExtraAttribute(attribIndex, ((Integer) this.valueExtraAttributes.get(i).getValue()).intValue());
                    } else {
                        this.curBottle.setExtraAttribute(attribIndex, ((Double) this.valueExtraAttributes.get(i).getValue()).doubleValue());
                    }
                }
            }
            for (int i = 0; i < this.boolAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.boolAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    // The checkbox state is autoboxed to a Boolean, the same class that
                    // updateBottleFields casts back when loading.
                    this.curBottle.setAttribute(attribIndex, this.boolAttributes.get(i).isSelected());
                }
            }
            for (int i = 0; i < this.boolExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.boolExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    this.curBottle.setExtraAttribute(attribIndex, this.boolExtraAttributes.get(i).isSelected());
                }
            }
            for (int i = 0; i < this.rateAttributesLabels.size(); i++) {
                int attribIndex = CellarBottle.attributeToIndex(this.rateAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    // The rating is stored as a double, matching the Double cast used when
                    // loading.
                    this.curBottle.setAttribute(attribIndex, this.rateAttributes.get(i).getRateValue());
                }
            }
            for (int i = 0; i < this.rateExtraAttributesLabels.size(); i++) {
                int attribIndex = this.curBottle.extraAttributeToIndex(this.rateExtraAttributesLabels.get(i).getText());
                if (attribIndex >= 0) {
                    this.curBottle.setExtraAttribute(attribIndex, this.rateExtraAttributes.get(i).getRateValue());
                }
            }
            if (imageViewer != null) {
                for (int i = 0; i < this.imageList.size(); i++) {
                    int attribIndex = CellarBottle.attributeToIndex(this.imageList.get(i));
                    if (attribIndex >= 0) {
                        // Each non-null image is written again on every save, even if it did not
                        // change. A null slot stores "" so that updateBottleFields later finds no
                        // image.
                        if (this.imageArray.get(i) != null) {
                            // The file name joins the bottle ID and the attribute name. For
                            // example, ID 42 and attribute "Label" give
                            // "<databasePath>/ImageFolder/42Label.jpg".
                            String imgPath = this.databasePath + File.separator + "ImageFolder" + File.separator + this.curBottle.getBtleID().toString() + this.imageList.get(i) + ".jpg";
                            File newImageFile = new File(imgPath);
                            try {
                                // The image is encoded as JPEG. If an earlier file has the same
                                // name, this write replaces it.
                                ImageIO.write(this.imageArray.get(i), "jpeg", newImageFile);
                            } catch (IOException ex) {
                                JOptionPane.showMessageDialog(null, "Error saving image file to database folder.",
                                        "Database Image saving error", JOptionPane.ERROR_MESSAGE);
                            }
                            // Only the part starting at "/ImageFolder/" is stored in the bottle.
                            // updateBottleFields puts databasePath in front of it again when
                            // loading.
                            this.curBottle.setAttribute(attribIndex, File.separator + "ImageFolder" + File.separator + this.curBottle.getBtleID().toString() + this.imageList.get(i) + ".jpg");
                        } else {
                            this.curBottle.setAttribute(attribIndex, "");
                        }
                    }
                }
                for (int i = 0; i < this.extraImageList.size(); i++) {
                    int attribIndex = this.curBottle.extraAttributeToIndex(this.extraImageList.get(i));
                    if (attribIndex >= 0) {
                        if (this.extraImageArray.get(i) != null) {
                            // Extra images follow the same naming scheme, with the extra attribute
                            // name after the bottle ID.
                            String imgPath = this.databasePath + File.separator + "ImageFolder" + File.separator + this.curBottle.getBtleID().toString() + this.extraImageList.get(i) + ".jpg";
                            File newImageFile = new File(imgPath);
                            try {
                                ImageIO.write(this.extraImageArray.get(i), "jpeg", newImageFile);
                            } catch (IOException ex) {
                                JOptionPane.showMessageDialog(null, "Error saving image file to database folder.",
                                        "Database Image saving error", JOptionPane.ERROR_MESSAGE);
                            }
                            this.curBottle.setExtraAttribute(attribIndex, File.separator + "ImageFolder" + File.separator + this.curBottle.getBtleID().toString() + this.extraImageList.get(i) + ".jpg");
                        } else {
                            this.curBottle.setExtraAttribute(attribIndex, "");
                        }
                    }
                }
            }
        }
    }

    // When the bottle to be viewed changes
    public void bottleChanged(CellarBottle bottleToView) {

        // Main entry for showing another bottle; null is accepted and empties the view. The steps
        // run in a fixed order: extra widgets, then field values, then editability, then layout,
        // because each step reads what the one before built.
        this.curBottle = bottleToView;
        this.buildExtraAttributComponents();
        this.updateBottleFields();
        this.updateBottleView();
        this.buildBottleView();
    }

    ///////////////////////
    /* Event Management */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Dispatches on the event source. Any source other than the four components registered
        // here throws UnsupportedOperationException.
        Object src = ae.getSource();

        if (src == jComboBottleType) {
            // The isEnabled check limits type changes to ADD and EDIT. The subclass comparison
            // stops the selection made by updateBottleFields from creating a new bottle. A real
            // change shows a blank bottle of the new type, while oldBottle stays untouched so
            // Discard can still return to it.
            if (this.jComboBottleType.isEnabled() && !this.curBottle.getSubClass().equals(this.jComboBottleType.getSelectedItem())) {
                if (WineCellarBottle.WINECELLARBOTTLE.equalsIgnoreCase((String) jComboBottleType.getSelectedItem())) {
                    this.bottleChanged(new WineCellarBottle());
                } else if (SpiritCellarBottle.SPIRITCELLARBOTTLE.equalsIgnoreCase((String) jComboBottleType.getSelectedItem())) {
                    this.bottleChanged(new SpiritCellarBottle());
                }
            }
        } else if (src == jButtonCancel) { // Discard button
            // Switching to VIEW first means bottleChanged makes the fields read-only, and VIEW
            // takes no backup in setEdit. Reloading oldBottle then refills every widget from its
            // values, which were never overwritten because saveBottleFields did not run.
            this.setEdit(ViewMode.VIEW);
            this.bottleChanged(this.oldBottle);
            for (int i = 0; i < this.valueAttributesLabels.size(); i++) {
                // Clears the red marking that focusLost puts on invalid regular value fields.
                this.valueAttributes.get(i).setForeground(Color.BLACK);
            }
        } else if (src == jButtonOK) {
            // make sure all fields are valid before continuing
            for (int i = 0; i < this.valueAttributesLabels.size(); i++) {
                // The regular and the extra value fields are checked before anything is deleted
                // or saved. One invalid field stops the whole save.
                if (!this.valueAttributes.get(i).isEditValid()) { // If the value is not valid
                    JOptionPane.showMessageDialog(null, "Some values are invalid. Please correct values or discard.",
                            "Incorrect values", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            for (int i = 0; i < this.valueExtraAttributesLabels.size(); i++) {
                if (!this.valueExtraAttributes.get(i).isEditValid()) {
                    JOptionPane.showMessageDialog(null, "Some values are invalid. Please correct values or discard.",
                            "Incorrect values", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // If we are in edit mode and we actually changed something, we have to check for deleting old images
            if (this.edit.equals(ViewMode.EDIT) && !this.oldBottle.equals(this.curBottle)) {
                // Regular image attributes are found by turning each name of modifAttributeList
                // into its global index and checking its type.
                for (int i = 0; i < CellarBottle.modifAttributeList.length; i++) {
                    int attribIndex = CellarBottle.attributeToIndex(CellarBottle.modifAttributeList[i]);
                    if (attribIndex >= 0) {
                        ATTRIBUTE_TYPES attribType = CellarBottle.allAttributeTypeList[attribIndex];
                        if (attribType == ATTRIBUTE_TYPES.IMAGE_PATH) {
                            String imgPath = this.databasePath + this.oldBottle.getAttribute(attribIndex);
                            File imgFile = new File(imgPath);
                            if (imgFile.exists()) {
                                imgFile.delete();
                            }
                        }
                    }
                }
                // Extra image attributes are found by position in oldBottle's parallel extra name
                // and type arrays.
                for (int i = 0; i < this.oldBottle.getExtraAttributeList().length; i++) {
                    ATTRIBUTE_TYPES attribType = this.oldBottle.getExtraAttributeTypeList()[i];
                    if (attribType == ATTRIBUTE_TYPES.IMAGE_PATH) {
                        String imgPath = this.databasePath + this.oldBottle.getExtraAttribute(i);
                        File imgFile = new File(imgPath);
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                    }
                }
            }
            // After saving, ADD reports fireBottleAdded and any other mode fireBottleChanged;
            // listeners receive curBottle holding the widget values and relative image paths.
            this.saveBottleFields();
            if (this.edit.equals(ViewMode.ADD)) {
                this.fireBottleAdded();
            } else { // Edit mode
                this.fireBottleChanged();
            }
            // Back in VIEW the fields turn read-only and keep showing the saved bottle; VIEW takes
            // no new backup.
            this.setEdit(ViewMode.VIEW);
        } else if (src == jComboBottleAttributesImage) {
            // The selected name is searched in imageList, then in extraImageList, and the matching
            // image, possibly null, goes to the viewer. If a regular and an extra attribute share
            // a name, the regular one wins.
            for (int i = 0; i < this.imageList.size(); i++) {
                if (this.imageList.get(i).equals(this.jComboBottleAttributesImage.getSelectedItem())) {
                    this.imageViewer.setImage(this.imageArray.get(i));
                    return;
                }
            }
            for (int i = 0; i < this.extraImageList.size(); i++) {
                if (this.extraImageList.get(i).equals(this.jComboBottleAttributesImage.getSelectedItem())) {
                    this.imageViewer.setImage(this.extraImageArray.get(i));
                    return;
                }
            }
        } else {
            throw new UnsupportedOperationException("Action is not supported yet.");
        }
    }

    /**
     * Receives the "image" property registered in buildAttributComponents. This is the only path
     * by which a new image from the viewer reaches imageArray or extraImageArray, which
     * saveBottleFields later writes to disk.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        Object src = pce.getSource();

        // The viewer reports a new image under the property "image". It is stored in the slot of
        // the selected name, looked up in imageList first, then in extraImageList.
        if ((src == this.imageViewer) && ("image".equals(pce.getPropertyName()))) {
            for (int i = 0; i < this.imageList.size(); i++) {
                if (this.imageList.get(i).equals(this.jComboBottleAttributesImage.getSelectedItem())) {
                    this.imageArray.set(i, (BufferedImage) pce.getNewValue());
                    return;
                }
            }
            for (int i = 0; i < this.extraImageList.size(); i++) {
                if (this.extraImageList.get(i).equals(this.jComboBottleAttributesImage.getSelectedItem())) {
                    this.extraImageArray.set(i, (BufferedImage) pce.getNewValue());
                    return;
                }
            }
        }

    }

    /**
     * Nothing happens on focus gain; validity colouring happens only when focus leaves a field.
     */
    @Override
    public void focusGained(FocusEvent fe) {
    }

    @Override
    public void focusLost(FocusEvent fe) {
        Object src = fe.getSource();
        // Only plain JFormattedTextField sources match this exact class check. Invalid text turns
        // red and stays red until a later focus loss with valid text, or until Discard resets the
        // regular fields.
        if (src.getClass() == JFormattedTextField.class) {
            if (((JFormattedTextField) src).isEditValid()) {
                ((JFormattedTextField) src).setForeground(Color.BLACK);
            } else {
                ((JFormattedTextField) src).setForeground(Color.RED);
            }
        }
    }

    //////////////////////////
    /* ListenerManagement */

    // add a listener to the list
    public void addBottleListener(BottleListener listener) {
        // Listeners are stored under the BottleListener class key, the same key the fire methods
        // use to fetch them.
        listeners.add(BottleListener.class, listener);
    }

    // remove a listener from the list
    public void removeBottleListener(BottleListener listener) {
        listeners.remove(BottleListener.class, listener);
    }

    /**
     * Each listener gets its own event carrying the same curBottle reference. OK calls this after
     * saveBottleFields when the mode was ADD.
     */
    public void fireBottleAdded() {
        BottleListener[] bottleListenerList = listeners.getListeners(BottleListener.class);
        for (BottleListener listener : bottleListenerList) {
            listener.bottleAdded(new BottleAddedEvent(this, this.curBottle));
        }
    }

    /**
     * Uses the same event class as fireBottleAdded but calls each listener's bottleChanged. OK
     * calls this after a save in EDIT.
     */
    public void fireBottleChanged() {
        BottleListener[] bottleListenerList = listeners.getListeners(BottleListener.class);
        for (BottleListener listener : bottleListenerList) {
            listener.bottleChanged(new BottleAddedEvent(this, this.curBottle));
        }
    }

    //* Attributes *//
    public enum ViewMode {
        /**
         * VIEW shows fields read-only. EDIT changes the shown bottle in place. ADD starts from a
         * new blank bottle of the selected type.
         */
        VIEW, EDIT, ADD;
    }

    /**
     * jPanelBottleView is the host panel passed in from outside; the other panels are created in
     * initComponents and placed in it by buildGeneralView.
     */
    private JPanel jPanelBottleViewTop, jPanelBottleViewBottom, jPanelBottleViewAttributes,
            jPanelStringAttributesView, jPanelValueAttributesView, jPanelImageAttributesView, jPanelBottleView;

    private JLabel jLabelBottleType;

    /**
     * The first combo picks the bottle type; the second picks which image attribute the shared
     * viewer shows.
     */
    private JComboBox jComboBottleType, jComboBottleAttributesImage;

    // Attribute View grouped by type
    private ArrayList<JLabel> stringAttributesLabels, valueAttributesLabels, stringExtraAttributesLabels,
            valueExtraAttributesLabels, dropAttributesLabels, dropExtraAttributesLabels, boolAttributesLabels,
            boolExtraAttributesLabels, rateAttributesLabels, rateExtraAttributesLabels;
    /**
     * The widget lists run parallel to the label lists of the same group, pairing by index.
     */
    private ArrayList<JTextArea> textAttributes, textExtraAttributes;
    private ArrayList<JFormattedTextField> valueAttributes, valueExtraAttributes;
    private ArrayList<JComboBox> dropAttributes, dropExtraAttributes;
    private ArrayList<JCheckBox> boolAttributes, boolExtraAttributes;
    private ArrayList<RatingLabel> rateAttributes, rateExtraAttributes;

    // Image information
    private ArrayList<String> imageList, extraImageList;
    /**
     * Stays null when no image attribute exists; several methods skip all image handling in that
     * case.
     */
    private ImagePanel imageViewer;
    /**
     * Images in memory, parallel to imageList and extraImageList. A null entry means no image and
     * is saved as an empty path.
     */
    private ArrayList<BufferedImage> imageArray, extraImageArray;

    // Buttons
    private JButton jButtonCancel, jButtonOK;

    /**
     * Current mode, starting as VIEW in every constructor and changed only through setEdit.
     */
    private ViewMode edit;

    /**
     * Registered BottleListeners, notified by fireBottleAdded and fireBottleChanged after OK saves
     * the bottle.
     */
    private EventListenerList listeners;
}
