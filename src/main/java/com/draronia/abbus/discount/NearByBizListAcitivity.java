package com.draronia.abbus.discount;

/**
 * The nearby coupon list as the transfer screen opens it, at the end point of a route.
 */
public class NearByBizListAcitivity extends NearbyDiscountListActivity {
}
