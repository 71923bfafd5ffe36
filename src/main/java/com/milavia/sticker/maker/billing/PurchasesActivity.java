/*
 * Shows the user's purchases. It sets up the layout and an up button that acts as back, then
 * starts a coroutine that loads the purchases for this activity. findCachedView lets code look up
 * views by id without repeating the search.
 */
package com.milavia.sticker.maker.billing;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.image.fun.stickers.create.maker.R;

import java.util.HashMap;

import app.billing.LoadPurchasesCoroutine;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public final class PurchasesActivity extends AppCompatActivity {
	public static final int DEFAULT_VALUE = 0;
	public HashMap viewCache;

	@Override
	public boolean onSupportNavigateUp() {
		getOnBackPressedDispatcher().onBackPressed();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchases_activity);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// Loads the purchases in a coroutine on the main dispatcher
		BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
				(scope, continuation) -> new LoadPurchasesCoroutine(this).run(continuation));
	}

	/**
	 * A view is cached by id after its first lookup; a missing view is stored as null, and because
	 * get also returns null for it, it is searched for again on every call.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
