// Stand-in for android.support.v4.app.Fragment (support-v4, not served here): Glide 3.7's with() overloads name
// it, so javac needs the type; the app only passes Contexts and androidx types, so Glide never gets one.
package android.support.v4.app;

public class Fragment {
}
