// Stand-in for the Zopim chat SDK (not served by any registry): the type of the SDK's chat screen,
// which the app tests activities against. The stand-in shows nothing.
package com.zopim.android.sdk.prechat;

import android.app.Activity;

public class ZopimChatActivity extends Activity {
}
