/*
 * Shows log text in a resizable frame with a hidden header bar, a scrolling read-only text area,
 * and a bottom row with a search field and Find, Clear, Copy and Close buttons. Every component is
 * built lazily by its getter and cached in a field, and asking for the container panel pulls the
 * whole tree into existence. One shared actionHandler is registered on the six controls. The
 * static methods at the end take the window and call its error-wrapped private actions. Closing
 * either disposes the window or, when no other frame is visible, ends the JVM.
 */
package magic.launcher;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JTextArea;

public final class LogWindow extends javax.swing.JFrame {

        /**
         * Header bar, created hidden; it holds the title label and the X button and carries the
         * drag listener.
         */
        private magic.launcher.LogPanel topPanel = null;
        private javax.swing.JPanel centerPanel = null;
        private javax.swing.JPanel bottomPanel = null;
        private magic.launcher.LogPanel containerPanel = null;
  	/**
  	 * Created during field initialization, before the constructor body, so it exists when the
  	 * controls register it.
  	 */
  	private LogActionHandler actionHandler = new LogActionHandler(this);
    	private javax.swing.JLabel headerLabel = null;
    	private javax.swing.JScrollPane logScrollPane = null;
    	private javax.swing.JTextArea logTextArea = null;
    	private magic.launcher.ToolButton copyToolButton = null;
    	private magic.launcher.ToolButton clearToolButton = null;
    	private magic.launcher.ToolButton closeToolButton = null;
    	private magic.launcher.ToolButton xToolButton = null;
    	private javax.swing.JTextField searchTextField = null;
    	private magic.launcher.ToolButton findToolButton = null;

  /**
   * The try covers only layout and listener registration; the appearance steps after it still run
   * if that part failed.
   */
  public LogWindow() {
	try {
		setName("SetupDialog");
		setSize(860, 550);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setResizable(true);
		setTitle("Log");
		// Calling getContainerPanel here builds the top, center and bottom panels, and through
		// them every control, before any listener is added.
		setContentPane(getContainerPanel());
		// Each addActionListener call adds a registration rather than replacing one, so this runs
		// exactly once per control in the constructor.
		getXToolButton().addActionListener(actionHandler);
		getSearchTextField().addActionListener(actionHandler);
		getFindToolButton().addActionListener(actionHandler);
		getClearToolButton().addActionListener(actionHandler);
		getCopyToolButton().addActionListener(actionHandler);
		getCloseToolButton().addActionListener(actionHandler);
	} catch (java.lang.Throwable e) {
		Dialogs.showError(this, e);
	}
                // Initialize window appearance
                setIconImage(Dialogs.loadImage("image/ml.gif", this));
                // Both background images go onto LogPanel instances; getTopPanel returns the same
                // cached panel that was already placed in the layout.
                getContainerPanel().setBackgroundImage(Dialogs.loadImage("image/bg.gif", this));
                getTopPanel().setBackgroundImage(Dialogs.loadImage("image/stone.gif", this));
                
                // Permit user to drag window by mouse
                MouseDragListener labelMouseDragListener = new MouseDragListener();
                // The same listener is added for clicks and for motion, so it sees both the press
                // and the following drags on the header.
                getTopPanel().addMouseListener(labelMouseDragListener);
                getTopPanel().addMouseMotionListener(labelMouseDragListener);

                getHeaderLabel().setForeground(Colors.title);
                // Replaces the text area's default caret with one that is given this window.
                getLogTextArea().setCaret(new LogCaretHandler(this));
  }
        
