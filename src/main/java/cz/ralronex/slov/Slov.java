/*
 * Builds and drives a Swing dictionary window in which a table of word rows backed by a
 * WordIndexModel and an HTML detail pane share one CardLayout panel, surrounded by a search field,
 * side navigation buttons and a menu bar. The constructor opens the model (running a CreateDB
 * dialog and retrying once on CodePageException), lays out the components, restores saved
 * settings, installs renderers and localized text, then sizes the window and disposes the owner
 * window it was given. Searches, keys, clicks and buttons all funnel into selectTop,
 * selectCentered, selectBottom and showDetailAt, which scroll the table and ask the model which
 * row or word to show. Whether the table or the detail card is active is read only from the detail
 * toggle button's selected state. Clipboard mode runs a ClipboardWatcher thread and, through
 * window activation events and the ignoreActivation flag, iconifies the window whenever it loses
 * focus. On close, settings go back through AppSettings before the process exits.
 */
package cz.ralronex.slov;

import app.text.CodePageException;
import app.text.Codec;
import app.text.Defaults;
import app.text.HelpFrame;
import app.text.ClipboardWatcher;
import app.text.AppUtils;
import app.text.ButtonBevelBorder;
import app.text.AppSettings;
import app.text.SlovTask;
import app.text.LookAndFeelManager;
import app.text.LocaleProvider;
import app.text.WordIndexModel;
import app.text.SplashWindow;
import app.text.AboutDialog;
import cz.ralronex.slov.createDB.CreateDB;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellRenderer;

