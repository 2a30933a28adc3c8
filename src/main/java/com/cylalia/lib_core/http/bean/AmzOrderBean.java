package com.cylalia.lib_core.http.bean;

/**
 * An order looked up in the marketplace for the exchange form: where it was shipped.
 */
public class AmzOrderBean {

    private String orderId;
    private String country;
    private String state;
    private String city;
    private String postcode;

    public String getOrderId() {
        return orderId;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }
}
