/*
 * Provides a Swing window that collects the inputs for building a dictionary database and runs the
 * build on a background thread. The constructor fills the path fields from settings files and
 * picks the General or GPL tab depending on which source files exist. onCreate then reads the
 * selected tab, checks its code page with checkCodePage, constructs a DictionaryBuilder and starts
 * it, while setInputsEnabled locks the form and turns the button into a stop control;
 * onValueChanged unlocks the form again. The frame runs either inside the application, where
 * showAndWait blocks the caller until closeWindow clears keepOpen, or alone through main, where
 * closing ends the process.
 */
package cz.ralronex.slov.createDB;

import app.text.AppUtils;
import app.text.CodePage;
import app.text.CodePageException;
import app.text.Defaults;
import app.text.DictionaryBuilder;
import app.text.FilteredFileChooser;
import app.text.HelpFrame;
import app.text.LocaleProvider;
import app.text.StatusPanel;
import app.text.SystemInfo;
import app.text.ValueListener;
import cz.ralronex.slov.Slov;

import java.io.File;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Implements ValueListener, whose onValueChanged the application session can call once the frame
 * is registered, and LocaleProvider through getLocales; the frame itself is passed to Defaults and
 * to Defaults.resolveLocale.
 */
public class CreateDB extends javax.swing.JFrame implements ValueListener, LocaleProvider {
	
	/**
	 * Shared with DictionaryBuilder, which receives it as its first argument, and also placed in
	 * the frame as progressPanel, so status text written during a build appears at the bottom of
	 * this window.
	 */
	public StatusPanel statusPanel = new StatusPanel();
	/**
	 * Replaced on every start in onCreate, so it is null until the first start; onCreate calls
	 * cancel on it only while running is true.
	 */
	public DictionaryBuilder task;
	
	/**
	 * Message keys, not display text: index 0 is used while idle and index 1 while a build runs,
	 * chosen by running in applyLocale and setInputsEnabled.
	 */
	public String [] buttonLabels = new String [] { ".Button.Create", ".Button.STOP"}; // Labely pro tlačítko
	/**
	 * Changed only by setInputsEnabled, always as the inverse of its argument, so enabled inputs
	 * mean no build is treated as running.
	 */
	private boolean running = false;	// true pokud běží vytváření databáze
	/**
	 * Null when started through main; closeWindow then ends the JVM instead of only disposing the
	 * frame.
	 */
	private Slov slovApp = null;  	// referenci na aplikaci, pro předání objektu session
	/**
	 * Volatile because closeWindow writes it on the Swing event thread while showAndWait reads it
	 * in a polling loop on the caller's thread.
	 */
	private volatile boolean keepOpen = true;	// determinuje zda se uvolní zámek na konci metody showAndWait
	/**
	 * Created at the end of the constructor; applyLocale and setInputsEnabled both call getString
	 * on it, so neither may run before that point.
	 */
	private Defaults messages;		// Komponenta, která generuje lokalizované zprávy
	/**
	 * The Ukrainian locale is built here and again in selectUkrainian with the same language and
	 * country.
	 */
	private static final Locale [] locales = new Locale [] { Defaults.ENGLISH, Defaults.CZECH, new Locale("uk","UA") };
	
