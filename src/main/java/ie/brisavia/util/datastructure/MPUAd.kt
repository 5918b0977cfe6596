package ie.brisavia.util.datastructure

// Type of MPU ad, identified by its ad unit id
class MPUAd(val adUnitId: String)