  /**
   * @param e error to report
   */
  private void reportError(Throwable e) {
          Dialogs.showError(this, e);
  }
  /**
   * Lazy getter: the first call builds and caches the panel. If a step throws, the error is shown
   * and the field keeps whatever was assigned: null if construction failed, or a partly configured
   * panel.
   */
  private magic.launcher.LogPanel getTopPanel() {
    
    if (topPanel == null) {
            
      try {
                topPanel = new magic.launcher.LogPanel();
                topPanel.setName("PanelTop");
                topPanel.setLayout(new java.awt.GridBagLayout());
                topPanel.setOpaque(false);
                topPanel.setPreferredSize(new java.awt.Dimension(720, 27));
                topPanel.setVisible(false);
                topPanel.add(getHeaderLabel(), new java.awt.GridBagConstraints(java.awt.GridBagConstraints.RELATIVE, java.awt.GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 5, 0, 0), 0, 0));
                // The label has weightx 0 and the X button weightx 1.0 anchored EAST, so all extra
                // width goes to the button's cell and the button sits at the right edge.
                topPanel.add(getXToolButton(), new java.awt.GridBagConstraints(java.awt.GridBagConstraints.RELATIVE, java.awt.GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 1), 0, 0));
      } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
      }
    }
    return topPanel;
  }
  private javax.swing.JPanel getCenterPanel() {
    
    if (centerPanel == null) {
            
      try {
                centerPanel = new javax.swing.JPanel();
                centerPanel.setName("PanelCenter");
                centerPanel.setLayout(new java.awt.GridBagLayout());
                centerPanel.setOpaque(false);
                // Weights of 1.0 with BOTH fill let the scroll pane take all the space the center
                // region gets, with insets of 10 on three sides and 4 at the bottom.
                centerPanel.add(getLogScrollPane(), new java.awt.GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(10, 10, 4, 10), 0, 0));
      } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
      }
    }
    return centerPanel;
  }
  private javax.swing.JPanel getBottomPanel() {
    
    if (bottomPanel == null) {
            
      try {
                bottomPanel = new javax.swing.JPanel();
                bottomPanel.setName("PanelBottom");
                // Right-aligned flow with a 10-pixel horizontal gap and a 5-pixel vertical gap.
                bottomPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 10, 5));
                bottomPanel.setOpaque(false);
                bottomPanel.setPreferredSize(new java.awt.Dimension(830, 46));
                // FlowLayout does not use the name passed as constraint; placement follows the add
                // order, giving search field, Find, Clear, Copy, Close from left to right.
                bottomPanel.add(getSearchTextField(), getSearchTextField().getName());
                bottomPanel.add(getFindToolButton(), getFindToolButton().getName());
                bottomPanel.add(getClearToolButton(), getClearToolButton().getName());
                bottomPanel.add(getCopyToolButton(), getCopyToolButton().getName());
                bottomPanel.add(getCloseToolButton(), getCloseToolButton().getName());
      } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
      }
    }
    return bottomPanel;
  }
  private magic.launcher.LogPanel getContainerPanel() {
    
    if (containerPanel == null) {
            
      try {
                containerPanel = new magic.launcher.LogPanel();
                containerPanel.setName("PanelContentPane");
                containerPanel.setLayout(new java.awt.BorderLayout(2, 2));
                // BorderLayout with 2-pixel gaps; header to the north, log in the center, controls
                // to the south.
                containerPanel.add(getTopPanel(), java.awt.BorderLayout.NORTH);
                containerPanel.add(getCenterPanel(), java.awt.BorderLayout.CENTER);
                containerPanel.add(getBottomPanel(), java.awt.BorderLayout.SOUTH);
      } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
      }
    }
    return containerPanel;
  }
/**
 * Repeats the constructor's setup. On an already built window, each call adds another
 * actionHandler registration per control, so one click would be dispatched several times, and it
 * also adds another drag listener.
 */
