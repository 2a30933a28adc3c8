/*
 * Handler bound to the creating thread's looper; it adds no message handling.
 */
package app.velsaria;

import android.os.Handler;

class TimeFormatHandler extends Handler {
    final TimeFormatService owner;

    TimeFormatHandler(TimeFormatService owner) {
        super();
        this.owner = owner;
    }
}
