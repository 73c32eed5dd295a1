/*
 * Connects a game screen to consent collection, interstitial and rewarded ads, exit and rating
 * dialogs, and store links. loadAdBase must run first, because it stores the activity and
 * SharedPreferences. It also starts the consent update, initializes the ads SDK and preloads both
 * ad types when the stored IAB TCF values allow it. The show methods read shared state to choose
 * between showing an ad and going straight to an IShow callback: the preference counters AdsBlock,
 * ConsentFalse and CoulayGame, plus the static selectors mMainSelect and mType. Ad dismissal and
 * failure callbacks clear the ad reference, continue through IShow and usually request a fresh
 * load.
 */
package com.miritec.bela;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.view.menu.h;
import androidx.appcompat.widget.d3;
import androidx.work.impl.k;
import androidx.work.impl.utils.n;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.f;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.internal.client.e2;
import com.google.android.gms.ads.internal.client.f2;
import com.google.android.gms.ads.internal.client.g2;
import com.google.android.gms.ads.internal.client.j0;
import com.google.android.gms.ads.internal.client.r;
import com.google.android.gms.ads.internal.client.s;
import com.google.android.gms.ads.internal.client.zzff;
import com.google.android.gms.ads.internal.util.f0;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.q;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.internal.ads.ho;
import com.google.android.gms.internal.ads.ke;
import com.google.android.gms.internal.ads.md;
import com.google.android.gms.internal.ads.oi;
import com.google.android.gms.internal.ads.un;
import com.google.android.gms.internal.ads.vj;
import com.google.android.gms.internal.ads.wp;
import com.google.android.gms.internal.ads.xu;
import com.google.android.gms.internal.consent_sdk.b0;
import com.google.android.gms.internal.consent_sdk.e0;
import com.google.android.gms.internal.consent_sdk.j;
import com.google.android.gms.internal.consent_sdk.w;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.d;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;

import java.util.concurrent.Executor;

/**
 * Holds per-activity ad state, so an instance must have loadAdBase called before its show, dialog
 * or store methods, which dereference mActivity and sharedPref without checks.
 */
public abstract class AdBase {

	/**
	 * Static selector shared by all instances: 1 sends the next fallback to doShowMainFirst and 2
	 * to doShowMainLess. The branch that acts on it resets it to 0, so the callback fires once.
	 */
	public static int mMainSelect = 0;
    /**
     * Static selector read only by showDoShow; values 1 to 6 pick a screen callback, and any other
     * value does nothing.
     */
    public static int mType = 0;
    public static int mLevel = 0;
	
	/**
	 * Copy of the IAB TCF IABTCF_gdprApplies value, read once in loadAdBase; it is 0 when the key
	 * is missing.
	 */
	int gdprAppli ;
	/**
	 * IAB TCF purpose-consent bit string; the code treats a '1' at index 0 as permission to show
	 * interstitials and an empty string as no TCF data.
	 */
	String purposeConsents;
	
	//game play before views ads
	int countplaygame;
	
	/**
	 * Target of every screen transition; it must be set through setInShow before a show or
	 * fallback path runs, since calls on it are not null-checked.
	 */
	private IShow mIShow;
	
	private Activity mActivity;
	
	private final String BASE_URL = "https://play.google.com/store/apps/developer?id=";
	
	/**
	 * Currently loaded interstitial, or null when none is ready; null makes the show paths fall
	 * back to IShow and request a new load.
	 */
	private InterstitialAd admobPopup;


	
	/**
	 * Opened in loadAdBase from the file named after the package plus "_preferences"; it is read
	 * for the IABTCF_ keys and also stores this class's counters.
	 */
	SharedPreferences sharedPref;

	
	public void setInShow(IShow iShow)
	{
			mIShow = iShow;
	}
	
	
	/**
	 * number is kept in nummber and used as the mode of the first interstitial load; with 1, a
	 * failed load or a dismissed ad continues with doShow.
	 */
	public void loadAdBase(final Activity paramActivity, String numBase , int number)