private void initializeWindow() {
	try {
		setName("SetupDialog");
		setSize(860, 550);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setResizable(true);
		setTitle("Log");
		setContentPane(getContainerPanel());
		getXToolButton().addActionListener(actionHandler);
		getSearchTextField().addActionListener(actionHandler);
		getFindToolButton().addActionListener(actionHandler);
		getClearToolButton().addActionListener(actionHandler);
		getCopyToolButton().addActionListener(actionHandler);
		getCloseToolButton().addActionListener(actionHandler);
	} catch (java.lang.Throwable e) {
		Dialogs.showError(this, e);
	}
                // Initialize window appearance
                setIconImage(Dialogs.loadImage("image/ml.gif", this));
                getContainerPanel().setBackgroundImage(Dialogs.loadImage("image/bg.gif", this));
                getTopPanel().setBackgroundImage(Dialogs.loadImage("image/stone.gif", this));
                
                // Permit user to drag window by mouse
                MouseDragListener labelMouseDragListener = new MouseDragListener();
                getTopPanel().addMouseListener(labelMouseDragListener);
                getTopPanel().addMouseMotionListener(labelMouseDragListener);

                getHeaderLabel().setForeground(Colors.title);
                getLogTextArea().setCaret(new LogCaretHandler(this));
}
/**
 * Runs only the appearance steps. Each call adds one more drag listener pair to the header and
 * installs a fresh caret.
 */
private void applyWindowSettings() {
    // Initialize window appearance
                setIconImage(Dialogs.loadImage("image/ml.gif", this));
                getContainerPanel().setBackgroundImage(Dialogs.loadImage("image/bg.gif", this));
                getTopPanel().setBackgroundImage(Dialogs.loadImage("image/stone.gif", this));
                
                // Permit user to drag window by mouse
                MouseDragListener labelMouseDragListener = new MouseDragListener();
                getTopPanel().addMouseListener(labelMouseDragListener);
                getTopPanel().addMouseMotionListener(labelMouseDragListener);

                getHeaderLabel().setForeground(Colors.title);
                getLogTextArea().setCaret(new LogCaretHandler(this));
}

/**
* Disposes this window. If no other frame is visible,
* terminates the JVM first.
*/
final void closeWindow() {
  
    boolean foundVisibleFrame = false;

    // Frame.getFrames returns every frame this application created that has not been garbage
    // collected, including hidden ones, so only isVisible decides the outcome.
    Frame[] frames = Frame.getFrames();

    for (int i=0; i<frames.length; i++) {
      Frame f = frames[i];
      if (f != this) {
              if (f.isVisible()) foundVisibleFrame = true;
      }
    }

    // Example: with this log window and one hidden launcher frame, no other frame is visible, so
    // the process exits here.
    if (!foundVisibleFrame) {
      Dialogs.log("No visible frames left, exit()");
      System.exit(0);
    }

    // Reached only when another frame is still visible, because System.exit does not return.
    dispose();
}
/**
 * Catches anything closeWindow throws and shows it in a dialog instead of letting it reach the
 * event thread.
 */
private void exitSafely() {

    try {
        closeWindow();
    } catch(Throwable t) {
        Dialogs.showError(this, t);
    }
}
/**
 * Adds the same six registrations the constructor adds; another call doubles each of them.
 */
private void addActionListeners() {
    getXToolButton().addActionListener(actionHandler);
    getSearchTextField().addActionListener(actionHandler);
    getFindToolButton().addActionListener(actionHandler);
    getClearToolButton().addActionListener(actionHandler);
    getCopyToolButton().addActionListener(actionHandler);
    getCloseToolButton().addActionListener(actionHandler);
}
/**
 * Returns the cached header bar under another name.
 */
