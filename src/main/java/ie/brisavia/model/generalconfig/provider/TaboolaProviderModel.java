package ie.brisavia.model.generalconfig.provider;

/**
 * Model class representing the configuration for the provider - Taboola.
 */
public class TaboolaProviderModel extends Provider {

    /**
     * A no-argument constructor that only delegates to Provider's.
     */
    public TaboolaProviderModel() {
        super();
    }
}
