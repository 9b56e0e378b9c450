// Stand-in for the old support library's android.support.v4.app.FragmentActivity (not served): Glide 3 names it in
// Glide.with and checks contexts against it; no app activity extends it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
