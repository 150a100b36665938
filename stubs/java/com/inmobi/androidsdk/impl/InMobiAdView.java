// Stand-in for the InMobi SDK's banner view (ad networks are not rebuilt here): every request
// answers "no ad" to its delegate on the main thread.
package com.inmobi.androidsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.androidsdk.InMobiAdDelegate;

public class InMobiAdView extends View {
	private final InMobiAdDelegate delegate;

	private InMobiAdView(Context context, InMobiAdDelegate delegate) {
		super(context);
		this.delegate = delegate;
	}

	public static InMobiAdView a(Context context, InMobiAdDelegate delegate, Activity activity, int adUnit) {
		return new InMobiAdView(activity, delegate);
	}

	/** Requests an ad. */
	public void b() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				delegate.b(InMobiAdView.this);
			}
		});
	}
}
