// Stand-in for com.google.android.ads.nativetemplates.NativeTemplateStyle (Google's native-ad
// templates, not served here).
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
