/*
 * RelativeLayout that inflates a layout holding an AdMob AdView, then immediately builds an ad
 * request, loads it and makes the view visible. Both constructors run the same setup, and the
 * AttributeSet one is the form layout inflation uses.
 */
package com.melnelor.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnelor.viewer.R;

/**
 * {@link AdView} を内包するカスタムビュー。
 */
public class MyAdView extends RelativeLayout {

    /**
     * AdMob の広告描画用クラスです。
     */
    private AdView adMobView;

    public MyAdView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Used when the view is declared in XML.
     */
    public MyAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    /**
     * レイアウトを読み込み、広告の読み込みと表示を行います。
     *
     * @param context コンテキスト
     */
    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the inflated views become children of this layout, which
        // lets findViewById below locate the AdView.
        inflater.inflate(R.layout.view_myadview, this, true); // xml からビューを初期化し、現在のフレームに attach します。

        // AdMob のセットアップ
        adMobView = (AdView) findViewById(R.id.admob_view); // xml から viewId を指定してビューをインスタンス化します。
        // Registering the emulator as a test device makes runs on an emulator receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adMobView.loadAd(adRequest); // 広告描画準備
        adMobView.setVisibility(VISIBLE); // 広告描画を許可（有効）
    }

    /**
     * リソース破棄用のメソッドです。現在は何も行いません。
     */
    public void destroy() {
    }
}
