package core.app.analytics.crypto.digest;

/**
 * Stand-in for the analytics SDK's digest callback: receives a SHA-256 digest together with the
 * timestamp that went into it.
 */
public interface DigestCallback {
    void onDigest(long timestamp, byte[] digest);
}
