/*
 * Builds a modal dialog that shows a free text block with a heading, then read-only fields for row
 * count, internal format version and code page, and an OK button. Both constructors call
 * initComponents first, which creates every widget, places it in one GridBagLayout, wires the
 * close handlers and centres a 400x300 window. Only the detailed constructor then replaces the
 * built-in field texts with the caller's values and passes the dialog to Defaults.apply. The OK
 * button and the window close box both end in closeDialog, which hides and disposes the dialog.
 */
package app.text;

import cz.ralronex.slov.Slov;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
* Dialog contaning informations about current database
*/
public class AboutDialog extends JDialog implements Describable {

   /** Creates new form AboutDialog */
   public AboutDialog(Frame parent) {
      // Modal, so a caller's setVisible(true) blocks until closeDialog hides the dialog.
      super(parent, true);
      initComponents();
   }

   /** Create a dialog showing the database details */
   public AboutDialog(Frame parent, String text, String version, CodePage cp, int rowCount, Defaults defs) {
      // Same modal setup as the plain constructor; cp and defs must not be null, because both are
      // dereferenced below.
      super(parent, true);
      initComponents();

      // Text that is null or only whitespace, such as "   ", is replaced by the resource
      // ".AboutDB.undefined". Non-blank text is shown as passed, untrimmed.
      aboutText.setText(text!=null && text.trim().length() > 0 ? text : defs.getString(".AboutDB.undefined"));
      // Puts the caret back at offset 0, so the scroll pane opens at the first line rather than
      // wherever setText left the caret.
      aboutText.select(0, 0);

      versionField.setText (version);
      codePageField.setText(cp.charsetName);
      // Decimal form of the count, e.g. 1234 becomes "1234".
      rowCountField.setText("" + rowCount);

      // Runs last, so whatever Defaults changes is applied after all fields have been filled.
      defs.apply(this);
   }

   /** Return a key within Defaults class */
   public String describe() {
      // Uses the same "AboutDB" prefix as the ".AboutDB.undefined" resource read in the
      // constructor.
      return "AboutDB";
   }

