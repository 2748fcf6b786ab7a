package app.core.constants;

/**
 * Names of the configuration values, read with ViewHelper.getConfigValue.
 */
public enum ConfigKey {
    NAJVA_CONFIGURATION_FILE_NAME("location_ask_interval");

    public final String value;

    ConfigKey(String value) {
        this.value = value;
    }
}
