// Stand-in for the old AdMob SDK's banner view: an empty view of the banner's size that shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private final AdSize size;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float densidad = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.ancho * densidad), widthMeasureSpec),
				resolveSize((int) (size.alto * densidad), heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
	}
}
