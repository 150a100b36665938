// Stand-in for the InMobi SDK's ad delegate (ad networks are not rebuilt here): the callbacks and
// targeting questions the app answers.
package com.inmobi.androidsdk;

import android.location.Location;

import com.inmobi.androidsdk.impl.InMobiAdView;

import java.util.Date;

public interface InMobiAdDelegate {
	void a(InMobiAdView view);
	void b(InMobiAdView view);
	int a();
	String b();
	Location c();
	Date d();
	EducationType e();
	EthnicityType f();
	GenderType g();
	int h();
	String i();
	boolean j();
	boolean k();
	String l();
	String m();
	String n();
	String o();
	boolean p();
	void q();
}
