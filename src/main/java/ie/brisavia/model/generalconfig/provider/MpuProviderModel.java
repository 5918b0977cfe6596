/*
 * Provider subtype with no fields of its own; its constructor only delegates to Provider's.
 */
package ie.brisavia.model.generalconfig.provider;

public class MpuProviderModel extends Provider {

    public MpuProviderModel() {
        super();
    }

}