	/** Vytvoří nové okno */
	public CreateDB (Slov slovApp) {
		this.slovApp = slovApp;
		// Both the application and its session may be absent; the listener is registered only when
		// both exist.
		if (this.slovApp != null && this.slovApp.getSession() != null) {
			this.slovApp.getSession().addListener (this);			// Budeme poslouchat aplikaci
		}
		
		setIconImage( AppUtils.loadIcon ("dict00.gif", Slov.class)  .getImage () );
		// Must run before any field is touched below, since every component is created there.
		initComponents ();
		AppUtils.sizeAndCenter (this, 680, 360);
		
		// Fixed English text, because messages does not exist yet at this point.
		statusPanel.setMessage("Update input fields.");
		// The General tab defaults to a settings file named slov_ac.txt as source and to the
		// application's database file as target; the source path is only resolved here, not
		// checked for existence.
		File acFile = AppUtils.getNamedSettingsFile ("slov_ac.txt");
		sourceField.setText(acFile.getAbsolutePath());
		newDbField.setText(Slov.getDatabaseFile().getAbsolutePath());
		
		final String SOURCE_FILE = "slovnik_data.txt";
		File sourceGplFile = AppUtils.getNamedSettingsFile(SOURCE_FILE);
		gplSourceField.setText(sourceGplFile.getAbsolutePath());
		// Tab 0 is General and tab 1 is GPL, in the order initComponents adds them; the GPL tab is
		// preselected only when its default source file exists and is readable.
		int tab = 0;
		if (sourceGplFile.isFile() && sourceGplFile.canRead()) { tab = 1; }
		tabbedPane.setSelectedIndex(tab);
		
		final String PRONUNCIATION_FILE = "vyslovnost"+SystemInfo.fileSeparator+"vyslovnost.txt";
		File pronunciationFile = AppUtils.getNamedSettingsFile(PRONUNCIATION_FILE);
		// Both tabs start with the same target database path.
		gplNewDbField.setText(Slov.getDatabaseFile().getAbsolutePath());
		// Without a readable pronunciation file the field stays empty.
		if (pronunciationFile.isFile() && pronunciationFile.canRead()) {
			pronunciationField.setText(pronunciationFile.getAbsolutePath());
		}
		
		final String SOURCE_KOI8_FILE = "slovnik_komi.txt";
		File sourceKoi8File = AppUtils.getNamedSettingsFile(SOURCE_KOI8_FILE);
		// Fallback tried only when the GPL default file was not usable: a readable alternative
		// source still selects the GPL tab, with Cp852 as code page and empty explanations
		// allowed. For example, if only slovnik_komi.txt exists, tab 1 is selected with that path
		// in gplSourceField.
		if (tab == 0 && sourceKoi8File.isFile() && sourceKoi8File.canRead()) {
			gplSourceField.setText(sourceKoi8File.getAbsolutePath());
			tabbedPane.setSelectedIndex(1);
			gplCodePageField.setText("Cp852");
			tabbedPane.setName("~Kolesa");
			gplSkipEmptyExplanation.setSelected(false);
		}
		
		// Messages are set up last and the initial locale is Czech, which also relabels
		// createButton from its English design-time text.
		messages = new Defaults(this, false);
		applyLocale (Defaults.CZECH);
	}
	
	/** Spustí okno samostatně, bez slovníku */
	public static void main (String[] args) {
		// Runs without an application, so slovApp is null and closing the window exits the
		// process.
		new CreateDB(null).show();
	}
	
	/** Nastaví lokalizaci zpráv a podle ní text tlačítka Create/Stop. */
	private void applyLocale (Locale locale) {
		// The requested locale is first resolved against this provider; the button label is
		// refreshed because it depends on both the locale and running, and repaint makes the
		// change visible.
		messages.setLocale(Defaults.resolveLocale(this, locale));
		createButton.setText(messages.getString(buttonLabels[ running ? 1 : 0 ]));
		repaint();
	}
	
	/** Enable / disable podle parametru všechny vstupní komponenty včetně tlačítka Create/Stop */
	private void setInputsEnabled (boolean value) {
		
		// Keeping running the inverse of the enable state makes the next click on createButton
		// cancel instead of starting.
		running = !(value);
		createButton.setText(messages.getString(buttonLabels[ running ? 1 : 0 ]));
		
		// createButton is not in this list, so it stays clickable during a build and serves as the
		// stop button.
		JComponent [] components = new JComponent [] {
			exitButton, sourceField, gplSourceField, newDbField, gplNewDbField, codePageField, gplCodePageField,
			pronunciationField, browseSourceButton, browseGplSourceButton, browsePronunciationButton, 
			convertPronunciation, sourceWithoutPronunciation, skipEmptyExplanation, gplSkipEmptyExplanation,
			alphabetEditor
		};
		
		for (int i=0; i< components.length; i++) {
			components[i].setEnabled(value);
		}
		
	}
	