private javax.swing.JPanel getHeaderPanel() {
    return getTopPanel();
}
private javax.swing.JLabel getHeaderLabel() {
    if (headerLabel == null) {
        try {
            headerLabel = new javax.swing.JLabel();
            headerLabel.setName("LabelTitle");
            headerLabel.setPreferredSize(new java.awt.Dimension(211, 23));
            headerLabel.setText("Log");
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return headerLabel;
}
private void copyTextSafely() {
    
   try {
        this.copyText();
    } catch(Throwable t) {
        Dialogs.showError(this, t);
    }
}
private void closeSafely() {
    try {
        closeWindow();
    } catch(Throwable t) {
        Dialogs.showError(this, t);
    }
}
private javax.swing.JScrollPane getLogScrollPane() {
    if (logScrollPane == null) {
        try {
            logScrollPane = new javax.swing.JScrollPane();
            logScrollPane.setName("ScrollPane");
            logScrollPane.setPreferredSize(new java.awt.Dimension(812, 411));
            // setViewportView wraps the text area, creating it through its own lazy getter when
            // needed.
            logScrollPane.setViewportView(getLogTextArea());
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return logScrollPane;
}
private void copyText()
{
    try {

      JTextArea logTextArea = getLogTextArea();

      // getSelectedText gives null when nothing is selected, which the next check treats like an
      // empty selection.
      String textToCopy = logTextArea.getSelectedText();

      // With no selection the whole log is copied; for example, selecting 5 characters copies just
      // those 5.
      if (textToCopy == null || textToCopy.length() <= 0) {
          textToCopy = logTextArea.getText();
      }

      StringSelection ss = new StringSelection(textToCopy);

      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // ClipboardCallback becomes the clipboard owner and is told when another program replaces
      // these contents.
      clipboard.setContents(ss, new ClipboardCallback(this));

    } catch (Exception ex) {
        // Failures here go only to the standard error stream, so copyTextSafely's dialog never
        // sees an Exception, only other Throwables.
        ex.printStackTrace();
    } 
}
final javax.swing.JTextArea getLogTextArea() {
    if (logTextArea == null) {
        try {
            logTextArea = new javax.swing.JTextArea();
            logTextArea.setName("TextArea");
            // Read-only, so users can select and copy text but not type into the log.
            logTextArea.setEditable(false);
            // A monospaced face keeps columns in log lines aligned.
            logTextArea.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return logTextArea;
}

public final JTextArea getLogArea() {
    return getLogTextArea();
}
/**
 * Setting empty text also drops any selection, so the next Find starts from position 0.
 */
private void clearText()
{
    getLogTextArea().setText("");
}
final magic.launcher.ToolButton getCopyToolButton() {
    if (copyToolButton == null) {
        try {
            copyToolButton = new magic.launcher.ToolButton();
            copyToolButton.setName("ButtonCopy");
            // Not focusable, so clicking a button leaves keyboard focus on the search field or
            // text area.
            copyToolButton.setFocusable(false);
            copyToolButton.setPreferredSize(new java.awt.Dimension(125, 31));
            copyToolButton.setText("Copy");
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return copyToolButton;
}
final magic.launcher.ToolButton getClearToolButton() {
    if (clearToolButton == null) {
        try {
            clearToolButton = new magic.launcher.ToolButton();
            clearToolButton.setName("ButtonClear");
            clearToolButton.setFocusable(false);
            clearToolButton.setPreferredSize(new java.awt.Dimension(125, 31));
            clearToolButton.setText("Clear");
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return clearToolButton;
}
final magic.launcher.ToolButton getCloseToolButton() {
    if (closeToolButton == null) {
        try {
            closeToolButton = new magic.launcher.ToolButton();
            closeToolButton.setName("ButtonClose");
            closeToolButton.setFocusable(false);
            closeToolButton.setPreferredSize(new java.awt.Dimension(125, 31));
            closeToolButton.setText("Close");
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return closeToolButton;
}
private void clearTextSafely() {
    try {
        clearText();
    } catch(Throwable t) {
        Dialogs.showError(this, t);
    }
}
/**
 * Small close button in the header bar; its click goes through actionHandler like the Close
 * button's.
 */
final magic.launcher.ToolButton getXToolButton() {
    if (xToolButton == null) {
        try {
            xToolButton = new magic.launcher.ToolButton();
            xToolButton.setName("ButtonX");
            xToolButton.setFocusable(false);
            xToolButton.setPreferredSize(new java.awt.Dimension(24, 23));
            xToolButton.setText("X");
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return xToolButton;
}
/**
 * Pressing Enter here fires an ActionEvent, which the constructor routes to actionHandler.
 */
final javax.swing.JTextField getSearchTextField() {
    if (searchTextField == null) {
        try {
            searchTextField = new javax.swing.JTextField();
            searchTextField.setName("FieldSearch");
            searchTextField.setPreferredSize(new java.awt.Dimension(190, 31));
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return searchTextField;
}
final magic.launcher.ToolButton getFindToolButton() {
    if (findToolButton == null) {
        try {
            findToolButton = new magic.launcher.ToolButton();
            findToolButton.setName("ButtonFind");
            findToolButton.setFocusable(false);
            findToolButton.setPreferredSize(new java.awt.Dimension(125, 31));
            findToolButton.setText("Find");
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
    }
    return findToolButton;
}
/**
 * Case-insensitive search that starts after the current selection and wraps once to the beginning.
 * Example: text "abcabc", query "bc", selection 1..3 gives start 3, a match at 4 and selection
 * 4..6; the next Find gives start 6, which equals the length and resets to 0, so the match at 1 is
 * selected.
 */
final void findText() {

    // The query is lowercased but not trimmed, so leading or trailing spaces are part of what is
    // searched.
    String searchString = getSearchTextField().getText().toLowerCase();

    // A query that is empty or only whitespace leaves the selection unchanged.
    if (searchString.trim().length() <= 0) return;

    String textString = getLogTextArea().getText().toLowerCase();

    // Taking the larger of start and end means a repeated Find begins just past the previous
    // match.
    int start = Math.max(getLogTextArea().getSelectionStart(),
                         getLogTextArea().getSelectionEnd());

    // A start at or beyond the end restarts the search at the top.
    if (start < 0 || start >= textString.length()) {
        start = 0;
    }

    int position = textString.indexOf(searchString, start);

    // wrap around to the text before the current selection
    if (position < 0) {
        // Searching only the text before start finds a match that begins earlier without
        // rescanning the part already searched.
        position = textString.substring(0, start).indexOf(searchString, 0);
    }

    // Caret is placed first, then the match is selected with the same length as the query.
    if (position >= 0) {
        getLogTextArea().setCaretPosition(position);
        getLogTextArea().setSelectionStart(position);
        getLogTextArea().setSelectionEnd(position + searchString.length());
    } else {
        // No match anywhere leaves no text selected.
        getLogTextArea().setSelectionStart(-1);
        getLogTextArea().setSelectionEnd(-1);
    }
}
/**
 * Same wrapping as the other safe methods; findTextGuarded below behaves the same way.
 */
private void findTextSafely() {
    
    try {
        findText();
    } catch(Throwable t) {
        Dialogs.showError(this, t);
    }
}
private void findTextGuarded() {
     try {
         findText();
     } catch (Throwable t) {
         Dialogs.showError(this, t);
     }
}

/**
 * Static entry points that take the window and the event. The event is not used. xPressed and
 * closePressed both close, and searchEntered and findPressed both find.
 */
static void clearPressed(LogWindow window, ActionEvent event) {
    window.clearTextSafely();
}

/**
 * The header X and the bottom Close button reach the same closeWindow logic through separate
 * wrappers.
 */
static void xPressed(LogWindow window, ActionEvent event) {
    window.exitSafely();
}

static void copyPressed(LogWindow window, ActionEvent event) {
    window.copyTextSafely();
}

static void searchEntered(LogWindow window, ActionEvent event) {
    window.findTextSafely();
}

static void closePressed(LogWindow window, ActionEvent event) {
    window.closeSafely();
}

static void findPressed(LogWindow window, ActionEvent event) {
    window.findTextGuarded();
}
}
