package com.milavia.sticker.maker.billing;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.image.fun.stickers.create.maker.R;

import java.util.HashMap;

import app.billing.LoadPurchasesCoroutine;

import k.a.a.m_2;
import k.a.h0;
import k.a.x;

public final class PurchasesActivity extends AppCompatActivity {
	public static final int DEFAULT_VALUE = 0;
	public HashMap viewCache;

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation goes through the back dispatcher, so any registered back callbacks still
		// apply.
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
		x dispatcher = h0.a;
		// Loads the purchases in a coroutine on the main dispatcher
		p.a.n.a.G(p.a.n.a.a(m_2.b.plus(p.a.n.a.c(null, 1))), null, null, new LoadPurchasesCoroutine(this, null), 3, null);
	}

	/**
	 * The cache is created lazily and keyed by the boxed id. A missing view is stored as null, and
	 * the null read-back makes the next call search again.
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
