/*
 * Lists four integer widths, from 8 to 64 bits.
 */
package com.fd.Aliiot.core.common.contracts;

public enum IntType {
    INT8,INT16,INT32,INT64;
}
