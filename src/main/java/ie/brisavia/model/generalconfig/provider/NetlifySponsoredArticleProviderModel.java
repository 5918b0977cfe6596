/*
 * Provider subtype with no fields or behavior beyond what it inherits from Provider.
 */
package ie.brisavia.model.generalconfig.provider;

public class NetlifySponsoredArticleProviderModel extends Provider {

    public NetlifySponsoredArticleProviderModel() {
        super();
    }

}
