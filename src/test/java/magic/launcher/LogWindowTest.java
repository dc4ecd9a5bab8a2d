/*
 * Checks the log window's find, clear, copy and close buttons against the fixed text "Abc abc
 * ABC". Each test gets a fresh visible window from showWindow, and closeWindow disposes it
 * afterward. Window work goes through TestDialogs.edt, and the assertions read the results after
 * that call returns.
 */
package magic.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogWindowTest {

    /**
     * Assigned inside the edt lambda and read by the tests once edt has returned.
     */
    LogWindow window;

    @Before
    public void showWindow() throws Exception {
        TestDialogs.edt(() -> {
            window = new LogWindow();
            window.getLogArea().setText("Abc abc ABC");
            window.setVisible(true);
        });
    }

    @After
    public void closeWindow() throws Exception {
        TestDialogs.edt(window::dispose);
    }

    /**
     * The field text is set and the action is run in one edt call, so the action always sees the
     * new search text.
     */
    private void search(String text, Runnable action) throws Exception {
        TestDialogs.edt(() -> {
            window.getSearchTextField().setText(text);
            action.run();
        });
    }

    private void assertSelection(int start, int end) {
        assertEquals(start, window.getLogArea().getSelectionStart());
        assertEquals(end, window.getLogArea().getSelectionEnd());
    }

    @Test
    public void findIsCaseInsensitiveFromSelectionEndAndWraps() throws Exception {
        // Pressing Enter in the search field finds the same way the button does: with no
        // selection, the first case-insensitive match of "aBC" is "Abc" at 0..3.
        search("aBC", window.getSearchTextField()::postActionEvent);
        assertSelection(0, 3);
        // The search starts at the selection end, 3, so the next match is "abc" at 4..7.
        search("aBC", window.getFindToolButton()::doClick);
        assertSelection(4, 7);
        search("aBC", window.getFindToolButton()::doClick);
        assertSelection(8, 11);
        // Nothing matches after offset 11, so the search wraps to the start and selects 0..3
        // again.
        search("aBC", window.getFindToolButton()::doClick);
        assertSelection(0, 3);
    }

    @Test
    public void findIgnoresBlankSearchAndSelectsNothingWithoutMatch() throws Exception {
        TestDialogs.edt(() -> window.getLogArea().select(4, 7));
        // A search text of only spaces is ignored, so the earlier 4..7 selection stays.
        search("  ", window.getFindToolButton()::doClick);
        assertSelection(4, 7);
        search("xyz", window.getFindToolButton()::doClick);
        // With no match the selection is cleared rather than kept.
        assertNull(window.getLogArea().getSelectedText());
    }

    @Test
    public void clearEmptiesTheLog() throws Exception {
        TestDialogs.edt(window.getClearToolButton()::doClick);
        assertEquals("", window.getLogArea().getText());
    }

    @Test
    public void copyTakesTheSelectionOrTheWholeLog() throws Exception {
        TestDialogs.edt(() -> window.getLogArea().select(4, 7));
        // The selection 4..7 is the lower-case "abc", and that is all that gets copied.
        TestDialogs.edt(window.getCopyToolButton()::doClick);
        assertEquals("abc", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // An empty selection makes Copy take the whole log text.
        TestDialogs.edt(() -> window.getLogArea().select(0, 0));
        TestDialogs.edt(window.getCopyToolButton()::doClick);
        assertEquals("Abc abc ABC", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void closeDisposesTheWindowWhileAnotherFrameIsVisible() throws Exception {
        JFrame other = new JFrame();
        TestDialogs.edt(() -> other.setVisible(true));
        // With a second frame open, Close must dispose only this window and leave the other frame
        // showing.
        TestDialogs.edt(window.getCloseToolButton()::doClick);
        assertFalse(window.isDisplayable());
        assertTrue(other.isVisible());
        TestDialogs.edt(other::dispose);
    }
}
