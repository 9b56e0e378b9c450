// Stand-in for the old support library's android.support.v4.app.Fragment (not served): Glide 3 names it in an
// overload of Glide.with, so javac needs the type; the app itself uses androidx fragments only.
package android.support.v4.app;

public class Fragment {
}