	/** Zavřít okno */
	private void closeWindow() {
		
		// Hides and disposes the frame, then releases any thread waiting in showAndWait; only in
		// standalone mode does it also end the JVM.
		setVisible(false);
		dispose();
		keepOpen = false;
		if (slovApp == null) System.exit(0);	// Pokud běžíme jako samostatná aplikace, tak ukončíme.
	}
	
	/** implementace metody události implementovaného rozhraní ValueListener */
	public void onValueChanged (int id, Object object) {
		// Every notification, whatever its id and object, re-enables the form, which also resets
		// running and the button label; this is the only path in this class that unlocks the form
		// after a start.
		setInputsEnabled(true);
	}
	
	/** Zobrazit modalní okno */
	public void showAndWait() {
		
		// Blocks the calling thread, polling keepOpen every 500 ms until closeWindow clears it;
		// since closing is driven by Swing events, the caller must not be the event dispatch
		// thread. Any interruption or other throwable ends the wait silently.
		show ();
		keepOpen = true;
		try {
			while (keepOpen) Thread.sleep(500);	// 500 ms wait
		}
		catch ( Throwable err) {
			// Neřešit
		}
	}
	
	/** Nabídne výběr souboru a vybranou cestu zapíše do pole */
	private void chooseFile(javax.swing.JTextField field) {
		// The chooser starts from the field's current text and is given the extensions txt and *.
		JFileChooser chooser = new FilteredFileChooser(field.getText(), new String [] {"txt", "*"});
		// Cancelling, or approving with no selection, leaves the field unchanged; the stored path
		// is what getPath returns, not an absolute path.
		if (chooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			if (selectedFile != null) field.setText(selectedFile.getPath());
		}
	}
	
	/** Overuje zda kódovací stránka je podporovaná Slovem */
	private void checkCodePage (CodePage codePage) throws CodePageException{
		// Builds one string holding every char value from 0 to 0xfffe, 65535 characters in all,
		// encodes and decodes it once, then encodes the decoded result again.
		StringBuffer buffer = new StringBuffer(0xffff);
		for (int i=0; i<0xffff; i++) buffer.append( (char) i);
		String decoded = codePage.decode (codePage.encode(buffer.toString()));
		
		// The code page passes only if this second encoding has exactly one element per decoded
		// character; for example, 300 decoded characters must encode to 300 elements, otherwise
		// the localized msgCpErrPeki message naming the code page is thrown.
		if ( codePage.encode(decoded).length != decoded.length() ) {
			throw new CodePageException( messages.formatMessage("msgCpErrPeki", codePage.toString()));
		}
	}
	
	/**
	 * Returns the shared static array, the three locales this window offers.
	 */
	public Locale[] getLocales() { return locales; }
	
