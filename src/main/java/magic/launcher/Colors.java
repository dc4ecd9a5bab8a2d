package magic.launcher;

import java.awt.Color;

/**
 * Colours shared by the launcher's windows.
 */
public final class Colors {

    /** The colour of a window's header label. */
    public static final Color title = new Color(255, 255, 160);

    private Colors() {
    }
}
