/*
 * Shows the application's HTML help in a window and keeps at most one open window per help URL in
 * a static cache. open() looks up or builds the frame for the URL that helpUrl() returns and
 * brings it to the front, while find() only looks it up. Closing the window removes its cache
 * entry and disposes it, so the next open() builds a new frame. Activated links replace the page,
 * or are passed to the HTML document when they target a frame.
 */
package app.text;

import cz.ralronex.tools.Core;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HelpFrame extends javax.swing.JFrame {

    private JScrollPane scrollPane;
    private JEditorPane editorPane;
    /**
     * Maps a help URL to its open frame. Entries are added in open() and removed in close().
     */
    private static HashMap cache = new HashMap(1);
    private URL pageUrl = null;
    public static HelpFrame open(Object target)    { return open(target.getClass()); }
    public static HelpFrame open(Class targetClass) {
        URL url = helpUrl(targetClass);
        HelpFrame frame = (HelpFrame)cache.get(url);
        if (frame == null) {
            frame = new HelpFrame(url);
            cache.put(url, frame);
        }
        frame.show();
        // Restores a minimised frame before it is raised.
        frame.setState(Frame.NORMAL);
        frame.toFront();
        return frame;
    }
    public static HelpFrame find(Object target) { return find(target.getClass()); }
    public static HelpFrame find(Class targetClass) {
        URL url = helpUrl(targetClass);
        return (HelpFrame)cache.get(url);
    }
    public static URL helpUrl(Class targetClass) {
        // Every class maps to the same relative path, resolved by AppUtils.getResource against the
        // given class.
        return AppUtils.getResource(targetClass, "/html/index.html");
    }
    /**
     * Loads a resource relative to HelpFrame's own class. Unlike the URL constructor, it adds no
     * hyperlink listener, sets no size and stores no pageUrl.
     */
    private HelpFrame(String fileName)  {

        initIcon();
        initLayout();
        try { editorPane.setPage(getClass().getResource(fileName)); }
        catch (Exception e) { e.printStackTrace(); }
    }
    private HelpFrame(URL pageUrl)  {

        System.err.println("icon <<<<<<<<<<<<<<<< 01");
        initIcon();
        System.err.println("icon <<<<<<<<<<<<<<<< 02");
        initLayout();
        // initLayout() must run first, because it creates the editorPane that the listener is
        // attached to.
        editorPane.addHyperlinkListener(createHyperlinkListener());
        AppUtils.sizeAndCenter(this, 550, 470);
        // Kept so that close() can remove this frame's own cache entry.
        this.pageUrl = pageUrl;
        try { editorPane.setPage(pageUrl); }
        catch (Exception e) {
            // If the page cannot load, the pane shows a short notice with the failing URL instead
            // of staying blank.
            editorPane.setText("Nápověda není k dispozici.\n (" + pageUrl + ")");
            e.printStackTrace();
        }
    }
    private void close() {

        // Without this removal, open() would return the disposed frame.
        cache.remove(pageUrl);
        dispose();
    }
    private void initIcon() {
        setIconImage(new ImageIcon(AppUtils.getResource(Core.class, "/pictures/help.gif")).getImage());
    }

    public HyperlinkListener createHyperlinkListener() {
        return new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {

                // Only clicks are handled; entering or leaving a link does nothing.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

                    if (e instanceof HTMLFrameHyperlinkEvent) {

                        HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
                        HTMLDocument doc = (HTMLDocument)editorPane.getDocument();
                        // The document loads the link into its target frame, leaving the rest of
                        // the frameset in place.
                        doc.processHTMLFrameHyperlinkEvent(evt);

                    } else {

                        try        { editorPane.setPage(e.getURL()); }
                        catch (IOException ioe) { System.out.println("IOE: " + ioe); }
                    }
                }
            }
        };
    }
    private void initLayout() {

        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();

        getContentPane().setLayout(new GridBagLayout());
        setTitle("Nápověda");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        editorPane.setEditable(false);
        scrollPane.setViewportView(editorPane);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        // With BOTH fill and weights of 1.0, the single scroll pane takes up the whole window,
        // inside a 10-pixel margin.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(scrollPane, gridBagConstraints);
    }
    private void onWindowClosing(WindowEvent evt) { close(); }
}