	/**
	 * Creates and lays out every widget and menu and wires each event to a handler method; called
	 * once, from the constructor.
	 */
	private void initComponents() {
		exitButton = new javax.swing.JButton ();
		createButton = new javax.swing.JButton ();
		sortingLabel = new javax.swing.JLabel ();
		// Not a new component but the statusPanel field, so the object laid out here is the one
		// handed to DictionaryBuilder.
		progressPanel = statusPanel;
		alphabetScroll = new javax.swing.JScrollPane ();
		alphabetEditor = new javax.swing.JEditorPane ();
		tabbedPane = new javax.swing.JTabbedPane ();
		generalPanel = new javax.swing.JPanel ();
		sourceLabel = new javax.swing.JLabel ();
		newDbLabel = new javax.swing.JLabel ();
		codePageLabel = new javax.swing.JLabel ();
		sourceField = new javax.swing.JTextField ();
		newDbField = new javax.swing.JTextField ();
		codePageField = new javax.swing.JTextField ();
		sourceWithoutPronunciation = new javax.swing.JCheckBox ();
		skipEmptyExplanation = new javax.swing.JCheckBox ();
		browseSourceButton = new javax.swing.JButton ();
		gplPanel = new javax.swing.JPanel ();
		gplSourceLabel = new javax.swing.JLabel ();
		gplNewDbLabel = new javax.swing.JLabel ();
		gplCodePageLabel = new javax.swing.JLabel ();
		gplSourceField = new javax.swing.JTextField ();
		pronunciationField = new javax.swing.JTextField ();
		browsePronunciationButton = new javax.swing.JButton ();
		gplNewDbField = new javax.swing.JTextField ();
		gplCodePageField = new javax.swing.JTextField ();
		browseGplSourceButton = new javax.swing.JButton ();
		convertPronunciation = new javax.swing.JCheckBox ();
		gplSkipEmptyExplanation = new javax.swing.JCheckBox ();
		pronunciationLabel = new javax.swing.JLabel ();
		menuBar = new javax.swing.JMenuBar ();
		exitMenu = new javax.swing.JMenu ();
		exitItem = new javax.swing.JMenuItem ();
		setupMenu = new javax.swing.JMenu ();
		czechItem = new javax.swing.JMenuItem ();
		englishItem = new javax.swing.JMenuItem ();
		ukrainianItem = new javax.swing.JMenuItem ();
		helpMenu = new javax.swing.JMenu ();
		helpItem = new javax.swing.JMenuItem ();
		menuSeparator = new javax.swing.JSeparator ();
		aboutItem = new javax.swing.JMenuItem ();
		
		java.awt.GridBagConstraints gridBagConstraints1;
		
		// Content pane grid: tabbed pane at column 0 row 0 over two columns, the Sorting label in
		// column 2, the alphabet editor in column 3 spanning rows 0 and 1, Exit and Create in row
		// 1, and the status panel across all of row 2.
		getContentPane ().setLayout (new java.awt.GridBagLayout ());
		
		setTitle ("Create Database Frame");
		// Closing through the window frame goes through closeWindow like the Exit button and menu
		// item, so keepOpen is released on every way out.
		addWindowListener (new java.awt.event.WindowAdapter () {
			public void windowClosing (java.awt.event.WindowEvent evt) {
				CreateDB.this.onWindowClosing (evt);
			}
		}
		);
		
		exitButton.setText ("Exit");
		// Clicking Exit does not first run input verification on the focused field, so it works
		// even if that field would refuse to give up focus.
		exitButton.setVerifyInputWhenFocusTarget (false);
		exitButton.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.onCloseButton (evt);
			}
		}
		);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (0, 10, 10, 0);
		getContentPane ().add (exitButton, gridBagConstraints1);
		
		// This English label is replaced by applyLocale at the end of the constructor.
		createButton.setText ("Create");
		createButton.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.onCreate (evt);
			}
		}
		);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (0, 5, 10, 10);
		getContentPane ().add (createButton, gridBagConstraints1);
		
		sortingLabel.setText ("Sorting");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints1.insets = new java.awt.Insets (20, 0, 0, 0);
		getContentPane ().add (sortingLabel, gridBagConstraints1);
		
		progressPanel.setPreferredSize (new java.awt.Dimension (30, 17));
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.ipadx = 5;
		gridBagConstraints1.ipady = 2;
		gridBagConstraints1.insets = new java.awt.Insets (2, 2, 2, 2);
		getContentPane ().add (progressPanel, gridBagConstraints1);
		
		alphabetEditor.setFont (new java.awt.Font ("Dialog", java.awt.Font.PLAIN, 13));
		// Default alphabet text with one entry per line; onCreate passes it unchanged as a String
		// to DictionaryBuilder for both tabs, so edits made here apply to either build.
		alphabetEditor.setText ("[]\n:\n;\n`\u00b4',\n0\n1\n2\n3\n4\n5\n6\n7\n8\n9\na\u00e1\u00e2\u00e3\u00e4\u0101\u0103\u0105\u01fb\u01fd\nb\nc\u00e7\u0107\u0109\u010b\n"+
				"\u010d\nd\u00f0\u010f\u0111\ne\u00e9\u00ea\u00eb\u0113\u0115\u0117\u0119\u011b\nf\ng\u011d\u011f\u0121\u0123\n"+
				"h\u0125\u0127\ni\u00ed\u00ee\u0129\u012b\u012d\u012f\u0131\n"+
				"j\u0135\nk\u0137\u0138\nl\u013a\u013c\u013e\u0140\u0142\nm\nn\u00f1\u0144\u0146\u0148\u0149\u014b\n"+
				"o\u00f3\u00f4\u00f5\u00f6\u014d\u014f\u0151\np\nq\n"+
				"r\u0157\u0155\n\u0159\ns\u015b\u015d\u015f\n"+
				"\u0161\nt\u0163\u0165\u0167\nu\u00f9\u00fa\u00fb\u00fc\u0169\u016b\u016d\u016f\u0171\nv\n"+
				"w\u0175\nx\ny\u00fd\u0177\nz\u017a\u017c\n\u017e");
		alphabetEditor.setName("~");
		alphabetScroll.setViewportView (alphabetEditor);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridheight = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.ipadx = 90;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (10, 5, 10, 10);
		getContentPane ().add (alphabetScroll, gridBagConstraints1);
		
		// General tab rows: 0 source path with its browse button in column 3, 1 target database, 2
		// code page, 3 and 4 the two check boxes.
		generalPanel.setLayout (new java.awt.GridBagLayout ());
		
		sourceLabel.setText ("Source file name");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (10, 10, 0, 0);
		generalPanel.add (sourceLabel, gridBagConstraints1);
		
		newDbLabel.setText ("New database file");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets (0, 10, 0, 0);
		generalPanel.add (newDbLabel, gridBagConstraints1);
		
		codePageLabel.setText ("Code Page");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets (0, 10, 0, 0);
		generalPanel.add (codePageLabel, gridBagConstraints1);
		
		sourceField.setName("~");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (10, 5, 0, 0);
		generalPanel.add (sourceField, gridBagConstraints1);
		
		newDbField.setName("~");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (0, 5, 0, 10);
		generalPanel.add (newDbField, gridBagConstraints1);
		
		// Default code page for the General tab; it is checked by checkCodePage only when Create
		// is pressed.
		codePageField.setText ("Cp1250");
		codePageField.setName("~");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets (0, 5, 0, 10);
		generalPanel.add (codePageField, gridBagConstraints1);
		
		sourceWithoutPronunciation.setText ("Source without pronunciation");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets (10, 5, 0, 0);
		generalPanel.add (sourceWithoutPronunciation, gridBagConstraints1);
		
		skipEmptyExplanation.setText ("No empty explanation");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (0, 5, 0, 0);
		generalPanel.add (skipEmptyExplanation, gridBagConstraints1);
		
		browseSourceButton.setToolTipText ("Nab\u00eddka adres\u00e1\u0159\u016f");
		browseSourceButton.setText ("...");
		browseSourceButton.setPreferredSize (new java.awt.Dimension (20, 20));
		browseSourceButton.setVerifyInputWhenFocusTarget (false);
		browseSourceButton.setMinimumSize (new java.awt.Dimension (20, 20));
		browseSourceButton.setRequestFocusEnabled (false);
		browseSourceButton.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.browseSource (evt);
			}
		}
		);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets (10, 0, 0, 10);
		generalPanel.add (browseSourceButton, gridBagConstraints1);
		
		tabbedPane.addTab ("General", generalPanel);
		
		// GPL tab rows: 0 source with browse button, 1 pronunciation file with browse button, 2
		// target database, 3 code page, 4 and 5 the two check boxes.
		gplPanel.setLayout (new java.awt.GridBagLayout ());
		
		gplSourceLabel.setText ("Source file name");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (10, 10, 0, 0);
		gplPanel.add (gplSourceLabel, gridBagConstraints1);
		
		gplNewDbLabel.setText ("New database file");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets (0, 10, 0, 0);
		gplPanel.add (gplNewDbLabel, gridBagConstraints1);
		
		gplCodePageLabel.setText ("Code Page");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets (0, 10, 0, 0);
		gplPanel.add (gplCodePageLabel, gridBagConstraints1);
		
		gplSourceField.setName("~");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (10, 5, 0, 0);
		gplPanel.add (gplSourceField, gridBagConstraints1);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (0, 5, 0, 0);
		gplPanel.add (pronunciationField, gridBagConstraints1);
		
		browsePronunciationButton.setText ("...");
		browsePronunciationButton.setToolTipText ("Nab\u00eddka adres\u00e1\u0159\u016f");
		browsePronunciationButton.setMinimumSize (new java.awt.Dimension (20, 20));
		browsePronunciationButton.setPreferredSize (new java.awt.Dimension (20, 20));
		browsePronunciationButton.setRequestFocusEnabled (false);
		browsePronunciationButton.setVerifyInputWhenFocusTarget (false);
		browsePronunciationButton.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.browsePronunciation (evt);
			}
		}
		);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets (0, 0, 0, 10);
		gplPanel.add (browsePronunciationButton, gridBagConstraints1);
		
		gplNewDbField.setName("~");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (0, 5, 0, 10);
		gplPanel.add (gplNewDbField, gridBagConstraints1);
		
		// Default for the GPL tab; the constructor replaces it with Cp852 when it preselects the
		// alternative source.
		gplCodePageField.setText ("ISO-8859-2");
		gplCodePageField.setName("~");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets (0, 5, 0, 10);
		gplPanel.add (gplCodePageField, gridBagConstraints1);
		
		browseGplSourceButton.setText ("...");
		browseGplSourceButton.setToolTipText ("Nab\u00eddka adres\u00e1\u0159\u016f");
		browseGplSourceButton.setMinimumSize (new java.awt.Dimension (20, 20));
		browseGplSourceButton.setPreferredSize (new java.awt.Dimension (20, 20));
		browseGplSourceButton.setRequestFocusEnabled (false);
		browseGplSourceButton.setVerifyInputWhenFocusTarget (false);
		browseGplSourceButton.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.browseGplSource (evt);
			}
		}
		);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets (10, 0, 0, 10);
		gplPanel.add (browseGplSourceButton, gridBagConstraints1);
		
		// Both GPL check boxes start selected; the constructor clears gplSkipEmptyExplanation in
		// the alternative-source case.
		convertPronunciation.setSelected (true);
		convertPronunciation.setText ("Convert pronunciation");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets (10, 5, 0, 0);
		gplPanel.add (convertPronunciation, gridBagConstraints1);
		
		gplSkipEmptyExplanation.setSelected (true);
		gplSkipEmptyExplanation.setText ("No empty explanation");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (0, 5, 0, 0);
		gplPanel.add (gplSkipEmptyExplanation, gridBagConstraints1);
		
		pronunciationLabel.setText ("Pronunciation file name");
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gplPanel.add (pronunciationLabel, gridBagConstraints1);
		
		// Added second, so the GPL tab has index 1, which the constructor selects and onCreate
		// tells apart from index 0.
		tabbedPane.addTab ("GPL", gplPanel);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 2.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets (10, 10, 5, 10);
		getContentPane ().add (tabbedPane, gridBagConstraints1);
		
		exitMenu.setText ("Exit");
		exitItem.setText ("Exit");
		// The menu item closes the window the same way as the Exit button.
		exitItem.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.onExitMenu (evt);
			}
		}
		);
		
		exitMenu.add (exitItem);
		
		menuBar.add (exitMenu);
		
		setupMenu.setText ("Setup");
		// Each language item calls applyLocale with its locale.
		czechItem.setText ("\u010ce\u0161tina");
		czechItem.setIcon ( AppUtils.loadPictureIcon ("l_cz.gif"));
		czechItem.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.selectCzech (evt);
			}
		}
		);
		
		setupMenu.add (czechItem);
		
		englishItem.setIcon ( AppUtils.loadPictureIcon ("l_us.gif"));
		englishItem.setText ("Angli\u010dtina");
		englishItem.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.selectEnglish (evt);
			}
		}
		);
		
		setupMenu.add (englishItem);
		
		ukrainianItem.setIcon ( AppUtils.loadPictureIcon ("l_uk.gif"));
		ukrainianItem.setText ("Ukrajin\u0161tina");
		ukrainianItem.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.selectUkrainian (evt);
			}
		}
		);
		
		setupMenu.add (ukrainianItem);
		
		menuBar.add (setupMenu);
		
		helpMenu.setText ("Help");
		// F1 opens help without going through the menu.
		helpItem.setAccelerator (javax.swing.KeyStroke.getKeyStroke (java.awt.event.KeyEvent.VK_F1, 0));
		helpItem.setText ("Help");
		helpItem.setIcon ( AppUtils.loadPictureIcon ("help2.gif"));
		helpItem.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.showHelp (evt);
			}
		}
		);
		
		helpMenu.add (helpItem);
		
		helpMenu.add (menuSeparator);
		
		aboutItem.setText ("About");
		aboutItem.setIcon ( AppUtils.loadIcon("dict01.gif", Slov.class) );
		aboutItem.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				CreateDB.this.showAbout (evt);
			}
		}
		);
		
		helpMenu.add (aboutItem);
		
		menuBar.add (helpMenu);
		
		setJMenuBar (menuBar);
		
	}
	
	
	private void selectUkrainian (java.awt.event.ActionEvent evt) {
		// Same language and country as the third entry of locales.
		applyLocale (new Locale("uk", "UA"));
	}
	
	
	private void browsePronunciation (java.awt.event.ActionEvent evt) {
		chooseFile(pronunciationField);
	}
	
	
	private void browseGplSource (java.awt.event.ActionEvent evt) {
		chooseFile(gplSourceField);
	}
	
	
	private void browseSource (java.awt.event.ActionEvent evt) {
		chooseFile(sourceField);
	}
	
	
	private void selectEnglish (java.awt.event.ActionEvent evt) {
		// ENGLISH and CZECH are static constants read through the messages instance; they are the
		// same values as Defaults.ENGLISH and Defaults.CZECH used elsewhere.
		applyLocale (messages.ENGLISH);
	}
	
	
	private void selectCzech (java.awt.event.ActionEvent evt) {
		applyLocale ( messages.CZECH );
	}
	
	
	private void showHelp (java.awt.event.ActionEvent evt) {
		HelpFrame.open ( Slov.class );
	}
	
	
	private void showAbout (java.awt.event.ActionEvent evt) {
		// Passes the current message locale so the dialog matches the language chosen in the Setup
		// menu.
		AppUtils.showAboutDialog(this, Slov.version+"-"+"1.50", "freeware", AppUtils.formatBuildDate(this), "NetBeans IDE 3.5", null, messages.getLocale());
	}
	
	
	private void onCloseButton (java.awt.event.ActionEvent evt) {
		closeWindow();
	}
	
	
	/** Spustí nebo zastaví vytváření databáze. */
	private void onCreate (java.awt.event.ActionEvent evt) {
		try {
			// One button both starts and stops: while running it only asks the current task to
			// cancel, and the form stays locked until onValueChanged re-enables it.
			if (running) {
				task.cancel();
			}
			else {
				// Tab 0 takes its code page from the General field, any other tab from the GPL
				// field; the code page is checked before any builder is created, so a rejected one
				// leaves the form enabled and nothing started.
				CodePage codePage = new CodePage(( tabbedPane.getSelectedIndex() == 0 ) ? codePageField.getText() : gplCodePageField.getText());
				checkCodePage (codePage);
				if ( tabbedPane.getSelectedIndex() == 0 ) {
					// The General builder gets target, source, code page, alphabet and the two
					// General flags; the GPL builder also gets the pronunciation file and receives
					// the convert flag where the General one gets sourceWithoutPronunciation.
					task = new DictionaryBuilder (statusPanel,  new File (newDbField.getText()),  new File (sourceField.getText()), codePage,
					alphabetEditor.getText(), sourceWithoutPronunciation.isSelected(), skipEmptyExplanation.isSelected(),  messages  );
				}
				else {
					task = new DictionaryBuilder (statusPanel,  new File (gplNewDbField.getText()),  new File (gplSourceField.getText()),
					new File(pronunciationField.getText()), codePage,
					alphabetEditor.getText(), convertPronunciation.isSelected(), gplSkipEmptyExplanation.isSelected(),  messages  );
				}
				// Locking the form before the thread starts sets running, so a second click
				// cancels this task rather than starting another one.
				setInputsEnabled(false);
				// The build runs off the Swing event thread, so the window stays responsive and
				// the stop button can be clicked.
				new Thread( task ).start(); // Spustíme nové vlákno
			}
		}
		catch (java.io.UnsupportedEncodingException e) {
			// Reached when the named encoding is not supported; the message names the text of the
			// selected tab's code page field, and the form stays enabled.
			e.printStackTrace();
			JOptionPane.showMessageDialog (null, messages.formatMessage("msgCpErrJava", (( tabbedPane.getSelectedIndex() == 0 ) ? codePageField : gplCodePageField).getText()), "Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (CodePageException e) {
			e.printStackTrace();
			// Reached when checkCodePage rejects the code page; its message was already formatted
			// through messages.
			JOptionPane.showMessageDialog (null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	private void onExitMenu (java.awt.event.ActionEvent evt) {
		closeWindow();
	}
	
	
	/** Zavřít okno jako tlačítkem Konec */
	private void onWindowClosing (java.awt.event.WindowEvent evt) {
		// Same path as the Exit button and menu item.
		closeWindow();
	}
	
	
	// Komponenty pomocí IDE =========
	private javax.swing.JButton exitButton;
	/**
	 * These components are assigned only in initComponents, and the constructor calls that before
	 * using any of them.
	 */
	private javax.swing.JButton createButton;
	private javax.swing.JCheckBox skipEmptyExplanation;
	private javax.swing.JCheckBox gplSkipEmptyExplanation;
	private javax.swing.JCheckBox convertPronunciation;
	private javax.swing.JCheckBox sourceWithoutPronunciation;
	private javax.swing.JButton browseSourceButton;
	private javax.swing.JButton browseGplSourceButton;
	private javax.swing.JButton browsePronunciationButton;
	private javax.swing.JLabel pronunciationLabel;
	private javax.swing.JMenuBar menuBar;
	private javax.swing.JSeparator menuSeparator;
	private javax.swing.JLabel newDbLabel;
	private javax.swing.JLabel gplNewDbLabel;
	private javax.swing.JLabel codePageLabel;
	private javax.swing.JLabel gplCodePageLabel;
	private javax.swing.JLabel sortingLabel;
	private javax.swing.JLabel sourceLabel;
	private javax.swing.JLabel gplSourceLabel;
	private javax.swing.JMenu exitMenu;
	private javax.swing.JMenu helpMenu;
	private javax.swing.JMenu setupMenu;
	private javax.swing.JMenuItem aboutItem;
	private javax.swing.JMenuItem czechItem;
	private javax.swing.JMenuItem englishItem;
	private javax.swing.JMenuItem exitItem;
	private javax.swing.JMenuItem helpItem;
	private javax.swing.JMenuItem ukrainianItem;
	private javax.swing.JPanel gplPanel;
	private javax.swing.JPanel generalPanel;
	private javax.swing.JTabbedPane tabbedPane;
	private javax.swing.JEditorPane alphabetEditor;
	/**
	 * Refers to the same object as statusPanel.
	 */
	private javax.swing.JPanel progressPanel;
	private javax.swing.JScrollPane alphabetScroll;
	private javax.swing.JTextField newDbField;
	private javax.swing.JTextField gplNewDbField;
	private javax.swing.JTextField codePageField;
	private javax.swing.JTextField gplCodePageField;
	private javax.swing.JTextField pronunciationField;
	private javax.swing.JTextField sourceField;
	private javax.swing.JTextField gplSourceField;
	
}
