package magic.launcher.version;

import java.io.File;

import magic.launcher.Dialogs;
import magic.launcher.model.ConfigModel;

/**
 * Makes a profile from the ConfigModel that ConfigSerializer wrote. The version comes back through
 * VersionLoader, so an id that is no longer installed gives a null version.
 */
public final class ConfigDeserializer {

    public final LaunchConfig fromModel(ConfigModel model) {
        String gameDir = model.getProperty("gameDir");
        Mod[] mods = new Mod[Integer.parseInt(model.getProperty("mods", "0"))];
        for (int i = 0; i < mods.length; i++) {
            String key = "mod." + i + ".";
            String classes = model.getProperty(key + "disabledClasses");
            mods[i] = new Mod(new File(model.getProperty(key + "file")),
                    Boolean.parseBoolean(model.getProperty(key + "active")),
                    model.getProperty(key + "rootPath"),
                    classes == null ? null : Dialogs.tokenize(classes, ","));
        }
        LaunchConfig config = new LaunchConfig(model.getProperty("name"), gameDir == null ? null : new File(gameDir), mods, false);
        config.setGameVersion(VersionLoader.getVersion(model.getProperty("version")));
        return config;
    }
}
