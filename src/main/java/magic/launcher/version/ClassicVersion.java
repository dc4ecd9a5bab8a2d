/*
 * Hard-wires the older game layout under the base directory's bin folder: the jar, three library
 * jars and the natives folder are fixed paths instead of being built from library metadata.
 */
package magic.launcher.version;

import java.io.File;
import java.util.Date;

import magic.launcher.Dialogs;

public final class ClassicVersion extends GameVersion {

    public ClassicVersion() {
        // Both dates are the moment of construction, so the newest-first sort places this entry
        // ahead of parsed versions with earlier release times.
        super(new File("bin"), "Classic", new Date(), new Date(), null, null, null, "net.minecraft.client.Minecraft");
    }

    @Override
    public final File getJarFile() {
        return new File(new File(Dialogs.getBaseDir(), "bin"), "minecraft.jar");
    }

    @Override
    public final String[] getLibraryPaths() {
        return (new String[]{
                    "bin/jinput.jar", "bin/lwjgl.jar", "bin/lwjgl_util.jar"
                });
    }

    @Override
    public final String getNativesPath() {
        return "bin/natives";
    }
}
