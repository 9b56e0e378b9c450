// Stand-in for android.support.v4.app.Fragment (support-v4, not served here): Glide 3 names it in a
// Glide.with overload; the app never passes one.
package android.support.v4.app;

public class Fragment {
}
