// Stand-in for com.tencent.tauth.AuthActivity (QQ open SDK, not served): only its class name is used
package com.tencent.tauth;

import android.app.Activity;

public class AuthActivity extends Activity {
}
