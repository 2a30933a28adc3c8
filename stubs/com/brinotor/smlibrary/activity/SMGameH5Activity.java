// Stand-in for the mini-game SDK's game screen com.brinotor.smlibrary.activity.SMGameH5Activity (not served)
package com.brinotor.smlibrary.activity;

import android.app.Activity;

public class SMGameH5Activity extends Activity {
}
