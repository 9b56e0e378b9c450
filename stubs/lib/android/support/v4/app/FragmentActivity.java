// Stand-in for android.support.v4.app.FragmentActivity (support-v4, not served here): Glide 3.7's with()
// overloads name it, so javac needs the type; the app's activities are androidx ones, so Glide never gets one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
