package magic.launcher.model;

/**
 * The stored form of one profile, as plain text key=value lines. ConfigSerializer and
 * ConfigDeserializer define its keys.
 */
public class ConfigModel extends java.util.Properties {
}
