package magic.launcher;

/**
 * The operating systems the launcher tells apart. UNKNOWN stands for any other.
 */
public enum OperatingSystem {
    LINUX, WINDOWS, MACOS, UNKNOWN
}
