/*
 * Static entry point returning the shared TimeFormatService, typed as BleServerService.
 */
package app.velsaria;

import android.content.Context;

import app.bleserver.BleServerService;

public abstract class TimeFormatHub {
    public static final BleServerService getInstance(Context context) {
        return TimeFormatService.getInstance(context);
    }
}
