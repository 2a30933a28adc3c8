// Stand-in for com.realsil.sdk.dfu.model.Throughput (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.model;

public class Throughput {
}
