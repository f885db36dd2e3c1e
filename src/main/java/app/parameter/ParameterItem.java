package app.parameter;

/**
 * Represents a single parameter entry of the analytics parameter config.
 */
public class ParameterItem {

    /**
     * The value and groupId arguments are not stored.
     */
    public ParameterItem(String value, String groupId) {
    }
}
