// Stand-in for the Zopim chat SDK (not served by any registry): the type of the chat service's
// headless fragment, which the app looks for and removes. The stand-in never adds one.
package com.zopim.android.sdk.api;

import android.support.v4.app.Fragment;

public class ChatServiceBinder extends Fragment {
}
