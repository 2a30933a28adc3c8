package com.cylalia.lib_core.http.bean;

/**
 * The page of store items an exchange of points answers with; the same shape as the store page.
 */
public class IntegralExchangeResponse extends IntegralStoreResponse {
}
