package app.text;

import cz.ralronex.slov.Slov;

/**
 * Runnable that asks the Slov object to search from its field. It skips the call while a previous
 * run is still marked running. Any failure is printed and caught, so running is cleared
 * afterwards.
 */
public class SlovTask implements Runnable {
  
  private Slov slov;
  private boolean running = false;
  private boolean enabled = true;
  
  public SlovTask(Slov slov) {
    this.slov = slov;
  }

  public void run() {
    if (running || !enabled) return;
    running = true;
    try {
      slov.searchFromField();
    } catch(Throwable t) {
      t.printStackTrace();
    }
    running = false;
  }
  
}
