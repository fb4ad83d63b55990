package app.text;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Switches the Swing look and feel and refreshes the registered windows afterwards. index keeps
 * the position in the installed list so cycleLookAndFeel can step through it. currentName records
 * the last class applied successfully.
 */
public class LookAndFeelManager {
  
  private int index;
  private String currentName = null;
  /** Windows refreshed with the given one on every change. */
  private List listeners = new ArrayList();

  /**
   * A null name matches no installed entry, so index is left at the list length and setLookAndFeel
   * applies the system look and feel.
   */
  public LookAndFeelManager() {
    selectLookAndFeel((String) null);
  }

  public LookAndFeelManager(String className) {
    selectLookAndFeel(className!=null ? className : UIManager.getSystemLookAndFeelClassName() );
  }
  
  public void cycleLookAndFeel(Component component) {
    setLookAndFeel(nextClassName(), component);
  }

  /**
   * On failure the stack trace is printed and nothing is refreshed, so currentName keeps its
   * previous value. The given window is refreshed last, together with any containers it exposes.
   */
  public void setLookAndFeel(String className, Component window) {
    try {
      if (className == null || className.length() == 0) {
        className = UIManager.getSystemLookAndFeelClassName();
      }
      UIManager.setLookAndFeel(className);
      currentName = className;
    } 
    catch(Throwable e) { e.printStackTrace(); return; }

    for (int i=0; i<listeners.size(); i++)
      if (listeners.get(i) != window) SwingUtilities.updateComponentTreeUI((Component) listeners.get(i));
    if (window != null) {
      SwingUtilities.updateComponentTreeUI(window);
      if (window instanceof ContainerProvider) {
        Container[] list = ((ContainerProvider) window).getContainers();
        for (int i=0; i<list.length; i++)
            SwingUtilities.updateComponentTreeUI(list[i]);
      }
    }
  }

  public String nextClassName() {
    UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
    // Wraps to 0 past the end: with three installed looks, index 2 moves to 0. Returns null when
    // none are installed.
    index = ++index < lookAndFeels.length ? index : 0;
    return lookAndFeels.length > 0 ? lookAndFeels[index].getClassName() : null;
  }
  
  public void selectLookAndFeel(String className) {
    UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
    // index stops at the matching entry, or at the list length when the name is not installed.
    for (index = 0; index < lookAndFeels.length && !lookAndFeels[index].getClassName().equals(className); index++) {}
     setLookAndFeel(className, null);
  }
  
  public void addListener(Component window) {
    listeners.add(window);
  }

  public String getCurrentName() {
    return this.currentName;
  }

  public void refreshComponent(Component component) {
    if (component != null) SwingUtilities.updateComponentTreeUI(component);
  }
  
}
