// Stand-in for android.support.v4.app.FragmentActivity (support-v4, not served here): Glide 3 names it in
// Glide.with overloads and instanceof checks; the app's activities are androidx ones, so it is never one of them.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
