/*
 * Home delivery subscribe provider chosen by type "HomeDeliverySubscribeProvider"; it has only the
 * base fields.
 */
package ie.brisavia.model.generalconfig.provider

class HomeDeliverySubscribeProviderModel : Provider()
