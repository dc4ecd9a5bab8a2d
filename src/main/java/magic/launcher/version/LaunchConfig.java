/*
 * Mutable holder for one launch profile's settings: game version, game directory, mods, game and
 * extra arguments, Java path, working directory, memory, window title and size, and console and
 * debug flags. Setters store the given values and array references as they are, with no
 * validation. build produces a fresh instance by passing this one through the serializer to a
 * model and back through the deserializer, so only what those two carry over survives.
 */
package magic.launcher.version;

import java.awt.Dimension;
import java.io.File;

import magic.launcher.model.ConfigModel;

public class LaunchConfig {

    private String name = null;
    private GameVersion gameVersion = null;
    private File gameDir = null;
    private Mod[] mods = null;
    private String[] gameArgs = null;
    private String[] extraArgs = null;
    private boolean autoUpdate = false;

    private String javaPath = null;
    private String workingDir = null;
    /**
     * Stays 512 unless the five-argument constructor or setMemory sets another value.
     */
    private int memory = 512;

    private String title = null;
    private Dimension windowSize = null;

    private boolean showConsole = false;
    private boolean debug = false;

    /**
     * Leaves every field at its default, including a null game version and null mods.
     */
    public LaunchConfig() {
    }

    /**
     * Leaves gameVersion null, so getGameVersion returns null until setGameVersion is called.
     */
    public LaunchConfig(String name, File gameDir, Mod[] mods, boolean autoUpdate) {
        this.name = name;
        this.gameDir = gameDir;
        this.mods = mods;
        this.autoUpdate = autoUpdate;
    }

    /**
     * Selects the fixed ClassicVersion layout, turns auto-update off and takes the memory value
     * from the caller.
     */
    public LaunchConfig(String name, File gameDir, Mod[] mods, boolean dir, int memory) {
        gameVersion = new ClassicVersion();
        this.name = name;
        this.gameDir = gameDir;
        this.mods = mods;
        autoUpdate = false;
        this.memory = memory;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final File getGameDir() {
        return gameDir;
    }

    public final void setGameDir(File gameDir) {
        this.gameDir = gameDir;
    }

    public final Mod[] getMods() {
        return mods;
    }

    public final Mod[] getActiveMods() {
        // Filters the stored array, keeping order; a null mods array makes Mod.getActiveMods throw
        // NullPointerException.
        return Mod.getActiveMods(mods);
    }

    public final void setMods(Mod[] mods) {
        this.mods = mods;
    }

    public final boolean isAutoUpdate() {
        return autoUpdate;
    }

    public final void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public final int getMemory() {
        return memory;
    }

    public final void setMemory(int memory) {
        this.memory = memory;
    }

    public final String getJavaPath() {
        return javaPath;
    }

    public final void setJavaPath(String javaPath) {
        this.javaPath = javaPath;
    }

    public final String getWorkingDir() {
        return workingDir;
    }

    public final void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Dimension getWindowSize() {
        return windowSize;
    }

    public final void setWindowSize(Dimension windowSize) {
        this.windowSize = windowSize;
    }

    public final boolean isShowConsole() {
        return showConsole;
    }

    public final void setShowConsole(boolean showConsole) {
        this.showConsole = showConsole;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final boolean isDebug() {
        return debug;
    }

    public final String[] getGameArgs() {
        return gameArgs;
    }

    public final void setGameArgs(String[] gameArgs) {
        this.gameArgs = gameArgs;
    }

    // round-trips this config through its model form, yielding a new instance
    public final LaunchConfig build() {
        // The returned copy depends on ConfigSerializer and ConfigDeserializer covering every
        // field; anything they leave out is lost in the new instance.
        ConfigModel model = new ConfigSerializer().toModel(this);
        return new ConfigDeserializer().fromModel(model);
    }

    public final GameVersion getGameVersion() {
        return gameVersion;
    }

    public final void setGameVersion(GameVersion gameVersion) {
        this.gameVersion = gameVersion;
    }

    public final void setExtraArgs(String[] extraArgs) {
        this.extraArgs = extraArgs;
    }

    public final String[] getExtraArgs() {
        return extraArgs;
    }
}
