package app.text;

import java.awt.Container;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JSpinner;

/**
*  Font setter
*/
public class FontManager implements LocaleListener {

   /** Default font */
   public final static Font sansFont = new Font(
      "Lucida Sans",
      Font.PLAIN,
      12
   );

   /** Typewriter font */
   public final static Font typewriterFont = new Font(
      "Lucida Sans Typewriter",
      Font.PLAIN,
      12
   );

   /** Application fonts */
   public Font[] fonts = { sansFont, typewriterFont };

   /** Create a class instance */
   public FontManager() {
      // Single-entry maps, so deriving replaces only the font family.
      sansAttributes = new HashMap(1);
      sansAttributes.put( TextAttribute.FAMILY, sansFont.getName());
      typewriterAttributes = new HashMap(1);
      typewriterAttributes.put( TextAttribute.FAMILY, typewriterFont.getName());
   }

   /** Return the application font or a font derived with the application font family */
   public Font toAppFont (Font fontIn) {
      // Null yields sansFont. A font with sansFont's style and size yields that same shared
      // instance. Any other font keeps its size and style and takes the sans family.
      Font fontOut;
      if (fontIn==null) {
         fontOut = sansFont;
      }
      else {
         int size = fontIn.getSize();
         int style = fontIn.getStyle();
         if (style==sansFont.getStyle() && size == sansFont.getSize()) {
            fontOut = sansFont;
         }
         else {
            fontOut = fontIn.deriveFont(sansAttributes);
         }
      }
      return fontOut;
   }

   /** Apply a font for the container and a spinner editor */
   public void applyFontTo (Container container) {
      Font font = container.getFont();
      container.setFont(toAppFont(font));

      // A spinner's editor is a separate child component, so it also gets the font, derived from
      // the spinner's original font.
      if (container instanceof JSpinner) {
         JComponent childComponent = ((JSpinner) container).getEditor();
         childComponent.setFont(toAppFont(font));
      }
   }

   /** default sansFont style */
   public HashMap sansAttributes;

   /** default typewriterFont style */
   public HashMap typewriterAttributes;
}
