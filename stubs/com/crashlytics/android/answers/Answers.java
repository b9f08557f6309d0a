// Stand-in for the Answers kit of the Fabric SDK (not served by any registry): only the kit type
// the app registers; it records nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
