/*
 * Fills the activity's three view fields from the inflated layout and sends clicks on the invest
 * button to onViewClicked through a DebouncingOnClickListener, which drops taps that follow too
 * quickly. unbind undoes the binding once and nulls the fields and the listener.
 */
package com.fenvator.bank.view.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;

public class WebViewInvestmentActivity_ViewBinding implements Unbinder {
    private WebViewInvestmentActivity target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View investmentButtonView;

    @UiThread
    public WebViewInvestmentActivity_ViewBinding(final WebViewInvestmentActivity target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        // findRequiredView throws if the id is missing, and names both the field and the method in
        // its message.
        view = Utils.findRequiredView(source, R.id.btn_investment_button, "field 'btnInvestmentButton' and method 'onViewClicked'");
        target.btnInvestmentButton = Utils.castView(view, R.id.btn_investment_button, "field 'btnInvestmentButton'", LoadingButton.class);
        investmentButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLayoutInvestment = Utils.findRequiredViewAsType(source, R.id.layout_investsment, "field 'mLayoutInvestment'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewInvestmentActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.btnInvestmentButton = null;
        target.mLayoutInvestment = null;

        investmentButtonView.setOnClickListener(null);
        investmentButtonView = null;
    }
}
