// Stand-in for the Millennial Media SDK's banner view (ad networks are not rebuilt here); the app
// only declares a field of this type.
package com.millennialmedia.android;

public class MMAdView {
}
