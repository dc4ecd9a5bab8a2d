/*
 * Describes one mod file with its active flag, version text, status, root path and disabled-class
 * list. getActiveMods filters an array down to the active entries, and getCurrentFile locates the
 * file even when it exists only under its X-suffixed name.
 */
package magic.launcher.version;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Mod {

    private boolean active = false;
    private File file = null;
    /**
     * Stays ??? until setVersion replaces it.
     */
    private String version = "???";
    private String status = null;
    private String rootPath = null;
    private String disabledClasses[] = null;
    private String versionAvailable = null;

    public Mod(File file) {
        this.file = file;
    }

    public Mod(File file, boolean active) {
        this.file = file;
        this.active = active;
    }

    public Mod(File file, boolean active, String rootPath, String disabledClasses[]) {
        this.file = file;
        this.active = active;
        this.rootPath = rootPath;
        this.disabledClasses = disabledClasses;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getName() {
        // A null file gives a null name, and toString then returns null as well.
        if (file == null) {
            return null;
        }
        return file.getName();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getVersionAvailable() {
        return versionAvailable;
    }

    public void setVersionAvailable(String versionAvailable) {
        this.versionAvailable = versionAvailable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String[] getDisabledClasses() {
        return disabledClasses;
    }

    public void setDisabledClasses(String disabledClasses[]) {
        this.disabledClasses = disabledClasses;
    }

    public final String toString() {
        return getName();
    }

    public static Mod[] getActiveMods(Mod mods[]) {
        List activeList = new ArrayList();
        // The array must not be null, since its length is read, and a null element would also
        // throw. Active mods keep their order, and none active gives an empty array.
        for (int i = 0; i < mods.length; i++) {
            Mod mod;
            if ((mod = mods[i]).isActive()) {
                activeList.add(mod);
            }
        }

        return (Mod[]) activeList.toArray(new Mod[activeList.size()]);
    }

    // falls back to the same path with an "X" appended if the file itself is missing
    public File getCurrentFile() {
        // file must be set; for mods/foo.jar this checks foo.jar, then mods/foo.jarX, and returns
        // the original path when neither exists.
        if (file.exists()) {
            return file;
        }
        File disabledFile;
        if ((disabledFile = new File(file.getPath() + "X")).exists()) {
            return disabledFile;
        } else {
            return file;
        }
    }
}