   /** This method is called from within the constructor to
     * initialize the form.
     */
   private void initComponents() {//GEN-BEGIN:initComponents
      // Every widget is created before any layout code touches it. The static font field is
      // already set up by class initialisation, so the labels can use it here.
      buttonPanel = new JPanel();
      okButton = new JButton();
      formatVersionLabel = new JLabel();
      codePageLabel = new JLabel();
      rowCountLabel = new JLabel();
      versionField = new JTextField();
      codePageField = new JTextField();
      rowCountField = new JTextField();
      separator = new JSeparator();
      scrollPane = new JScrollPane();
      aboutText = new JTextArea();
      licenceLabel = new JLabel();
      // One constraints object is built for each component, so no setting carries over from the
      // previous add.
      GridBagConstraints gridBagConstraints;

      getContentPane().setLayout(new GridBagLayout());

      setTitle("About database");
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            closeDialog(evt);
         }
      }
      );

      okButton.setText("OK");
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onOkAction(evt);
         }
      }
      );

      buttonPanel.add(okButton);

      // Screen order follows gridy, not the order of the add calls: 0 heading, 1 text, 2
      // separator, 5 row count, 6 version, 7 code page, 9 buttons. Rows 3, 4 and 8 hold nothing
      // and take no height.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      // REMAINDER makes the button panel span both columns.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(15, 10, 10, 10);
      getContentPane().add(buttonPanel, gridBagConstraints);

      formatVersionLabel.setFont(font);
      formatVersionLabel.setForeground(new Color(0, 0, 153));
      formatVersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      formatVersionLabel.setText("Internal format version:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      // The labels have weightx 1.0 and the fields 2.0, so spare width is split one third to the
      // label column and two thirds to the field column. For 90 extra pixels that is 30 and 60.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 10, 0, 5);
      getContentPane().add(formatVersionLabel, gridBagConstraints);

      codePageLabel.setFont(font);
      codePageLabel.setForeground(new Color(0, 0, 153));
      codePageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      codePageLabel.setText("Internal code page:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 10, 0, 5);
      getContentPane().add(codePageLabel, gridBagConstraints);

      rowCountLabel.setFont(font);
      rowCountLabel.setForeground(new Color(0, 0, 153));
      rowCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      rowCountLabel.setText("Row count:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 10, 0, 5);
      getContentPane().add(rowCountLabel, gridBagConstraints);

      // Non-editable, borderless and non-opaque, so the field reads like plain text on the dialog
      // background.
      versionField.setEditable(false);
      versionField.setText("0.80");
      versionField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
      // Minimum and preferred sizes match, so the layout gives each value field at least 50x21
      // before any weighted spare width is added.
      versionField.setMinimumSize(new Dimension(50, 21));
      versionField.setPreferredSize(new Dimension(50, 21));
      versionField.setOpaque(false);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 10;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 2.0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 10);
      getContentPane().add(versionField, gridBagConstraints);

      codePageField.setEditable(false);
      codePageField.setText("Cp1250");
      codePageField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
      codePageField.setMinimumSize(new Dimension(50, 21));
      codePageField.setPreferredSize(new Dimension(50, 21));
      codePageField.setOpaque(false);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 10;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 2.0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 10);
      getContentPane().add(codePageField, gridBagConstraints);

      rowCountField.setEditable(false);
      rowCountField.setText("0");
      rowCountField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
      rowCountField.setMinimumSize(new Dimension(50, 21));
      rowCountField.setPreferredSize(new Dimension(50, 21));
      rowCountField.setOpaque(false);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 10;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 2.0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 10);
      getContentPane().add(rowCountField, gridBagConstraints);

      // A minimum height of 2 keeps the separator visible even when the dialog is shrunk.
      separator.setMinimumSize(new Dimension(0, 2));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(10, 10, 10, 10);
      getContentPane().add(separator, gridBagConstraints);

      scrollPane.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
      aboutText.setEditable(false);
      aboutText.setFont(new Font("Dialog", Font.PLAIN, 12));
      // Wrapping at word boundaries keeps long text within the width, so only vertical scrolling
      // is needed.
      aboutText.setLineWrap(true);
      aboutText.setText("Undefined.");
      aboutText.setWrapStyleWord(true);
      aboutText.setOpaque(false);
      scrollPane.setViewportView(aboutText);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      // This is the only component with a vertical weight, so all spare height goes to the text
      // area and the rows below keep their size.
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(5, 10, 0, 10);
      getContentPane().add(scrollPane, gridBagConstraints);

      licenceLabel.setFont(new Font("Dialog", Font.BOLD, 14));
      licenceLabel.setForeground(new Color(0, 0, 153));
      // The icon is looked up relative to the Slov class. Horizontal text position LEFT puts the
      // "Licence" text before the icon.
      licenceLabel.setIcon(AppUtils.loadIcon("data.gif", Slov.class));
      licenceLabel.setText("Licence");
      licenceLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(10, 20, 0, 0);
      getContentPane().add(licenceLabel, gridBagConstraints);

      java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      // Centres a fixed 400x300 window on the screen. On a 1920x1080 screen x = (1920-400)/2 = 760
      // and y = (1080-300)/2 = 390.
      setBounds((screenSize.width-400)/2, (screenSize.height-300)/2, 400, 300);
   }//GEN-END:initComponents

   private void onOkAction(ActionEvent evt) {//GEN-FIRST:event_onOkAction
      // Shares the close path with the window close box; closeDialog ignores its argument, so null
      // is passed.
      closeDialog(null);
   }//GEN-LAST:event_onOkAction

   /** Closes the dialog */
   private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
      // Hiding first ends the modal wait in the caller. dispose then releases the window's native
      // resources.
      setVisible(false);
      dispose();
   }//GEN-LAST:event_closeDialog


    // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JButton okButton;
   private javax.swing.JLabel formatVersionLabel;
   private javax.swing.JLabel codePageLabel;
   private javax.swing.JLabel rowCountLabel;
   private javax.swing.JPanel buttonPanel;
   private javax.swing.JScrollPane scrollPane;
   private javax.swing.JSeparator separator;
   private javax.swing.JLabel licenceLabel;
   private javax.swing.JTextField codePageField;
   private javax.swing.JTextArea aboutText;
   private javax.swing.JTextField rowCountField;
   private javax.swing.JTextField versionField;
   // End of variables declaration//GEN-END:variables

   /** default font */
   private final static Font font = new Font ("Dialog", Font.BOLD, 12);
}
