package app.text;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/** Button Beveled border */
public class ButtonBevelBorder extends AbstractBorder {
    
    public static ButtonBevelBorder   instance   = null;

    /** Border insets: 3x3 */
    public Insets insets = new Insets(3, 3, 3, 3);
    
    /**
     * Index 0 is the light edge, 1 the middle shade, 2 the dark edge.
     */
    public Color[] shadeColors  = new Color[] {
	  new Color(255, 255, 255)
	, new Color(128, 128, 128)
	, new Color(52, 52, 52)
    };
    
    /**
     * One shared instance; changing its insets or colors affects every component using it.
     */
    public static final ButtonBevelBorder getInstance() {
        return instance==null ? instance = new ButtonBevelBorder() : instance;
    }
    
    /* Interface Border */
    
    public Insets getBorderInsets(Component c) {
        // The same Insets object is returned on every call, so a caller that changes it changes
        // this border.
        return this.insets;
    }
    
    public boolean isBorderOpaque() {
        return true;
    }
    
    /** Overwritten paintBorder */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // With a non-native look and feel the border is drawn sunken: dark on the top-left outer
        // and bottom-right inner lines, light on the others.
        if (!UIManager.getLookAndFeel().isNativeLookAndFeel()) {
            if ((c instanceof javax.swing.JToggleButton
                && ((javax.swing.JToggleButton)c).getModel().isSelected())
                || !(c instanceof javax.swing.JButton)
                || ((javax.swing.JButton)c).getModel().isPressed()) {}
            
            // Down square
            g.setColor(this.shadeColors[2]);

            // x + width - 1 and y + height - 1 are the last pixel column and row inside the
            // border.
            g.drawLine(x, y, x, y + height - 1); // left outer line
            g.drawLine(x, y, x + width - 1, y); // top outer line

            g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2); // below inner line
            g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2); // right inner line

            // Upper square
            g.setColor(this.shadeColors[0]);

            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1); // below outer line
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1); // right outer line

            g.drawLine(x + 1, y + 1, x + 1, y + height - 2); // left inner line
            g.drawLine(x + 1, y + 1, x + width - 2, y + 1); // top inner line
            
        } else {
            // With the native look and feel, a selected toggle or pressed button is drawn sunken,
            // with dark outer top-left lines. Everything else is drawn raised, with light outer
            // top-left and dark outer bottom-right lines.
            if ((c instanceof javax.swing.JToggleButton
                && ((javax.swing.JToggleButton)c).getModel().isSelected())
                || (c instanceof javax.swing.JButton
                && ((javax.swing.JButton)c).getModel().isPressed())) {
            
                g.setColor(this.shadeColors[2]);

                g.drawLine(x, y, x, y + height - 1); // left outer line
                g.drawLine(x, y, x + width - 1, y); // top outer line

                g.setColor(this.shadeColors[1]);

                g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2); // below inner line
                g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2); // right inner line

                g.setColor(this.shadeColors[0]);

                g.drawLine(x, y + height - 1, x + width - 1, y + height - 1); // below outer line
                g.drawLine(x + width - 1, y, x + width - 1, y + height - 1); // right outer line

            } else {
                g.setColor(this.shadeColors[0]);

                g.drawLine(x, y, x, y + height - 1); // left outer line
                g.drawLine(x, y, x + width - 1, y); // top outer line

                g.setColor(this.shadeColors[1]);

                g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2); // below inner line
                g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2); // right inner line

                g.setColor(this.shadeColors[2]);

                g.drawLine(x, y + height - 1, x + width - 1, y + height - 1); // below outer line
                g.drawLine(x + width - 1, y, x + width - 1, y + height - 1); // right outer line
            }
        }
    }
    
}
