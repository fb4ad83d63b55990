/*
 * Polls the system clipboard on its own thread and forwards each new, non-empty piece of text to a
 * Slov target. The constructor reads the clipboard once so that text already there when polling
 * starts is not reported. run() loops until stop() sets the volatile flag: each pass calls
 * checkClipboard(), which normalises the text and remembers it in lastText, then hands any change
 * to sendMessage(). Polling is fast after a change and drops to the slow delay after three idle
 * minutes or any read error.
 */
package app.text;

import cz.ralronex.slov.Slov;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ClipboardWatcher implements Runnable {

    public static int maxLength = 50;

    /**
     * Index 0 is the fast delay and index 1 the slow one, both in milliseconds; delayIndex chooses
     * between them.
     */
    public static int[]  sleepDelays   = { 250, 950 }; // Quick & low
    /**
     * 1000 * 60 * 3 = 180000 ms without a new value before polling slows.
     */
    public static int    pauseTimeout = 1000 * 60 * 3; // 3 minuty

    public int       delayIndex  = 0;
    public Slov      target;
    public boolean   suppressed  = false;
    public volatile boolean stopped = false;
    public String    lastText    = "";
    public long      pauseDeadline = 0;

    // API Methods -------------------------------------------------------------

    public ClipboardWatcher(Slov target) {
        this.target = target;
        // Seeds lastText with the current clipboard text, so the first poll in run() only reports
        // later changes.
        checkClipboard();
    }
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
    public void stop() {
        stopped = true;
    }
    public void sendMessage(String text, Object addinfo) {
        // A null target fails this test, so the text is printed instead.
        if(target instanceof Slov) {
            target.showSearchWindow(text, addinfo);
        } else {
            System.out.println(">>> finalMessage (" + text + ")");
        }

    }

    // Private Methods -------------------------------------------------------------

    private void logError(Throwable e) {

            String errName  = e.getClass().getName();

            System.out.println("Slov:" + errName +  ": " + e.getMessage());
            // Any read error switches to slow polling until the next new value resets it.
            delayIndex = 1;
    }
    private boolean checkClipboard() {

        boolean result = false;

        try {
            Clipboard board = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable contents = board.getContents(null);

            if ( (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {

                String sValue = (String) contents.getTransferData(DataFlavor.stringFlavor);

                // Newlines become spaces so multi-line text shows as one line.
                if (sValue.indexOf('\n') >= 0) {
                    sValue = sValue.replace('\n', ' ');
                }
                // Trims only when the text starts with whitespace, so text that starts with a
                // non-space character keeps its trailing whitespace.
                if (sValue.length() > 0 && Character.isWhitespace(sValue.charAt(0))) {
                    sValue = sValue.trim();
                }
                // A 60-character string becomes its first 50 characters plus "...", 53 in all.
                if(sValue.length() > maxLength) {
                    sValue = sValue.substring(0, maxLength) + "...";
                }
                
                // lastText is updated even while suppressed, so a change made during suppression
                // is not delivered afterwards.
                if ( sValue.length() > 0
                && ( result = !lastText.equals(sValue) ) ) {
                    // new value is found
                    lastText = sValue;
                }
            }

        } catch (UnsupportedFlavorException e) {
            logError(e);
        } catch (IOException e) {
            logError(e);
        } catch (Throwable e) {
            logError(e);
        }

        return suppressed ? false : result;
    }
    public void run() {

        // Clearing the flag here means a stop() call made before run() starts has no effect.
        stopped = false;
        pauseDeadline = System.currentTimeMillis() + pauseTimeout;

        try {
            while( ! stopped ) {
                if(checkClipboard()) {
                    sendMessage(lastText, null);
                    pauseDeadline = System.currentTimeMillis() + pauseTimeout;
                    delayIndex = 0;
                }

                // no change for a while: switch to the slow polling delay
                if ( delayIndex == 0
                && System.currentTimeMillis() > pauseDeadline) {
                    delayIndex = 1 ;
                    System.out.println("pause: " + delayIndex);
                }

                // An interrupt during this sleep throws, which ends the loop through the catch
                // below.
                Thread.sleep(sleepDelays[delayIndex]);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
