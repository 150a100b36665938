// Stand-in for the BravoTra SDK's banner view (ad networks are not rebuilt here): every request
// answers "no ad" to its listener on the main thread.
package com.bravotra.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BravoTraView extends FrameLayout {
	private BannerListener listener;

	public BravoTraView(Context context, String keyword, boolean test, boolean autoRefresh) {
		super(context);
	}

	/** Sets the listener. */
	public void a(BannerListener listener) {
		this.listener = listener;
	}

	/** Requests an ad. */
	public void b() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.s();
			}
		});
	}
}