/**
Hlavní aplikace
*/
public class Slov
extends javax.swing.JFrame
implements LocaleProvider  {

    /** Aktuální verze programu */
    public static String version = "1.00c";

    /**
     * Locales offered through getLocales for the LocaleProvider interface; four come from Defaults
     * constants and the Ukrainian one is built here with the same language and country codes that
     * applyUkrainianLocale uses.
     */
    static private final Locale[] locales = {
        Defaults.ENGLISH,
        Defaults.CZECH,
        Defaults.GERMAN,
        Defaults.RUSSIAN,
        new Locale("uk","UA")
    };

    /**
     * Row model shared by the table, both renderers and every navigation method; it is assigned
     * inside the constructor's try block, so if it cannot be built even after the CreateDB retry,
     * the outer catch ends the process and no other method ever sees it unset.
     */
    public WordIndexModel tableModel;

    /**
     * While true, losing focus in clipboard mode iconifies the window; both about dialogs set it
     * false for as long as they are shown so that their own focus change does not minimize the
     * main window, and set it back to true afterwards.
     */
    private boolean ignoreActivation=true;
    /**
     * Stays null until clipboard mode is first switched on; each switch-on creates and starts a
     * new watcher thread, and the field keeps only the latest one, which is the one stopped,
     * suppressed or released.
     */
    public ClipboardWatcher clipboardWatcher=null;
    /**
     * Supplies localized strings and holds the current locale, which saveSettings writes back.
     */
    private Defaults translator;
    /**
     * Set when a character typed in the table or detail pane is redirected into the search field,
     * so the field's focus handler does not select all and overwrite that character; cleared when
     * the field loses focus, so normal tabbing in selects all again.
     */
    private boolean keyTyping=false;

    /**
     * Sort menu markers: selectedIcon goes on the item matching the model's sort position,
     * emptyIcon on the others; both must be loaded before updateSortIcons first runs.
     */
    private ImageIcon
       selectedIcon,
       emptyIcon;

    /**
     * Runnable posted to the event queue by scheduleQuickSearch; it is constructed with this
     * window.
     */
    private SlovTask searchTask;

    /**
     * Kept as a field so onChangeAppearance can refresh it, since renderers are not part of the
     * window's component tree.
     */
    public HeaderRenderer headerRenderer;

    /**
     * Created at the very start of the constructor because initComponents and both renderers read
     * them.
     */
    public Font
       bodyFont,
       buttonFont;

    /** Zajisti nastaveni z posledni relace */
    private AppSettings settings=new AppSettings("peki","PEKI dictionary release "+version);

    /**
     * Field initialisers run in order before the constructor body, so settings already exists when
     * its saved look-and-feel name is read here.
     */
    private LookAndFeelManager session=new LookAndFeelManager(settings.getLookAndFeel());

    /** Vytvori nove okno a centruje ho do dane velikosti;
     * vlastnici okno je nasledne zavreno */
    public Slov(Window owner) {

        // Created before anything else so that quick search has its task ready as soon as the
        // components exist.
        searchTask = new SlovTask(this);
        System.err.println("Window OS: "+ AppUtils.isWindows());

        // Windows gets SansSerif and Default, other systems Lucida Sans; the fonts must exist
        // before initComponents, which applies them to the search field, detail pane and buttons.
        bodyFont = new Font(AppUtils.isWindows()?"SansSerif":"Lucida Sans",Font.PLAIN,13);
        buttonFont = new Font(AppUtils.isWindows()?"Default":"Lucida Sans",Font.BOLD,12);

        try {
            // Any exception from here through window sizing lands in the catch block below, which
            // shows its message and exits with status -1.
            AppUtils.checkCodepages();

            // Apply Look and Feel
            session.refreshComponent(this);

            // The window icon is loaded relative to this class through loadIcon.
            this.setIconImage(loadIcon("dict00.gif").getImage());

            // A CodePageException from the first attempt opens the CreateDB dialog, waits for it
            // to close, then builds the model once more with the same argument; a second failure
            // is not caught here and falls through to the fatal handler.
            try {
                // Open the table model
                tableModel=new WordIndexModel(this,591236217025L);
            } catch (CodePageException e) {
                System.err.println("PEKI error: "+ e.getMessage());
                CreateDB dialog = new CreateDB(this);
                dialog.showAndWait();
                tableModel=new WordIndexModel(this,591236217025L);
            }

            // Create a structure
            initComponents();
            // Must follow initComponents because it changes column widths in the table's column
            // model and hides a menu item, both created there.
            hideSecondColumn();
            // restoreSettings calls setNavigationVisible, which touches buttons made in
            // initComponents, so the order of these three calls matters.
            restoreSettings();

            // Other components initalization ....
            resultScroll.getVerticalScrollBar().addMouseListener( new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // The click height is tested against the scrollbar's width, which marks a
                    // square of that size at each end of the bar. Example: width 16 and height 300
                    // means y above 284 asks the model to move from the last row and then selects
                    // at the top, while y below 16 asks it to move from row 0 and selects at the
                    // bottom; clicks in between do nothing here.
                    int scrollWidth = resultScroll.getVerticalScrollBar().getWidth();
                    int scrollHeight = resultScroll.getVerticalScrollBar().getHeight();
                    if (e.getY()>scrollHeight-scrollWidth) {
                        // bottom
                        selectTop( tableModel.selectRow(tableModel.getRowCount()-1,0) );
                    } else if (e.getY()< scrollWidth) {
                        // top
                        selectBottom( tableModel.selectRow(0,0) );
                    }
                }
            });

            // headerRenderer
            headerRenderer = new HeaderRenderer(this);

            // With single selection the first selected row is the only one, which selectedRowIndex
            // relies on.
            resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // onChangeAppearance fetches the renderer through the same key.
            resultTable.setDefaultRenderer(Object.class ,new ColoredCellRenderer());
            // The header renderer draws the translated column names and the sort arrow, both read
            // from the model.
            resultTable.getTableHeader().setDefaultRenderer(headerRenderer);
            tableModel.addHeaderListener(resultTable);
            // Starts with row 0 selected, replacing any earlier selection, so the detail view and
            // keyboard navigation have a row to work from.
            resultTable.changeSelection(0,-1,false,false);

            // Both icons must be loaded before updateSortIcons, which puts them on the three sort
            // menu items.
            selectedIcon=loadIcon("pointer3.gif");
            emptyIcon=AppUtils.loadPictureIcon("l_empty.gif");
            updateSortIcons();

            // Translation support
            translator=new Defaults(this,false);
            translator.setLocaleListener(null);
            // applyLocale translates the table headers and the sort item texts, so it needs the
            // model and initComponents to have run; the saved locale is applied on every start.
            applyLocale(settings.getLocale());

            // Window size and centering detection
            Dimension size=settings.getWindowSize();
            Point location=settings.getWindowPos();
            // With no saved position the window is sized and centred on screen; otherwise pack
            // lays out the components first and then the saved size and position override the
            // packed ones.
            if (location==null) {
                AppUtils.sizeAndCenter(this,size.width,size.height);
            } else {
                // size and position detection
                pack();
                setSize(size);
                setLocation(location);
            }

        } catch (Exception e) {
            // Fatal error handling
            String msg=e.getLocalizedMessage();
            // Falls back to the exception's class name when it has no message, so the fatal dialog
            // never shows empty text.
            if (msg==null || msg.length()==0)
                msg=e.getClass().getName();
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, msg, "INFO", JOptionPane.INFORMATION_MESSAGE);
            // Ends the process with a non-zero status after the user closes the message dialog;
            // nothing below runs on this path.
            System.exit(-1);
        }

        // Close the owning window
        owner.dispose();
        // The owner (the splash window in main) has just been disposed, which happens only on the
        // success path since the fatal handler exits first; focus goes to the table so arrow keys
        // and typing work at once.
        resultTable.requestFocus();
    } // main constructor

    /** Database file */
    public static File getDatabaseFile() {
        // Resolved by AppUtils from the name passed here in its settings location.
        return AppUtils.getNamedSettingsFile("peki_ac.db");
    }

    /***********************************/
    /**** Vlastni implementace metod ***/
    /***********************************/

    /**
    Vypise detail aktualniho radku.
    */
    private void showSelectedDetail() {
        // Shows the HTML that the model returns for the selected row (row 0 when nothing is
        // selected) and moves the caret to the start of the text.
        htmlPane.setText(  tableModel.getWord(selectedRowIndex()) );
        htmlPane.select(0,0);
    }

    /**
    Vypise detail na zadanou pozici
    */
    private void showDetailAt(byte position) {
        // The byte code goes straight to the model's nextWord; in this class selectRow passes 4,
        // onNextGroup passes 2 and onPreviousGroup passes 3.
        htmlPane.setText(  tableModel.nextWord(position) );
        htmlPane.select(0,0);
    }

    /**
    Presune zvoleny radek na horni pozici
    */
    public void selectTop(int row) {
        // Scrolls the viewport to its top before selecting; JTable's changeSelection scrolls
        // further only if the row is still out of view, so rows near the start of the model end up
        // at the top edge.
        JScrollBar scrollBar = resultScroll.getVerticalScrollBar();
        scrollBar.setValue(scrollBar.getMinimum());
        resultTable.changeSelection(row,-1, false,false);
        resultTable.repaint();
    }

    /**
    Presune zvoleny radek na selekci na stred
    */
    public void selectCentered(int row) {
        // Centres the viewport over the table before selecting the row.
        JScrollBar scrollBar = resultScroll.getVerticalScrollBar();
        // Extend parametr je zaokrouhlen smerem nahoru, nikoli dolu
        // proto k hodnote Extend +1
        int extend = scrollBar.getModel().getExtent()+1;
        // Example: minimum 0, maximum 1000, extent 299 gives extend 300 and value (1000 + 0 - 300)
        // / 2 = 350, so the visible band 350 to 650 sits in the middle of the range.
        scrollBar.setValue((scrollBar.getMaximum()+scrollBar.getMinimum()-extend)/2);
        resultTable.changeSelection(row,-1, false,false);
        resultTable.repaint();
    }

    /**
    Presune zvoleny radek na spodni stranu
    */
    public void selectBottom(int row) {
        JScrollBar scrollBar = resultScroll.getVerticalScrollBar();
        // The scrollbar model clamps the value to maximum minus extent, so this shows the last
        // rows of the table, after which the selected row is scrolled into view if needed.
        scrollBar.setValue(scrollBar.getMaximum());
        resultTable.changeSelection(row,-1, false,false);
        resultTable.repaint();
    }

    /**
    Vrati index radku podle selekce aktivni polozky
    */
    public int selectedRowIndex() {
        // Falls back to row 0 when nothing is selected, so callers always get a valid index while
        // the table has rows.
        return  resultTable.getSelectedRows().length < 1 ?
            0 : resultTable.getSelectedRows()[0];
    }

    /**
    Nastavi search text, vyhleda ho a zobrazi okno v popredi.
    */
    public void showSearchWindow(String msg, Object source) {
        // The search runs before the window is shown; setState NORMAL undoes the ICONIFIED state
        // that onWindowDeactivated sets in clipboard mode, and toFront raises it over other
        // windows.
        searchField.setText(msg);
        searchAndFocus(null);
        this.show();
        this.setState(Frame.NORMAL);
        this.toFront();
    }

    /**
    Aplikuje zadanou lokalizaci na vsechny objekty vcetne modelu tabulky a menu
    */
    private void applyLocale(Locale locale) {
        // Defaults.resolveLocale decides which locale is actually used for the requested one; the
        // model's header names change in translateHeaders, so the table header must be repainted
        // to show them.
        this.translator.setLocale(Defaults.resolveLocale(this, locale));
        tableModel.translateHeaders(this.translator);
        resultTable.getTableHeader().repaint();
        // Each sort item text is the sort_by string plus a space plus that column's header string,
        // so the menu follows the chosen language.
        String prefix = this.translator.getString("sort_by") + " ";
        this.englishSortItem.setText( prefix + this.translator.getString("header_en"));
        this.pronunciationSortItem.setText( prefix + this.translator.getString("header_sp"));
        this.czechSortItem.setText( prefix + this.translator.getString("header_cz"));
    }

    /**
    Zpristupni zadanou polozku dle logiky aktivniho zpusobu zobrazeni.
    */
    public void selectRow(int index) {
        // In detail mode the index is not used: the model is asked for the word with code 4
        // instead of moving the table selection; the header repaint refreshes the sort arrow,
        // which HeaderRenderer reads from the model.
        if (isDetailMode()) showDetailAt((byte) 4);
        else selectCentered( index);
        // Repaint sort icon
        resultTable.getTableHeader().repaint();
    }

    /**
    Vrati, zda je aktivni zobrazeni detailu
    */
    public final boolean isDetailMode() {
        // The detail toggle's selected state is the only record of which card is active; handlers
        // set it first and then call onDetailToggled.
        return detailButton.isSelected();
    }

    /**
    Aktualni fokus na aktivni komponentu pohledu
    */
    public void focusActivePane() {
        // Keeps keyboard focus on whichever card is visible, so the matching key handler receives
        // the next key.
        if (isDetailMode()) htmlPane.requestFocus();
        else resultTable.requestFocus();
    }

    /** Skryje druhy sloupec dle zadaneho modelu */
    private void hideSecondColumn() {
        // When the model reports isReady, column 1 is collapsed to zero width and its sort item
        // hidden; the column stays in the model, so the model indexes 0 to 2 used by the renderers
        // and sort code do not shift.
        if (tableModel.isReady()) { // Hide the pronunciation option
            resultTable.getColumnModel().getColumn(1).setMinWidth(0);
            resultTable.getColumnModel().getColumn(1).setMaxWidth(0);
            pronunciationSortItem.setVisible(false);
        }
    }

    /** Ctrl+V / Ctrl+Insert: vlozi text ze schranky do vyhledavaciho pole a vyhleda ho */
    private boolean handlePaste(KeyEvent e) {
        // Counts only when the modifiers equal exactly CTRL_MASK, so Ctrl+Shift+V or Ctrl+Alt+V
        // are not treated as a paste here.
        boolean result = e.getModifiers()==KeyEvent.CTRL_MASK
            && (e.getKeyCode() == KeyEvent.VK_V || e.getKeyCode()==KeyEvent.VK_INSERT);
        if (result) {
            // Consuming the event stops the table, pane or field from also handling the key.
            e.consume();
            // Clearing first makes the paste replace the whole field instead of inserting at the
            // caret.
            searchField.setText("");
            searchField.paste();
            String field = searchField.getText();
            // Newlines become spaces and a leading whitespace character triggers a trim of both
            // ends. Example: a clipboard holding a newline, two spaces, word, newline becomes
            // three spaces, word, space, and then just word; text starting with a letter is left
            // untrimmed here and is trimmed later by searchFor.
            if (field.indexOf('\n')>=0) field = field.replace('\n',' ');
            if (field.length()>0 && Character.isWhitespace(field.charAt(0))) field = field.trim();
            searchField.setText(field);
            searchAndFocus(null);
        }
        // Returns true when the key was a paste, letting the table and pane handlers skip their
        // own key logic.
        return result;
    }

    /***********************/
    /*** Event handling ****/
    /***********************/

    /** Navesti aktualni sort masku */
    public void updateSortIcons() {
        // Positions 0, 1 and 2 mean English, pronunciation and Czech, the same indexes
        // onSortChanged passes to the model.
        int position=tableModel.getPosition();
        englishSortItem.setIcon(  position == 0 ? selectedIcon : emptyIcon );
        pronunciationSortItem.setIcon(  position == 1 ? selectedIcon : emptyIcon );
        czechSortItem.setIcon(    position == 2 ? selectedIcon : emptyIcon );
    }

    /**
    Pocet viditelnych linek
    */
    public int visibleRowCount() {
        // Divides the scrollbar's height by the height of the first row's cell rectangle, spacing
        // included, and truncates; example: 300 / 16 = 18.75 gives 18 rows per page step.
        return (int)(
             resultScroll.getVerticalScrollBar().getHeight()/resultTable.getCellRect(0,0,true).getHeight());
    }

    /** Poskytnuti session informaci */
    public LookAndFeelManager getSession() {
        return session;
    }

    /** Poskytnuti ikony */
    public ImageIcon loadIcon(String icon) {
        // Resources are looked up relative to this class.
        return AppUtils.loadIcon(icon, this.getClass());
    }

    /** Schedule the quick search */
    public void scheduleQuickSearch() {
        // Only runs while the Quick Search item is checked; invokeLater defers the search until
        // after the current key event, by which time the field's text already holds the typed
        // character.
        if (quickSearchItem.isSelected())
            javax.swing.SwingUtilities.invokeLater(searchTask);
    }

    /** Search for a field */
    public void searchFromField() {
       searchFor(searchField.getText().trim());
    }

    /** Hledej dany vyraz a nastav aktivni fokus na nejblizsi hodnotu */
    public void searchFor(String src) {
        // Empty or all-blank input does nothing, so the selection and detail stay as they were.
        src = src.trim();
        if (src.length()==0) return;
        // fire search
        selectCentered(tableModel.searchWord(src));
        // The model's searchWord returns the row to centre; in detail mode the detail pane is then
        // refilled from that new selection.
        if (isDetailMode()) showSelectedDetail();
    }

    /* Obnoveni nastaveni */
    private void restoreSettings() {
        // Obnoveni nekterych nastaveni
        hideNavItem.setSelected( settings.isHideButtons() );
        // Calls the menu handler directly with a null event to apply the restored value to the
        // buttons.
        onHideNavToggled(null);
    }

    /* Ulozeni nastaveni */
    private void saveSettings() {

        // Persists quick search, the look-and-feel name, navigation visibility, window geometry
        // and locale; the clipboard mode is not among them, so it always starts off.
        settings.setQuickSearch(quickSearchItem.isSelected());
        settings.setLookAndFeel(session.getCurrentName());
        settings.setHideButtons( hideNavItem.isSelected() );
        settings.saveWindowState(this);
        settings.setLocale( translator.getLocale() );
        settings.isValid();

    }

    /* Set visibility of navigation buttons */
    private void setNavigationVisible(boolean value) {
        // The bottom clipboard checkbox is shown exactly when the side controls are hidden, so one
        // of the two clipboard checkboxes is always visible; the search field and its label are
        // never hidden.
        imageLabel.setVisible(value);
        previousGroupButton.setVisible(value);
        nextGroupButton.setVisible(value);
        clipboardCheck.setVisible(value);
        detailButton.setVisible(value);
        searchButton.setVisible(value);
        clipboardCheckBottom.setVisible(!value);
        // The logo icon is loaded only when the side column is shown and dropped otherwise.
        imageLabel.setIcon(value ? AppUtils.loadIcon("dict03.gif", this.getClass()) : null);
    }

    /** Poskytni podporovane locales */
    public Locale[] getLocales() {
        // Returns the shared static array itself.
        return Slov.locales;
    }

    /**
    * This method is called from within the constructor to
    * initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is
    * always regenerated by the Form Editor.
    */
    private void initComponents() {//GEN-BEGIN:initComponents
        cardPanel = new JPanel();
        resultScroll = new JScrollPane();
        // The anonymous JTable subclass reacts to column drags: while the model reports
        // isFiltered, a move between views 0 and 1 in either direction (indexes summing to 1) or
        // from view 2 to view 0 makes the model column now in view 0 the model's position.
        // Example: dragging view 0 to view 1 puts the former column 1 first, so position becomes
        // 1.
        resultTable = new JTable() {
            public void columnMoved(TableColumnModelEvent event) {
                super.columnMoved(event);
                if (tableModel.isFiltered()) {
                    if ((event.getFromIndex() + event.getToIndex()==1) || (event.getFromIndex()==2 && event.getToIndex()==0))  {
                        int index = resultTable.convertColumnIndexToModel(0); // Pozice indexu
                        tableModel.setPosition(index);
                    }
                }
            }
        };
        htmlScroll = new JScrollPane();
        htmlPane = new JEditorPane();
        searchField = new JTextField();
        previousGroupButton = new JButton();
        nextGroupButton = new JButton();
        clipboardCheck = new JCheckBox();
        detailButton = new JToggleButton();
        searchLabel = new JLabel();
        searchButton = new JButton();
        imageLabel = new JLabel();
        clipboardCheckBottom = new JCheckBox();
        menuBar = new JMenuBar();
        exitMenu = new JMenu();
        exitItem = new JMenuItem();
        settingsMenu = new JMenu();
        englishSortItem = new JMenuItem();
        pronunciationSortItem = new JMenuItem();
        czechSortItem = new JMenuItem();
        languageSeparator = new JSeparator();
        czechItem = new JMenuItem();
        englishItem = new JMenuItem();
        germanItem = new JMenuItem();
        russianItem = new JMenuItem();
        ukrainianItem = new JMenuItem();
        translationSeparator = new JSeparator();
        appearanceItem = new JMenuItem();
        searchSeparator = new JSeparator();
        quickSearchItem = new JCheckBoxMenuItem();
        hideNavItem = new JCheckBoxMenuItem();
        clipboardMenuItem = new JCheckBoxMenuItem();
        helpMenu = new JMenu();
        helpItem = new JMenuItem();
        helpSeparator = new JSeparator();
        aboutItem = new JMenuItem();
        aboutDatabaseItem = new JMenuItem();
        getContentPane().setLayout(new GridBagLayout());

        setTitle("Slovník AC");
        setName(".Slov.Slovník_AC");
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    exitApplication(e);
                }
                public void windowActivated(java.awt.event.WindowEvent evt) {
                    onWindowActivated(evt);
                }

                public void windowDeactivated(java.awt.event.WindowEvent evt) {
                    onWindowDeactivated(evt);
                }

            }
        );

        // The two cards are named card1 for the table and card2 for the detail pane;
        // onDetailToggled passes 1 or 2 to AppUtils.showCard.
        cardPanel.setLayout(new CardLayout());

        resultTable.setModel(tableModel);
        resultTable.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    onTableKeyPressed(e);
                }
            }
        );
        // Double clicks are detected in mousePressed through the event's click count.
        resultTable.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    onTableDoubleClick(e);
                }
            }
        );

        resultScroll.setViewportView(resultTable);

        cardPanel.add(resultScroll, "card1");

        htmlPane.setEditable(false);
        htmlPane.setFont(bodyFont);
        // Detail text from the model is rendered as HTML in a read-only pane.
        htmlPane.setContentType("text/html");
        htmlPane.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    onHtmlKeyPressed(e);
                }
            }
        );
        htmlPane.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    onHtmlDoubleClick(e);
                }
            }
        );

        htmlScroll.setViewportView(htmlPane);

        cardPanel.add(htmlScroll, "card2");

        // Layout grid: the card panel spans columns 0 to 2 and rows 0 to 6 and takes all spare
        // space; column 3 holds the logo in row 0, previous and next in rows 2 and 3, the
        // clipboard checkbox in row 5, detail in row 6 and the search button in row 7; row 7 also
        // holds the label, field and bottom checkbox in columns 0 to 2.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.gridheight = 7;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 2, 0, 2);
        getContentPane().add(cardPanel, gridBagConstraints1);

        searchField.setFont(bodyFont);
        // Pressing Tab in the search field moves focus to the card panel.
        searchField.setNextFocusableComponent(cardPanel);
        searchField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSearchAction(e);
                }
            }
        );
        // Selecting all on focus lets a new search term replace the old one, unless keyTyping
        // shows a character was just redirected into the field.
        searchField.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    selectSearchText(evt);
                }

                public void focusLost(java.awt.event.FocusEvent evt) {
                    resetKeyTyping(evt);
                }

            }
        );
        // Each key press is checked for Ctrl+V or Ctrl+Insert and may schedule a quick search.
        searchField.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    onSearchKeyPressed(e);
                }
            }
        );

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 7;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.ipady = 3;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(5, 5, 10, 2);
        getContentPane().add(searchField, gridBagConstraints2);

        previousGroupButton.setFont(buttonFont);
        previousGroupButton.setText("Přechozí skupina");
        previousGroupButton.setBorder(ButtonBevelBorder.getInstance());
        previousGroupButton.setMargin(new Insets(0, 8, 0, 8));
        // Clicking the side buttons does not take focus from the table or detail pane, so keyboard
        // navigation keeps working after a click.
        previousGroupButton.setRequestFocusEnabled(false);
        previousGroupButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onPreviousGroup(e);
                }
            }
        );

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 3;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.NORTH;
        gridBagConstraints3.insets = new Insets(5, 8, 0, 10);
        getContentPane().add(previousGroupButton, gridBagConstraints3);

        nextGroupButton.setFont(buttonFont);
        nextGroupButton.setText("Další skupina");
        nextGroupButton.setBorder(ButtonBevelBorder.getInstance());
        nextGroupButton.setMargin(new Insets(0, 8, 0, 8));
        nextGroupButton.setRequestFocusEnabled(false);
        nextGroupButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onNextGroup(e);
                }
            }
        );

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.NORTH;
        gridBagConstraints4.insets = new Insets(5, 8, 0, 10);
        getContentPane().add(nextGroupButton, gridBagConstraints4);

        clipboardCheck.setFont(buttonFont);
        clipboardCheck.setText("Text ze schránky");
        // Like the side buttons, clicking this checkbox leaves focus where it was.
        clipboardCheck.setRequestFocusEnabled(false);
        clipboardCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    toggleClipboardMode(e);
                }
            }
        );

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 3;
        gridBagConstraints5.gridy = 5;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.NORTH;
        gridBagConstraints5.insets = new Insets(5, 8, 0, 10);
        getContentPane().add(clipboardCheck, gridBagConstraints5);

        detailButton.setFont(buttonFont);
        detailButton.setText("Detail");
        detailButton.setBorder(ButtonBevelBorder.getInstance());
        detailButton.setMargin(new Insets(0, 8, 0, 8));
        detailButton.setRequestFocusEnabled(false);
        detailButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onDetailToggled(e);
                }
            }
        );

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 3;
        gridBagConstraints6.gridy = 6;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints6.insets = new Insets(5, 8, 0, 10);
        getContentPane().add(detailButton, gridBagConstraints6);

        searchLabel.setText("Hledej");
        searchLabel.setFont(buttonFont);

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 7;
        gridBagConstraints7.anchor = GridBagConstraints.EAST;
        gridBagConstraints7.insets = new Insets(5, 10, 10, 0);
        getContentPane().add(searchLabel, gridBagConstraints7);

        searchButton.setFont(buttonFont);
        searchButton.setText("Najdi");
        searchButton.setBorder(ButtonBevelBorder.getInstance());
        searchButton.setMargin(new Insets(0, 8, 0, 8));
        searchButton.setRequestFocusEnabled(false);
        searchButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    searchAndFocus(e);
                }
            }
        );

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 3;
        gridBagConstraints8.gridy = 7;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(5, 8, 10, 10);
        getContentPane().add(searchButton, gridBagConstraints8);

        imageLabel.setBorder(new EtchedBorder());
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 3;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.ipadx = 2;
        gridBagConstraints9.ipady = 2;
        gridBagConstraints9.insets = new Insets(0, 8, 5, 10);
        getContentPane().add(imageLabel, gridBagConstraints9);

        // The bottom checkbox shares its handler with the side one, which keeps both in step.
        clipboardCheckBottom.setText("Text ze schránky2");
        clipboardCheckBottom.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    toggleClipboardMode(e);
                }
            }
        );

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 7;
        gridBagConstraints10.insets = new Insets(5, 2, 10, 2);
        getContentPane().add(clipboardCheckBottom, gridBagConstraints10);

        menuBar.setBorderPainted(false);
        exitMenu.setText("Konec");
        // Ctrl+Q saves settings and exits through onExitAction.
        exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
        exitItem.setText("Konec");
        exitItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onExitAction(e);
                }
            }
        );

        exitMenu.add(exitItem);

        menuBar.add(exitMenu);

        settingsMenu.setText("Nastavení");
        // F5, F6 and F7 pick sort positions 0, 1 and 2 through onSortChanged, which tells the
        // three items apart by event source.
        englishSortItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        englishSortItem.setName(".");
        englishSortItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSortChanged(e);
                }
            }
        );

        settingsMenu.add(englishSortItem);

        pronunciationSortItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        pronunciationSortItem.setName(".");
        pronunciationSortItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSortChanged(e);
                }
            }
        );

        settingsMenu.add(pronunciationSortItem);

        czechSortItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        czechSortItem.setName(".");
        czechSortItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSortChanged(e);
                }
            }
        );

        settingsMenu.add(czechSortItem);

        settingsMenu.add(languageSeparator);

        // Each language item applies one locale and leaves the rest of the window as it is.
        czechItem.setIcon(AppUtils.loadPictureIcon("l_cz.gif"));
        czechItem.setText("Čeština");
        czechItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyCzechLocale(e);
                }
            }
        );

        settingsMenu.add(czechItem);

        englishItem.setText("Angličtina");
        englishItem.setIcon(AppUtils.loadPictureIcon("l_us.gif"));
        englishItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyEnglishLocale(e);
                }
            }
        );

        settingsMenu.add(englishItem);

        germanItem.setText("Německý popis");
        germanItem.setIcon(AppUtils.loadPictureIcon("l_de.gif"));
        germanItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyGermanLocale(e);
                }
            }
        );

        settingsMenu.add(germanItem);

        russianItem.setIcon(AppUtils.loadPictureIcon("l_ru.gif"));
        russianItem.setText("Ruský popis");
        russianItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyRussianLocale(e);
                }
            }
        );

        settingsMenu.add(russianItem);

        ukrainianItem.setIcon(AppUtils.loadPictureIcon("l_uk.gif"));
        ukrainianItem.setText("Ukrajinský popis");
        ukrainianItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyUkrainianLocale(e);
                }
            }
        );

        settingsMenu.add(ukrainianItem);

        settingsMenu.add(translationSeparator);

        appearanceItem.setIcon(AppUtils.loadPictureIcon("l_empty.gif"));
        appearanceItem.setText("Změna vzhledu");
        appearanceItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onChangeAppearance(e);
                }
            }
        );

        settingsMenu.add(appearanceItem);

        settingsMenu.add(searchSeparator);

        // Starts from the saved value; it has no listener because scheduleQuickSearch reads its
        // state on every key press.
        quickSearchItem.setSelected(settings.isQuickSearch());
        quickSearchItem.setText("Quick Search");
        quickSearchItem.setIcon(AppUtils.loadPictureIcon("l_empty.gif"));
        settingsMenu.add(quickSearchItem);

        // F11 shows or hides the side controls.
        hideNavItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
        hideNavItem.setText("Hide Navigation Buttons");
        hideNavItem.setIcon(AppUtils.loadPictureIcon("l_empty.gif"));
        hideNavItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onHideNavToggled(e);
                }
            }
        );

        settingsMenu.add(hideNavItem);

        // F12 turns clipboard mode on or off through syncClipboardItem, which updates both
        // checkboxes before starting or stopping the watcher.
        clipboardMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
        clipboardMenuItem.setText("Hide Navigation Buttons");
        clipboardMenuItem.setIcon(AppUtils.loadPictureIcon("l_empty.gif"));
        clipboardMenuItem.setName(".CheckBox.TextZeSchránky");
        clipboardMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    syncClipboardItem(e);
                }
            }
        );

        settingsMenu.add(clipboardMenuItem);

        menuBar.add(settingsMenu);

        helpMenu.setText("Nápověda");
        // F1 opens the help frame.
        helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpItem.setText("Nápověda");
        helpItem.setIcon(AppUtils.loadPictureIcon("help2.gif"));
        helpItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showHelp(e);
                }
            }
        );

        helpMenu.add(helpItem);

        helpMenu.add(helpSeparator);

        aboutItem.setIcon(loadIcon("dict01.gif"));
        aboutItem.setText("o programu ...");
        aboutItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showAboutDialog(e);
                }
            }
        );

        helpMenu.add(aboutItem);

        aboutDatabaseItem.setIcon(loadIcon("data.gif"));
        aboutDatabaseItem.setText("o databázi ...");
        aboutDatabaseItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showAboutDatabase(e);
                }
            }
        );

        helpMenu.add(aboutDatabaseItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // Sizes the frame to its preferred layout; the constructor may override the size
        // afterwards.
        pack();
    }//GEN-END:initComponents

    private void applyUkrainianLocale(ActionEvent e) {//GEN-FIRST:event_applyUkrainianLocale
        // Uses the same language and country codes as the Ukrainian entry in the locales array.
        applyLocale(new Locale("uk","UA"));
    }//GEN-LAST:event_applyUkrainianLocale

    /**
     * The menu item's state is copied to both checkboxes first; toggleClipboardMode then sees a
     * source other than clipboardCheck and copies the bottom box into the main one, which already
     * matches, before starting or stopping the watcher.
     */
    private void syncClipboardItem(ActionEvent e) {//GEN-FIRST:event_syncClipboardItem
        // Vyvolej pouze nastaveni Checkboxu
        clipboardCheck.setSelected(clipboardMenuItem.isSelected());
        clipboardCheckBottom.setSelected(clipboardMenuItem.isSelected());
        toggleClipboardMode(e);
    }//GEN-LAST:event_syncClipboardItem

    private void onHideNavToggled(ActionEvent e) {//GEN-FIRST:event_onHideNavToggled
        // A checked item means hidden, so the side controls are shown when it is clear.
        setNavigationVisible( ! hideNavItem.isSelected() );
    }//GEN-LAST:event_onHideNavToggled

    private void resetKeyTyping(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_resetKeyTyping
        keyTyping = false;
    }//GEN-LAST:event_resetKeyTyping

    private void showAboutDatabase(ActionEvent e) {//GEN-FIRST:event_showAboutDatabase
        // Cleared while the database dialog is up so the focus change it causes does not iconify
        // the window in clipboard mode; restored once show returns.
        ignoreActivation=false;
        Codec codec=tableModel.getIndex();
        // The dialog is filled from the model's index: its comment, format version, code page and
        // row count, with the translator for its own text.
        AboutDialog dialog=new AboutDialog(this,codec.getComment(),codec.getFormatVersion(),codec.getCodePage(),codec.getRowCount(),translator);
        dialog.show();
        ignoreActivation=true;
    }//GEN-LAST:event_showAboutDatabase

    private void onSearchKeyPressed(KeyEvent e) {//GEN-FIRST:event_onSearchKeyPressed
        // The paste check runs first; keys that produce no character, such as arrows or Shift
        // alone, do not schedule a quick search.
        handlePaste(e);
        if (e.getKeyChar() != java.awt.event.KeyEvent.CHAR_UNDEFINED)
            scheduleQuickSearch();
    }//GEN-LAST:event_onSearchKeyPressed

    private void onSearchAction(ActionEvent e) {//GEN-FIRST:event_onSearchAction
        // Pressing Enter in the field behaves like the search button.
        searchAndFocus(e);
    }//GEN-LAST:event_onSearchAction

    private void onSortChanged(ActionEvent e) {//GEN-FIRST:event_onSortChanged
        // Any source other than the English or pronunciation item maps to 2. These indexes match
        // the positions tested in updateSortIcons.
        int index=e.getSource()==englishSortItem?0:
                (e.getSource()==pronunciationSortItem?1:2);
        // The model re-sorts by the chosen column index.
        tableModel.sortByColumn(index);
    }//GEN-LAST:event_onSortChanged

    private void onHtmlKeyPressed(KeyEvent e) {//GEN-FIRST:event_onHtmlKeyPressed
        if (!handlePaste(e)) {
            // Tab goes to the search field; Enter and Space leave the detail view; Page Down,
            // Right and Down show the next word, Page Up, Left and Up the previous one, with focus
            // kept on the pane.
            switch(e.getKeyCode()) {
                case KeyEvent.VK_TAB:
                    searchField.requestFocus(); e.consume(); break;
                case KeyEvent.VK_ENTER :
                case KeyEvent.VK_SPACE:
                    detailButton.setSelected(false);
                    onDetailToggled(null);
                    e.consume();
                    break;
                case KeyEvent.VK_PAGE_DOWN :
                case KeyEvent.VK_RIGHT :
                case KeyEvent.VK_DOWN:
                    onNextGroup(null);
                    htmlPane.requestFocus();
                    e.consume();
                    break;
                case KeyEvent.VK_PAGE_UP :
                case KeyEvent.VK_LEFT :
                case KeyEvent.VK_UP:
                    onPreviousGroup(null);
                    htmlPane.requestFocus();
                    e.consume();
                    break;
                default:
                    // Any other plain character, with no modifiers, starts a new search term: the
                    // key is consumed, and after this event the field's text is replaced by that
                    // character, focus moves there and a quick search is scheduled.
                    final char keyChar = e.getKeyChar();
                    if (
                        keyChar!=java.awt.event.KeyEvent.CHAR_UNDEFINED
                        && e.getModifiers()==0
                    ) {
                        e.consume();
                        keyTyping = true;
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                searchField.selectAll();
                                searchField.replaceSelection(""+keyChar);
                                searchField.requestFocus();
                                scheduleQuickSearch();
                            }
                        });
                    }
            }
        }
    }//GEN-LAST:event_onHtmlKeyPressed

    private void onTableKeyPressed(KeyEvent e) {//GEN-FIRST:event_onTableKeyPressed
        if (!handlePaste(e)) {
            // Tab goes to the search field and Enter or Space open the detail view; arrow and page
            // keys are consumed only at the table edges, otherwise JTable moves the selection
            // itself.
            switch(e.getKeyCode()) {
                case KeyEvent.VK_TAB:
                    searchField.requestFocus();
                    e.consume();
                    break;
                case KeyEvent.VK_ENTER :
                case KeyEvent.VK_SPACE:
                    detailButton.setSelected(true);
                    onDetailToggled(null);
                    e.consume();
                    break;
                case KeyEvent.VK_PAGE_UP :
                case KeyEvent.VK_UP:
                    // On the first row, Up asks the model to move one row back and Page Up one
                    // screen back, then selects the returned row at the bottom of the view.
                    // Example: 18 visible rows and Page Up on row 0 call selectRow(0, -18).
                    if ( resultTable.getSelectedRow()==0) {
                        selectBottom( tableModel.selectRow( 0, e.getKeyCode()==KeyEvent.VK_UP ? -1 : -visibleRowCount() ) );
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_PAGE_DOWN :
                case KeyEvent.VK_DOWN:
                    // On the last row, Down asks the model for one row forward and Page Down for
                    // visibleRowCount rows, then selects the returned row at the top of the view.
                    if ( resultTable.getSelectedRow()==tableModel.getRowCount()-1) {
                        selectTop( tableModel.selectRow( tableModel.getRowCount()-1, e.getKeyCode()==KeyEvent.VK_DOWN ? 1 : visibleRowCount() ) );
                        e.consume();
                    }
                    break;
                default:
                    // Same redirect of plain characters into the search field as in the detail
                    // pane handler.
                    final char keyChar = e.getKeyChar();
                    if (
                        keyChar!=java.awt.event.KeyEvent.CHAR_UNDEFINED
                        && e.getModifiers()==0
                    ) {
                        e.consume();
                        keyTyping = true;
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                searchField.selectAll();
                                searchField.replaceSelection(""+keyChar);
                                searchField.requestFocus();
                                scheduleQuickSearch();
                            }
                        });
                    }

            }
        }
    }//GEN-LAST:event_onTableKeyPressed

    /**
     * Each language handler passes one of the Defaults locale constants, which applyLocale
     * resolves before translating.
     */
    private void applyRussianLocale(ActionEvent e) {//GEN-FIRST:event_applyRussianLocale
        applyLocale(translator.RUSSIAN);
    }//GEN-LAST:event_applyRussianLocale

    private void applyGermanLocale(ActionEvent e) {//GEN-FIRST:event_applyGermanLocale
        applyLocale(translator.GERMAN);
    }//GEN-LAST:event_applyGermanLocale

    private void applyEnglishLocale(ActionEvent e) {//GEN-FIRST:event_applyEnglishLocale
        applyLocale(translator.ENGLISH);
    }//GEN-LAST:event_applyEnglishLocale

    private void applyCzechLocale(ActionEvent e) {//GEN-FIRST:event_applyCzechLocale
        applyLocale(translator.CZECH);
    }//GEN-LAST:event_applyCzechLocale

    private void onWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowActivated
        // While the window is active and not minimized, the watcher is told to suppress its
        // reactions.
        if (clipboardWatcher!=null && getState()!=ICONIFIED) {
            clipboardWatcher.setSuppressed(true);
        }
    }//GEN-LAST:event_onWindowActivated

    private void onWindowDeactivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowDeactivated
        // In clipboard mode, unless a dialog cleared ignoreActivation, losing focus lets the
        // watcher react again and minimizes the window: it is hidden, set to ICONIFIED, then shown
        // again in that state.
        if (clipboardCheck.isSelected() && ignoreActivation) {
            clipboardWatcher.setSuppressed(false);
            this.hide();
            this.setState(Frame.ICONIFIED);
            this.show();
        }
    }//GEN-LAST:event_onWindowDeactivated

    private void toggleClipboardMode(ActionEvent e) {//GEN-FIRST:event_toggleClipboardMode
        // sync checkbox.
        if (e.getSource() == clipboardCheck) {
            clipboardCheckBottom.setSelected( clipboardCheck.isSelected() );
        } else {
            clipboardCheck.setSelected( clipboardCheckBottom.isSelected() );
        }
        clipboardMenuItem.setSelected( clipboardCheck.isSelected() );
        // Each switch-on creates and starts a new watcher thread; switch-off stops the latest one,
        // if any was ever started.
        if (clipboardCheck.isSelected()) {
            clipboardWatcher=new ClipboardWatcher(this);
            new Thread(clipboardWatcher).start();
        } else if (clipboardWatcher!=null) {
            clipboardWatcher.stop();
        }
    }//GEN-LAST:event_toggleClipboardMode

    private void onChangeAppearance(ActionEvent e) {//GEN-FIRST:event_onChangeAppearance
        // The look and feel is cycled for the window, then the two renderers are refreshed
        // separately, since they are not in the window's component tree, and an open help frame is
        // refreshed as well.
        session.cycleLookAndFeel(this);
        session.refreshComponent(headerRenderer);
        session.refreshComponent((Component)resultTable.getDefaultRenderer(Object.class));
        final HelpFrame frame = HelpFrame.find(this);
        if (frame!=null) session.refreshComponent(frame);
    }//GEN-LAST:event_onChangeAppearance

    private void onPreviousGroup(ActionEvent e) {//GEN-FIRST:event_onPreviousGroup
        // In detail mode the model is asked for the word with code 3; otherwise it is asked to
        // move one screen back from row 0 and the returned row is selected at the top.
        if (isDetailMode()) showDetailAt((byte) 3);
        else selectTop( tableModel.selectRow( 0, -visibleRowCount()));
        focusActivePane();
    }//GEN-LAST:event_onPreviousGroup

    private void onNextGroup(ActionEvent e) {//GEN-FIRST:event_onNextGroup
        // In detail mode the model is asked for the word with code 2; otherwise it is asked to
        // move one screen forward from the last row and the returned row is selected at the
        // bottom.
        if (isDetailMode()) showDetailAt((byte) 2);
        else selectBottom( tableModel.selectRow( tableModel.getRowCount()-1,visibleRowCount()));
        focusActivePane();
    }//GEN-LAST:event_onNextGroup

    private void onHtmlDoubleClick(MouseEvent e) {//GEN-FIRST:event_onHtmlDoubleClick
        // A double click on the detail pane returns to the table.
        if (e.getClickCount()==2) {
            detailButton.setSelected( false );
            onDetailToggled(null);
            focusActivePane();
        }
    }//GEN-LAST:event_onHtmlDoubleClick

    private void onTableDoubleClick(MouseEvent e) {//GEN-FIRST:event_onTableDoubleClick
        // A double click on the table opens the detail for the selected row.
        if (e.getClickCount()==2) {
            detailButton.setSelected( true );
            onDetailToggled(null);
            focusActivePane();
        }
    }//GEN-LAST:event_onTableDoubleClick

    private void selectSearchText(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_selectSearchText
        // Skipped while keyTyping is set, so the character just placed in the field is not
        // selected and overwritten by the next key.
        if (!keyTyping) searchField.selectAll();
    }//GEN-LAST:event_selectSearchText

    private void searchAndFocus(ActionEvent e) {//GEN-FIRST:event_searchAndFocus
        // After searching, focus returns to whichever card is visible, not the field.
        searchFromField();
        focusActivePane();
    }//GEN-LAST:event_searchAndFocus

    private void onDetailToggled(ActionEvent e) {//GEN-FIRST:event_onDetailToggled
        // Entering detail fills the pane from the selected row; leaving it centres the table on
        // the model's current row, which may differ from the old selection after next or previous
        // in detail mode.
        if (isDetailMode()) {
            showSelectedDetail();
        } else {
            selectCentered(tableModel.getCurrentRow());
        }
        AppUtils.showCard(  cardPanel , isDetailMode() ? 2 : 1);
        focusActivePane();
    }//GEN-LAST:event_onDetailToggled

    private void showHelp(ActionEvent e) {//GEN-FIRST:event_showHelp
        // HelpFrame.open receives this window; onChangeAppearance later finds the frame through
        // HelpFrame.find.
        HelpFrame.open(this);
    }//GEN-LAST:event_showHelp

    private void showAboutDialog(ActionEvent e) {//GEN-FIRST:event_showAboutDialog
        // Same guard as in showAboutDatabase, so the about dialog does not trigger iconifying in
        // clipboard mode.
        ignoreActivation=false;
        // The translators line comes from the current locale's strings, and the build date is
        // formatted by AppUtils from this window.
        AppUtils.showAboutDialog(this,version, "freeware",  AppUtils.formatBuildDate(this), "NetBeans IDE 3.5",
            translator.getString(".About.translators"), translator.getLocale());
        ignoreActivation=true;
    }//GEN-LAST:event_showAboutDialog

    private void onExitAction(ActionEvent e) {//GEN-FIRST:event_onExitAction
        // The menu exit takes the same path as closing the window, so settings are saved either
        // way.
        exitApplication(null);
    }//GEN-LAST:event_onExitAction

    /* Ulozi nastaveni a ukonci aplikaci */
    private void exitApplication(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitApplication
        // Settings are saved before the exit call, which ends the process with status 0.
        saveSettings();
        System.exit(0);
    }//GEN-LAST:event_exitApplication

    /** Inicializace okna */
    public static void main(String args[]) {
        // Splash window handling
        final SplashWindow splash=SplashWindow.fromResource("/cz/ralronex/slov/pictures/dict03.gif");
        // Vstup do aplikace
        new Slov(splash).show();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JToggleButton detailButton;
    private JButton searchButton;
    private JButton nextGroupButton;
    private JButton previousGroupButton;
    /**
     * The side and bottom clipboard checkboxes and the clipboard menu item always hold the same
     * state through toggleClipboardMode.
     */
    private JCheckBox clipboardCheck;
    private JCheckBox clipboardCheckBottom;
    private JLabel searchLabel;
    private JMenuBar menuBar;
    private JSeparator helpSeparator;
    private JSeparator languageSeparator;
    private JSeparator translationSeparator;
    private JSeparator searchSeparator;
    private JLabel imageLabel;
    private JMenuItem czechItem;
    private JMenuItem germanItem;
    private JMenuItem englishItem;
    private JMenu exitMenu;
    private JMenu helpMenu;
    private JMenuItem appearanceItem;
    private JMenuItem russianItem;
    private JMenu settingsMenu;
    private JMenuItem ukrainianItem;
    private JMenuItem aboutDatabaseItem;
    private JMenuItem aboutItem;
    private JMenuItem czechSortItem;
    private JMenuItem englishSortItem;
    private JMenuItem pronunciationSortItem;
    private JCheckBoxMenuItem clipboardMenuItem;
    private JMenuItem exitItem;
    private JMenuItem helpItem;
    private JCheckBoxMenuItem quickSearchItem;
    private JCheckBoxMenuItem hideNavItem;
    /**
     * Read-only HTML pane used as the detail card.
     */
    private JEditorPane htmlPane;
    private JPanel cardPanel;
    private JScrollPane htmlScroll;
    private JScrollPane resultScroll;
    private JTextField searchField;

    /**
     * The anonymous JTable subclass created in initComponents, with the column drag handling.
     */
    private JTable resultTable;
    // End of variables declaration//GEN-END:variables

    /** Render cellu tabulky dle atributu a hodnot cellu; barva dle sloupce */
    class ColoredCellRenderer extends JLabel implements TableCellRenderer {
        /**
         * Text colours indexed by model column 0 to 2, so each column keeps its colour when
         * columns are dragged to new view positions.
         */
        private final Color[] colors = {
            AppUtils.parseHexColor("000080"),
            AppUtils.parseHexColor("D00000"),
            AppUtils.parseHexColor("000000")
        };

        /**
         * One instance is reused for every cell, so each call below must reset the background,
         * foreground and text.
         */
        public ColoredCellRenderer() {
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(0,2, 0, 0));
            setFont(bodyFont);
        }

        public Component getTableCellRendererComponent(
           JTable table,
           Object value,
           boolean isSelected,
           boolean hasFocus,
           int row,
           int column) {
            // Selected cells use the table's selection colours; others use the table background
            // and the colour of their model column.
            setBackground(isSelected ?  table.getSelectionBackground() :  table.getBackground());
            if (isSelected) setForeground(table.getSelectionForeground());
            else setForeground(colors[ table.convertColumnIndexToModel(column)]);
            setText(value.toString());
            return this;
        }
    } // ColoredCellRenderer

    /** Render hlavicky tabulky dle atributu a hodnot cellu */
    class HeaderRenderer extends JLabel implements TableCellRenderer {
        /**
         * The arrow marks the header of the column the model is currently sorted by.
         */
        public ImageIcon arrowIcon;
        public HeaderRenderer(Slov parent) {
            arrowIcon= parent.loadIcon("pointer2.gif");
            setOpaque(true);
            setFont(buttonFont);
            setForeground(Color.black);
            // The text sits left of the icon with a 10-pixel gap, so the arrow appears to the
            // right of the column name.
            setBorder(new CompoundBorder(new EtchedBorder() , new EmptyBorder(new java.awt.Insets(3,2,1,0))));
            setIconTextGap(10);
            setHorizontalAlignment(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.LEFT);
        }

        public Component getTableCellRendererComponent(
           JTable table,
           Object value,
           boolean isSelected,
           boolean hasFocus,
           int row,
           int column) {
            // Vykresli cell dle aktualniho TableModel
            column=table.convertColumnIndexToModel(column);
            // Column names come from the model by model index, so translations from applyLocale
            // and dragged columns both show correctly; the arrow goes on the column equal to the
            // model's position, the same value updateSortIcons uses.
            setText( tableModel.getColumnName(column) );
            setIcon( column == tableModel.getPosition() ? arrowIcon: null);
            return this;
        }
    } // HeaderRenderer

} // Slov class
