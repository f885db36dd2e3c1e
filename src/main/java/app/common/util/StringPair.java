/*
 * Mutable key/value holder whose fields start as empty strings, while the two-argument constructor
 * stores its arguments as given.
 */
package app.common.util;

public class StringPair {
    public String key = "";
    public String value = "";

    public StringPair() {}
    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
