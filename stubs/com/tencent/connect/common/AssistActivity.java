// Stand-in for com.tencent.connect.common.AssistActivity (QQ open SDK, not served): only its class name is used
package com.tencent.connect.common;

import android.app.Activity;

public class AssistActivity extends Activity {
}
