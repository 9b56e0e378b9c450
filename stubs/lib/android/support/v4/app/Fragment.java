// Stand-in for android.support.v4.app.Fragment (com.android.support:support-v4, not served), which Glide 3's
// with(...) overloads name: javac needs the type to pick Glide.with(Context). Never instantiated by the app.
package android.support.v4.app;

public class Fragment {
}
