package unnamed;

/**
 * Stand-in for a kit handed to the analytics SDK (AdsInitializer.init); it carries nothing here.
 */
public class ConsentProvider {
}
