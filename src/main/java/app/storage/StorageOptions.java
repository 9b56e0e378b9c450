package app.storage;

/**
 * Retrofit service interface with no endpoints yet.
 */
public interface StorageOptions {
}
