package unnamed;

/**
 * Application part of a SessionData snapshot.
 */
public class AppSettings {
}
