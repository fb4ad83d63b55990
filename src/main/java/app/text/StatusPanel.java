/*
 * Status bar panel whose CardLayout switches between a message label and a progress display.
 * currentCard remembers which card is showing, so switchCard asks the layout to change only when
 * the card really changes. Value notifications it receives are passed up to the nearest enclosing
 * ValueListener.
 */
package app.text;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Status bar panel showing either a message or a progress bar
 */
public class StatusPanel extends JPanel
    implements ValueListener
{
    
    /**
     * Starts at 1, matching the first card added, which CardLayout shows by default.
     */
    private byte currentCard = 1;
    
    /** Creates new form StatusPanel */
    public StatusPanel() {
        initComponents();
    }
    
    private void switchCard(int cardNo) {
        // Returns early when the card is already showing, which avoids a redundant CardLayout
        // call.
        if (this.currentCard==(byte)cardNo) return;
        this.currentCard = (byte)cardNo;
        AppUtils.showCard(this, cardNo);
    }
    
    public void setMessage(String message) {
        // A leading space keeps the text off the border; showing a message always brings back card
        // 1.
        messageLabel.setText(" " + message);
        switchCard(1);
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents(){//GEN-BEGIN:initComponents
        messageLabel = new JLabel();
        progressPanel = new JPanel();
        percentLabel = new JLabel();
        progressBar = new JProgressBar();

        // Each component added below is a named card, "card1" or "card2", which is the naming
        // showCard builds from a number.
        setLayout(new java.awt.CardLayout());

        setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        setPreferredSize(new java.awt.Dimension(20, 17));
        setMinimumSize(new java.awt.Dimension(21, 20));
        setVerifyInputWhenFocusTarget(false);
        setRequestFocusEnabled(false);
        setEnabled(false);
        add(messageLabel, "card1");

        progressPanel.setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gridBagConstraints1;

        percentLabel.setText("0%");
        percentLabel.setForeground(java.awt.Color.darkGray);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // The percent label and the progress bar both sit in grid cell 0,0, so they overlap in one
        // cell.
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        progressPanel.add(percentLabel, gridBagConstraints1);

        progressBar.setBorderPainted(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        progressPanel.add(progressBar, gridBagConstraints1);

        add(progressPanel, "card2");

    }//GEN-END:initComponents
    
    
    private JLabel messageLabel;
    private JPanel progressPanel;
    private JProgressBar progressBar;
    private JLabel percentLabel;
    // End of variables declaration//GEN-END:variables
    
    private final Container findParentListener() {
        // The search starts at this panel's parent, so the panel never finds itself.
        return SwingUtilities.getAncestorOfClass(ValueListener.class, this);
    }
    
    /**
     * Forwards to the nearest ValueListener ancestor and does nothing when there is none.
     */
    public void onValueChanged(int source, Object arg) {
        Container parent = findParentListener();
        if (parent instanceof ValueListener) {
            ((ValueListener)parent).onValueChanged(source, arg);
        }
    }
    
}
