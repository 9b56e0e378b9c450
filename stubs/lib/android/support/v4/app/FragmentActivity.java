// Stand-in for android.support.v4.app.FragmentActivity (com.android.support:support-v4, not served), which Glide 3's
// with(...) overloads name: javac needs the type to pick Glide.with(Context). The app's activities are androidx ones.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
