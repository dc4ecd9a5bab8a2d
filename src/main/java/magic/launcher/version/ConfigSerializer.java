/*
 * Flattens a LaunchConfig into string properties. The mod count goes under "mods", and each mod's
 * fields go under keys prefixed with its index, such as "mod.0.file". These are the keys
 * ConfigDeserializer reads back.
 */
package magic.launcher.version;

import magic.launcher.model.ConfigModel;

/**
 * Puts a profile's name, game folder, version id and mods into a ConfigModel. Values that are null
 * are left out.
 */
public final class ConfigSerializer {

    public final ConfigModel toModel(LaunchConfig config) {
        ConfigModel model = new ConfigModel();
        put(model, "name", config.getName());
        put(model, "gameDir", config.getGameDir() == null ? null : config.getGameDir().getPath());
        put(model, "version", config.getGameVersion() == null ? null : config.getGameVersion().getId());
        // A null mod array is saved the same way as an empty one.
        Mod[] mods = config.getMods() == null ? new Mod[0] : config.getMods();
        // The count is written directly, so the key is present even when it is 0.
        model.setProperty("mods", String.valueOf(mods.length));
        for (int i = 0; i < mods.length; i++) {
            String key = "mod." + i + ".";
            put(model, key + "file", mods[i].getFile().getPath());
            put(model, key + "active", String.valueOf(mods[i].isActive()));
            put(model, key + "rootPath", mods[i].getRootPath());
            String[] classes = mods[i].getDisabledClasses();
            // Disabled classes {"A", "B"} are joined into "A,B", and the reader splits them on the
            // comma again.
            put(model, key + "disabledClasses", classes == null ? null : String.join(",", classes));
        }
        return model;
    }

    /**
     * A skipped key reads back as absent, which the deserializer turns into null or a default.
     */
    private static void put(ConfigModel model, String key, String value) {
        if (value != null) model.setProperty(key, value);
    }
}
