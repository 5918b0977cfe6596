package ie.brisavia.model.generalconfig.provider;

/**
 * Implementation of class provider for outbrain family
 */
public class OutbrainProviderModel extends Provider {}