	{
		

		mActivity = paramActivity;
		nummber = number;
		

		
		// This is the file the IABTCF_ keys are read from below, so it has to exist before
		// gdprAppli and purposeConsents are read.
		sharedPref = mActivity.getSharedPreferences( (mActivity.getPackageName())+"_preferences", Context.MODE_PRIVATE);
		

		com.google.android.ump.f paramsBuilder = new com.google.android.ump.f();
		paramsBuilder.a = false;
		com.google.android.ump.f params = new com.google.android.ump.f(paramsBuilder);
		com.google.android.gms.internal.consent_sdk.f0 consentInfo =
				(com.google.android.gms.internal.consent_sdk.f0) com.google.android.gms.internal.consent_sdk.c.a(mActivity).h
						.f();
		// Assigned before the update is queued so the success listener, which reads this field,
		// never sees it unset.
		consentInformation = consentInfo;
		d updateSuccessListener = new d() {
			@Override
			public void onConsentInfoUpdateSuccess() {
				// The consent information state was updated.
				// You are now ready to check if a form is available.
				if (((com.google.android.gms.internal.consent_sdk.f0) consentInformation).c.b.get() != null) {
					// A form is loaded only when the value read from the consent object is
					// non-null; otherwise no consent form appears on this launch.
					loadForm();
				}
			}
		};
		com.google.android.ump.c updateFailureListener = new com.google.android.ump.c() {
			@Override
			public void onConsentInfoUpdateFailure(FormError formError) {
			}
		};
		// Request the consent information update on the consent executor
		k consentRequester = consentInfo.b;
		((Executor) consentRequester.d).execute(
				new n(consentRequester, mActivity, params, updateSuccessListener, updateFailureListener));


		// Read again right after queuing the asynchronous update, so gdprAppli on the next line
		// reflects what earlier sessions stored, not the result of this update.
		consentInformation =
				(com.google.android.gms.internal.consent_sdk.f0) com.google.android.gms.internal.consent_sdk.c.a(mActivity).h
						.f();

		gdprAppli = sharedPref.getInt("IABTCF_gdprApplies",0);

		// Initialize the Mobile Ads SDK
		OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus adsStatus) {
			}
		};
		g2 adsManager = g2.c();
		// The labelled block lets each early exit skip the rest of the setup. If the first flag is
		// set, the listener is queued and the code leaves. If the second is set, the listener is
		// called at once with the current status. Only when neither is set does the first flag get
		// raised and the setup continue.
		initialize: {
			synchronized (adsManager.a_2) {
				if (adsManager.c) {
					adsManager.b.add(initListener);
					break initialize;
				}
				if (adsManager.d) {
					initListener.onInitializationComplete(adsManager.b());
					break initialize;
				}
				adsManager.c = true;
				adsManager.b.add(initListener);
			}
			// The null check comes after the listener is queued, so a null activity throws with
			// the flag already raised.
			if (mActivity == null) {
				throw new IllegalArgumentException("Context cannot be null.");
			}
			// A RemoteException while configuring is logged and swallowed, and initialization
			// continues to the threading choice below.
			synchronized (adsManager.e) {
				try {
					adsManager.a(mActivity);
					adsManager.f.h2(new f2(adsManager));
					adsManager.f.N1(new vj());
					q requestConfiguration = adsManager.g;
					if (requestConfiguration.a != -1 || requestConfiguration.b != -1) {
						try {
							adsManager.f.y1(new zzff(requestConfiguration));
						} catch (RemoteException e) {
							f0.h("Unable to set request configuration parcel.", e);
						}
					}
				} catch (RemoteException e) {
					f0.k("MobileAdsSettingManager initialization failed", e);
				}
				md.a(mActivity);
				// Two flag pairs decide where the remaining setup runs: on one of two background
				// executors (mode 0 or 1), or otherwise directly on the calling thread.
				if ((Boolean) ke.a.l() && (Boolean) r.d.c.a(md.g9)) {
					f0.e("Initializing on bg thread");
					wp.a.execute(new e2(adsManager, mActivity, 0));
				} else if ((Boolean) ke.b.l() && (Boolean) r.d.c.a(md.g9)) {
					wp.b.execute(new e2(adsManager, mActivity, 1));
				} else {
					f0.e("Initializing on calling thread");
					adsManager.e(mActivity);
				}
			}
		}

		purposeConsents = sharedPref.getString("IABTCF_PurposeConsents", "") ;
		// Ads are preloaded only when the stored values agree. Example: gdprApplies 0 with no
		// consent string loads, and gdprApplies 1 with a string such as "1011" loads. gdprApplies
		// 1 with an empty string loads nothing until the consent form is dismissed.
		if( (gdprAppli==0 && purposeConsents.isEmpty())
				|| (gdprAppli==1 && !purposeConsents.isEmpty()) ){
			loadInterstitialAd(nummber);
			loadRewardVide();
		}

	}

	private ConsentInformation consentInformation;

	private ConsentForm consentForm;
	/**
	 * Cleared when a consent form is shown; the delayed ad branches in showPopUpBaseLoading
	 * require it to be true.
	 */
	boolean mloadform = true;


	/**
	 * Must run on the main thread, or it throws IllegalStateException. It builds the consent form
	 * in a WebView and shows it from the load-success listener. Dismissing the form calls loadForm
	 * again, so forms keep appearing while the stored status is 2.
	 */
	public void loadForm() {
		com.google.android.ump.i loadSuccessListener = new com.google.android.ump.i() {
			@Override
			public void onConsentFormLoadSuccess(ConsentForm consentForm1) {
				// Only a stored consent_status of 2 leads to showing the form; for other values
				// the loaded form is dropped and the chain of reloads stops.
				if (((com.google.android.gms.internal.consent_sdk.f0) consentInformation).a_2.b.getInt("consent_status", 0) == 2) {
					mloadform = false;
					Activity activity = mActivity;
					com.google.android.ump.a dismissedListener = new com.google.android.ump.a() {
						@Override
						public void onConsentFormDismissed(FormError formError) {
							// Handle dismissal by reloading form.
							if (((com.google.android.gms.internal.consent_sdk.f0) consentInformation).a_2.b.getInt("consent_status", 0) == 3) {
								if (sharedPref.getInt("AdsBlock", 0) == 0  && gdprAppli==0) {
									mIShow.doShow();
								} else {
									loadInterstitialAd(nummber);
									loadRewardVide();
								}
							}
							// Called for every dismissal, including the two error cases below, so
							// another form is requested each time.
							loadForm();
						}
					};
					// Show the consent form in a full-screen dialog
					com.google.android.gms.internal.consent_sdk.i form = (com.google.android.gms.internal.consent_sdk.i) consentForm1;
					if (Looper.myLooper() != Looper.getMainLooper()) {
						throw new IllegalStateException("Method must be call on main thread.");
					}
					// A form object can be shown only once; a second attempt goes straight to the
					// dismissal listener with an error, which triggers another loadForm.
					if (!form.h.compareAndSet(false, true)) {
						dismissedListener.onConsentFormDismissed(new e0(3, "ConsentForm#show can only be invoked once.").a());
					} else {
						com.google.android.gms.internal.consent_sdk.g lifecycleCallbacks =
								new com.google.android.gms.internal.consent_sdk.g(form, activity);
						form.a.registerActivityLifecycleCallbacks(lifecycleCallbacks);
						form.k.set(lifecycleCallbacks);
						form.b.a = activity;
						// The dialog is not cancelable, so the user can leave only through the
						// form itself, which ends in the dismissal listener.
						Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
						dialog.setContentView(form.g);
						dialog.setCancelable(false);
						Window window = dialog.getWindow();
						if (window == null) {
							dismissedListener.onConsentFormDismissed(new e0(3, "Activity with null windows is passed in.").a());
						} else {
							// -1 for both sizes is MATCH_PARENT, and ColorDrawable(0) is fully
							// transparent, so the form covers the whole screen over the activity.
							window.setLayout(-1, -1);
							window.setBackgroundDrawable(new ColorDrawable(0));
							form.j.set(dismissedListener);
							dialog.show();
							form.f = dialog;
							form.g.a("UMP_messagePresented", "");
						}
					}
				}
			}
		};
		com.google.android.ump.h loadFailureListener = new com.google.android.ump.h() {
			@Override
			public void onConsentFormLoadFailure(FormError formError) {
			}
		};
		j formLoader = (j) com.google.android.gms.internal.consent_sdk.c.a(mActivity).e.f();
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Method must be call on main thread.");
		}
		com.google.android.gms.internal.consent_sdk.l formConfig =
				(com.google.android.gms.internal.consent_sdk.l) formLoader.b.get();
		// With no form configuration there is nothing to build, and the failure listener, which
		// does nothing, ends the chain.
		if (formConfig == null) {
			loadFailureListener.onConsentFormLoadFailure(new e0(3, "No available form can be built.").a());
		} else {
			com.google.android.gms.common.api.e formBuilder = (com.google.android.gms.common.api.e) formLoader.a.f();
			formBuilder.c_2 = formConfig;
			com.google.android.gms.internal.consent_sdk.i formImpl = (com.google.android.gms.internal.consent_sdk.i) ((b0) new d3(
					(com.google.android.gms.internal.consent_sdk.c) formBuilder.b, formConfig).e).f();
			com.google.android.gms.internal.consent_sdk.m formWebView =
					((com.google.android.gms.internal.consent_sdk.n) formImpl.e).f();
			formImpl.g = formWebView;
			formWebView.setBackgroundColor(0);
			// JavaScript must be on because the form is HTML loaded with loadDataWithBaseURL, and
			// the success and failure listeners are stored on the form before loading starts.
			formWebView.getSettings().setJavaScriptEnabled(true);
			formWebView.setWebViewClient(new com.google.android.gms.ads.internal.h(formWebView));
			formImpl.i.set(new com.google.android.gms.internal.consent_sdk.h(loadSuccessListener, loadFailureListener));
			WebView webView = formImpl.g;
			com.google.android.gms.internal.consent_sdk.l formData = formImpl.d;
			webView.loadDataWithBaseURL(formData.a, formData.b, "text/html", "UTF-8", null);
			// A runnable is posted to run 10 seconds after loading begins.
			w.a.postDelayed(new androidx.activity.e(20, formImpl), 10000L);
		}
	}








	/**
	 * value is passed through only to showPopUpBase, which does not use it. Whenever a consent
	 * string exists, AdsBlock is reset to 0. If the first purpose is granted, an ad is shown.
	 * Otherwise ConsentFalse is counted: on the 15th refusal it resets to 0, calls the consent
	 * object's a(), and sets AdsBlock to 1.
	 */
	public void showPopGame(int value){

		purposeConsents = sharedPref.getString("IABTCF_PurposeConsents", "") ;
		final SharedPreferences.Editor editor = sharedPref.edit();
		if(!purposeConsents.isEmpty()){
			editor.putInt("AdsBlock", 0);
			editor.commit();
			// Example: "0111" fails this test and counts a refusal, while "1000" shows the ad.
			if(String.valueOf(purposeConsents.charAt(0)).equals("1")){
				showPopUpBase(value);
			}else{
				editor.putInt("ConsentFalse", sharedPref.getInt("ConsentFalse",0) + 1);
				editor.commit();
				// Refusal count trace: calls 1 to 14 store 1 to 14, and call 15 stores 15, matches
				// here and drops back to 0.
				if(sharedPref.getInt("ConsentFalse",0)==15){
					editor.putInt("ConsentFalse", 0);
					editor.commit();
					((com.google.android.gms.internal.consent_sdk.f0) consentInformation).a();
					editor.putInt("AdsBlock", 1);
					editor.commit();

				}
			}
		}else if(sharedPref.getInt("AdsBlock", 0) == 0 || (gdprAppli == 0 && purposeConsents.isEmpty())){
			showPopUpBase(value);
		}

	}

	public void showPopUpExitBase()
	{
		confirmQuitGame(mActivity);
	}
	

	String rewardType = "0";
	int rewardAmount;

	private int mIDShow = 0;
	private int nummber = 0;
	
	boolean stop = false ;

	/**
	 * value is unused. mIDShow is set to 2 first, so dismissing this interstitial does not trigger
	 * doShow. Without a loaded ad, only the mMainSelect callbacks run, and a mode 2 load is queued
	 * on the UI thread.
	 */
	public void showPopUpBase(int value)
	{
		mIDShow = 2;



		if (admobPopup != null) {
			mActivity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							// show needs the UI thread, which is why both calls go through
							// runOnUiThread.
							admobPopup.show(mActivity);
						}
					}
			);
		} else {
			if(mMainSelect==1){
				mIShow.doShowMainFirst();
				mMainSelect = 0;
			}else if(mMainSelect==2){
				mIShow.doShowMainLess();
				mMainSelect = 0;
			}
			if(admobPopup==null) {
				mActivity.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								loadInterstitialAd(2);
							}
						}
				);
			}
		}
	}

	//for loading 4 second
	public void showPopUpBaseLoading(){
		// Waits 4 seconds only when the last interstitial load was started in mode 1, giving that
		// load time to finish. In any other mode, the game continues at once and a mode 2 load is
		// requested.
		if(mIDShow==1){
			purposeConsents = sharedPref.getString("IABTCF_PurposeConsents", "") ;
			final SharedPreferences.Editor editor = sharedPref.edit();
			// The no-argument Handler binds to the calling thread's Looper, so this method must be
			// called from a thread that has one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Once stop is set, later delayed runs skip everything, so this delayed
					// decision happens at most once for this instance.
					if(!stop) {
						stop = true ;
						if (!purposeConsents.isEmpty()) {
							editor.putInt("AdsBlock", 0);
							editor.commit();
							if (String.valueOf(purposeConsents.charAt(0)).equals("1")) {
								// mIDShow becomes 2 before showing, so dismissal runs only the
								// mMainSelect callbacks and not doShow, and then reloads.
								if (admobPopup != null && mloadform) {
									mIDShow = 2;
									admobPopup.show(mActivity);
									mloadform = true;
								} else {
									if (mMainSelect == 1) {
										mIShow.doShowMainFirst();
										mMainSelect = 0;
									} else if (mMainSelect == 2) {
										mIShow.doShowMainLess();
										mMainSelect = 0;
									} else {
										mIShow.doShow();
									}
								}
							} else {
								editor.putInt("ConsentFalse", sharedPref.getInt("ConsentFalse", 0) + 1);
								editor.commit();
								if (sharedPref.getInt("ConsentFalse", 0) == 15) {
									editor.putInt("ConsentFalse", 0);
									editor.commit();
									((com.google.android.gms.internal.consent_sdk.f0) consentInformation).a();
									editor.putInt("AdsBlock", 1);
									editor.commit();

								}
								if (mMainSelect == 1) {
									mIShow.doShowMainFirst();
									mMainSelect = 0;
								} else if (mMainSelect == 2) {
									mIShow.doShowMainLess();
									mMainSelect = 0;
								} else {
									mIShow.doShow();
								}
							}
						}
						else if ((sharedPref.getInt("AdsBlock", 0) == 0 && gdprAppli==0 && mloadform)
								|| (sharedPref.getInt("AdsBlock", 0) > 0 && gdprAppli==0)) {
							if(admobPopup!=null) {
								admobPopup.show(mActivity);
							}else{
								if (mMainSelect == 1) {
									mIShow.doShowMainFirst();
									mMainSelect = 0;
								} else if (mMainSelect == 2) {
									mIShow.doShowMainLess();
									mMainSelect = 0;
								} else {
									mIShow.doShow();
								}
								loadInterstitialAd(2);
							}
						} else {
							if (mMainSelect == 1) {
								mIShow.doShowMainFirst();
								mMainSelect = 0;
							} else if (mMainSelect == 2) {
								mIShow.doShowMainLess();
								mMainSelect = 0;
							} else {
								mIShow.doShow();
							}
						}
					}
				}
			}, 4000);
		}else{
			if(mMainSelect==1){
				mIShow.doShowMainFirst();
				mMainSelect = 0;
			}else if(mMainSelect==2){
				mIShow.doShowMainLess();
				mMainSelect = 0;
			}else{
				mIShow.doShow();
			}
			loadInterstitialAd(2);
		}
	}

	/**
	 * Counts plays in CoulayGame. Trace: values 0, 1 and 2 each increment and continue. At 3 a
	 * loaded rewarded ad triggers the confirm dialog without incrementing, so the dialog repeats
	 * until a reward resets the count. Without a loaded ad the count becomes 4, and the next call
	 * resets it to 0.
	 */
	public void checkActive()
	{
		final SharedPreferences.Editor editor = sharedPref.edit();

		Log.e("showwwwwww ",sharedPref.getInt("CoulayGame",0)+"");
		if(sharedPref.getInt("CoulayGame",0) == 3){
			if(mRewardedAd!=null){
				confirmActiveGame(mActivity);
			}else{
				editor.putInt("CoulayGame",sharedPref.getInt("CoulayGame",0) + 1 );
				editor.commit();
				showDoShow();
			}
		}else if(sharedPref.getInt("CoulayGame",0) > 3){
			final SharedPreferences.Editor editor1 = sharedPref.edit();
			editor1.putInt("CoulayGame",0 );
			editor1.commit();
			showDoShow();
		}else{
			editor.putInt("CoulayGame",sharedPref.getInt("CoulayGame",0) + 1 );
			editor.commit();
			showDoShow();
		}
	}


	/**
	 * Exit dialog with three choices, not cancelable by back press or outside touch.
	 */
	private void confirmQuitGame(final Activity paramActivity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(paramActivity
				,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
		);
		builder.setTitle("Confirm");
		builder.setMessage("You sure you want to exit?");

		builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// System.exit ends the whole process immediately, without finishing activities.
				System.exit(0);


			}
		});

		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("More", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				moreGameBase();
			}
		});

		builder.setCancelable(false);

		builder.show();
	}
	
	/**
	 * loaditesstial becomes mIDShow, which tells the dismissal and failure callbacks whether to
	 * continue with doShow (mode 1). Because the field is shared, a later load in another mode
	 * changes how an earlier ad's dismissal behaves.
	 */
	private void loadInterstitialAd(final int loaditesstial)
	{
		mIDShow = loaditesstial;

		h builder = new h(12);
		final f adRequest = new f(builder);

		InterstitialAd.a
				(
					mActivity.getBaseContext()
					, "YOUR_INTERSTITIAL_AD_UNIT_ID"
					, adRequest
					, new com.google.android.gms.ads.interstitial.b()
					{
						@Override
						public void onAdLoaded(Object o) {
							onAdLoaded((InterstitialAd) o);
						}
						
						public void onAdFailedToLoad(LoadAdError p1)
						{
							// On load failure no retry is scheduled here; only the next show path
							// requests a new load.
							admobPopup = null;
							if(loaditesstial==1) {
								mIShow.doShow();
							}
							if(mMainSelect==1){
								mIShow.doShowMainFirst();
								mMainSelect = 0;
							}
							if(mMainSelect==2){
								mIShow.doShowMainLess();
								mMainSelect = 0;
							}


						}
						
						public void onAdLoaded(InterstitialAd paramInterstitialAd)
						{
							// The ad is stored before its callback is attached, so showing it in
							// between would run without dismissal handling.
							admobPopup = paramInterstitialAd;
							
							FullScreenContentCallback contentCallback = new FullScreenContentCallback()
								{
									public void onAdDismissedFullScreenContent()
									{


										if(mIDShow==1) {
											mIShow.doShow();
										}
										if(mMainSelect==1){
											mIShow.doShowMainFirst();
											mMainSelect = 0;
										}
										if(mMainSelect==2){
											mIShow.doShowMainLess();
											mMainSelect = 0;
										}
										// Cleared before the reload so show paths cannot reuse an
										// ad that has already been displayed.
										admobPopup = null;

										loadInterstitialAd(2);
									}
									
									public void onAdFailedToShowFullScreenContent(AdError p1)
									{
										// Unlike dismissal, a failed show does not request a new
										// interstitial.
										admobPopup = null;
										if(mIDShow==1) {
											mIShow.doShow();
										}
										if(mMainSelect==1){
											mIShow.doShowMainFirst();
											mMainSelect = 0;
										}
										if(mMainSelect==2){
											mIShow.doShowMainLess();
											mMainSelect = 0;
										}

									}

									@Override
									public void onAdClicked() {
									}

									@Override
									public void onAdImpression() {
									}

									@Override
									public void onAdShowedFullScreenContent() {
									}
								};
							// Attach the callback to the loaded ad
							try {
								j0 adService = ((oi) admobPopup).c;
								// When the object read from the ad is null, the callback is never
								// attached, and dismissing or failing that ad runs none of the
								// handlers above.
								if (adService != null) {
									adService.V0(new s(contentCallback));
								}
							} catch (RemoteException e) {
								f0.l("#007 Could not call remote method.", e);
							}
							
						}});

		
	}

    /**
     * Returns false instead of throwing when no activity can handle the intent, letting
     * rateAppBase try a fallback.
     */
    private boolean startRate(Intent paramIntent)
	{
		try
		{
			mActivity.startActivity(paramIntent);
			return true;
		}
		catch (ActivityNotFoundException localActivityNotFoundException) {}
		return false;
	}



	/**
	 * Checks whether this app's own package holds the named permission, such as
	 * android.permission.INTERNET.
	 */
	public boolean checkPermission(String type){
		final PackageManager packageManager = mActivity.getPackageManager();
		final int result = packageManager.checkPermission(type, mActivity.getPackageName());

		return result == PackageManager.PERMISSION_GRANTED;
	}



	private RewardedAd mRewardedAd;


	/**
	 * Keeps at most one rewarded ad. A failed load leaves mRewardedAd null, which makes
	 * checkActive skip the offer and showRewarded show its error dialog.
	 */
	private void loadRewardVide(){

		h builder = new h(12);
		final f adRequest = new f(builder);

		RewardedAd.a(mActivity
				, "YOUR_REWARDED_AD_UNIT_ID"
				, adRequest, new com.google.android.gms.ads.interstitial.b() {
					@Override
					public void onAdLoaded(Object o) {
						onAdLoaded((RewardedAd) o);
					}



					public void onAdFailedToLoad(LoadAdError loadAdError) {
				mRewardedAd = null;

			}

					public void onAdLoaded(RewardedAd rewardedAd) {
				mRewardedAd = rewardedAd;

			}
		});
	}
	
	public void moreAccount()
	{
		String str = "https://play.google.com/store/apps/developer?id=Example Developer" ;
		Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));
		mActivity.startActivity(localIntent);
	}

	/**
	 * Hops to the UI thread so it can be called from dialog callbacks or background code.
	 */
	public void moreGameBase() {
		mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						moreAccount();
					}
				}
		);
	}
	
	/**
	 * Tries the market: scheme first, and falls back to the web details page when no store app
	 * handles it.
	 */
	public void rateAppBase()
	{

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData( Uri.parse( "market://details?id=" + mActivity.getPackageName()));
		if (!startRate(intent))
		{
			intent.setData( Uri.parse( "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
			startRate(intent);
		}
	}





	 public void loadBanner()
	{
		
	}

	MyBaseButton myBaseButton = null;
	int mTypeButton = 0 ;
	
	/**
	 * Stores the button and type that showDoShow later passes to doShowEndLesLevel when mType is
	 * 1.
	 */
	public void getBoxGame(MyBaseButton myBaseButton,int typeButton){
		this.myBaseButton = myBaseButton;
		this.mTypeButton = typeButton;
	}
	
	/**
	 * Without a loaded ad, it shows the error dialog and starts a new load. With an ad, it
	 * attaches the callback and then shows it. Closing the ad resets CoulayGame to 0, so three
	 * more plays pass before checkActive offers the ad again.
	 */
	public void showRewarded() {
		if (mRewardedAd != null) {
			FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when ad is dismissed.
					final SharedPreferences.Editor editor = sharedPref.edit();
					editor.putInt("CoulayGame", 0);
					editor.commit();
					showDoShow();
					// Don't forget to set the ad reference to null so you
					// don't show the ad a second time.
					mRewardedAd = null;
					loadRewardVide();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Called when ad fails to show.

					// Don't forget to set the ad reference to null so you
					// don't show the ad a second time.
					mRewardedAd = null;
					showDoShow();
					loadRewardVide();
				}

				@Override
				public void onAdClicked() {
				}

				@Override
				public void onAdImpression() {
				}

				@Override
				public void onAdShowedFullScreenContent() {
				}
			};
			((ho) mRewardedAd).c.a = contentCallback;
			final Activity activityContext = mActivity;
			mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					// Handle the reward.
					un rewardService = (un) ((xu) rewardItem).b;
					int amount;
					if (rewardService != null) {
						try {
							// The amount comes from a remote call; it falls back to 0 on
							// RemoteException or when no service object is present.
							amount = rewardService.b();
						} catch (RemoteException e) {
							f0.k("Could not forward getAmount to RewardItem", e);
							amount = 0;
						}
					} else {
						amount = 0;
					}
					rewardAmount = amount;
					un typeService = (un) ((xu) rewardItem).b;
					String type;
					if (typeService != null) {
						try {
							type = typeService.e();
						} catch (RemoteException e) {
							f0.k("Could not forward getType to RewardItem", e);
							type = null;
						}
					} else {
						type = null;
					}
					rewardType = type;
					// An amount of 0, including the fallback case, is treated as an unfinished
					// video and the warning dialog is shown.
					if(rewardAmount==0){
						confirmSkipAdsError(mActivity);

					}

				}
			});
		} else {
			confirmError(mActivity);
			loadRewardVide();
		}
	}

	public void showBannerAds(){
	}

	public void hideBannerAds()
	{
	}

	public void onPauseBannerAds()
	{
	}
	
	 public void onResumeBannerAds()
	{
	}
	
	public void onDestroyBannerAds()
	{
	}
	


	/**
	 * Dispatches on mType: 1 end level, 2 game-over retry, 3 game-over next, 4 and 5 map layers, 6
	 * pause. Unlike mMainSelect, mType is not reset here.
	 */
	public void showDoShow()
	{
		if(mType>0) {
			if (mType == 1) {
				mIShow.doShowEndLesLevel(myBaseButton, mTypeButton);
			}
			if (mType == 2) {
				mIShow.doShowGameOverUiRetry();
			}
			if (mType == 3) {
				mIShow.doShowGameOverUiNext();
			}
			if (mType == 4) {
				mIShow.doShowMapLayer3();
			}
			if (mType == 5) {
				mIShow.doShowMapLayer4();
			}
			if (mType == 6) {
				mIShow.dowSShowPauseUI();
			}
		}

	}

	/**
	 * Warning dialog that only closes or links to the developer page; it does not retry the ad.
	 */
	private void confirmSkipAdsError(final Activity paramActivity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(paramActivity
				,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
		);
		builder.setTitle("Warning");
		builder.setMessage(" You need to finish watch video ads!");

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});


		builder.setNegativeButton("More", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				moreGameBase();
			}
		});

		builder.setCancelable(false);

		builder.show();
	}

	

	private void confirmError(final Activity paramActivity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(paramActivity
				,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
		);
		builder.setTitle("Warning");
		builder.setMessage("Your ads has not been updated yet, please try again later!");

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// OK continues the game through showDoShow, so a missing ad does not block
				// progress.
				showDoShow();
				dialog.cancel();
				dialog.dismiss();
			}
		});


		builder.setNegativeButton("More", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				moreGameBase();
			}
		});

		builder.setCancelable(false);

		builder.show();
	}
	
	/**
	 * The dialog is built on the UI thread because checkActive may be reached from other threads.
	 * YES starts showRewarded; NO closes without changing CoulayGame, so the offer returns on the
	 * next checkActive.
	 */
	private void confirmActiveGame(final Activity paramActivity)
	{
		mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(paramActivity
								, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
						);
						builder.setTitle("Confirm");
						builder.setMessage("You have run out of free play. Watch a ad video to get 3 more play game.");

						builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								showRewarded();
							}
						});

						builder.setNeutralButton("NO", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								dialog.dismiss();
							}
						});



						builder.setCancelable(false);

						builder.show();
					}
				}
		);

	}
	
}
