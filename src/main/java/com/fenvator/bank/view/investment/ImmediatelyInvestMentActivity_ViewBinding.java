/*
 * Connects the activity's annotated fields to the views of its layout. The constructor looks up
 * each view by id and stores it in its field. For the four clickable views it attaches a
 * debouncing listener that forwards to onViewClicked. Those four views are kept so unbind can
 * remove their listeners, and unbind clears every field; it can run only once.
 */
package com.fenvator.bank.view.investment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;

public class ImmediatelyInvestMentActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; the null check there turns a second unbind into an
	 * IllegalStateException.
	 */
	private ImmediatelyInvestMentActivity target;

	/**
	 * The four views with click listeners, held only so unbind can detach them.
	 */
	private View exchangeView;
	private View checkboxMessageView;
	private View productContractView;
	private View buttonView;

	@UiThread
	public ImmediatelyInvestMentActivity_ViewBinding(final ImmediatelyInvestMentActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType fails with the quoted field description when the id is absent
		// from the layout or the view has another type.
		target.mTvInterestRateGain = Utils.findRequiredViewAsType(source, R.id.tv_interest_rate_gain, "field 'mTvInterestRateGain'", TextView.class);
		target.mTvInterestTerm = Utils.findRequiredViewAsType(source, R.id.tv_interest_term, "field 'mTvInterestTerm'", TextView.class);
		target.mLayoutRateGain = Utils.findRequiredViewAsType(source, R.id.layout_rate_gain, "field 'mLayoutRateGain'", LinearLayout.class);
		View mTvExchangeView;
		// Clickable views are found as plain Views and then cast, so one reference both fills the
		// field and carries the listener.
		mTvExchangeView = Utils.findRequiredView(source, R.id.tv_exchange, "field 'mTvExchange' and method 'onViewClicked'");
		target.mTvExchange = Utils.castView(mTvExchangeView, R.id.tv_exchange, "field 'mTvExchange'", TextView.class);
		exchangeView = mTvExchangeView;
		// DebouncingOnClickListener drops a click that follows an accepted one too closely, so
		// rapid taps reach onViewClicked once.
		mTvExchangeView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mLayoutExchangeCoupon = Utils.findRequiredViewAsType(source, R.id.layout_exchange_coupon, "field 'mLayoutExchangeCoupon'", RelativeLayout.class);
		target.mTvInterestRateThan = Utils.findRequiredViewAsType(source, R.id.tv_interest_rate_than, "field 'mTvInterestRateThan'", TextView.class);
		target.mTvInterestRateName = Utils.findRequiredViewAsType(source, R.id.tv_interest_rate_name, "field 'mTvInterestRateName'", TextView.class);
		target.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCbSelect'", CheckBox.class);
		target.mLayoutExchangeCouponInfo = Utils.findRequiredViewAsType(source, R.id.layout_exchange_coupon_info, "field 'mLayoutExchangeCouponInfo'", RelativeLayout.class);
		View mCbCheckboxMessageView;
		// The agreement box also gets a click listener. onViewClicked ignores that click, and the
		// box's checked state reaches the activity through RxBinding instead.
		mCbCheckboxMessageView = Utils.findRequiredView(source, R.id.cb_checkbox_message, "field 'mCbCheckboxMessage' and method 'onViewClicked'");
		target.mCbCheckboxMessage = Utils.castView(mCbCheckboxMessageView, R.id.cb_checkbox_message, "field 'mCbCheckboxMessage'", CheckBox.class);
		checkboxMessageView = mCbCheckboxMessageView;
		mCbCheckboxMessageView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		View mTvProductContractView;
		mTvProductContractView = Utils.findRequiredView(source, R.id.tv_product_contract, "field 'mTvProductContract' and method 'onViewClicked'");
		target.mTvProductContract = Utils.castView(mTvProductContractView, R.id.tv_product_contract, "field 'mTvProductContract'", TextView.class);
		productContractView = mTvProductContractView;
		mTvProductContractView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
		target.mInvestmentMoney = Utils.findRequiredViewAsType(source, R.id.et_investment_money, "field 'mInvestmentMoney'", EditText.class);
		View mBtnButtonView;
		// The submit button's field has the LoadingButton type, so the cast checks that the layout
		// view is one.
		mBtnButtonView = Utils.findRequiredView(source, R.id.btn_button, "field 'mBtnButton' and method 'onViewClicked'");
		target.mBtnButton = Utils.castView(mBtnButtonView, R.id.btn_button, "field 'mBtnButton'", LoadingButton.class);
		buttonView = mBtnButtonView;
		mBtnButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'tvProfit'", TextView.class);
		target.etExchange = Utils.findRequiredViewAsType(source, R.id.et_exchange, "field 'etExchange'", EditText.class);
	}

	/**
	 * Must be called at most once; the target is cleared first so a second call fails fast.
	 */
	@Override
	@CallSuper
	public void unbind() {
		ImmediatelyInvestMentActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Clearing the fields stops the activity holding views after unbind.
		target.mTvInterestRateGain = null;
		target.mTvInterestTerm = null;
		target.mLayoutRateGain = null;
		target.mTvExchange = null;
		target.mLayoutExchangeCoupon = null;
		target.mTvInterestRateThan = null;
		target.mTvInterestRateName = null;
		target.mCbSelect = null;
		target.mLayoutExchangeCouponInfo = null;
		target.mCbCheckboxMessage = null;
		target.mTvProductContract = null;
		target.errorMsgTipTv = null;
		target.mInvestmentMoney = null;
		target.mBtnButton = null;
		target.tvProfit = null;
		target.etExchange = null;

		// Removing the listeners stops the views from referencing this binding and, through the
		// captured target, the activity.
		exchangeView.setOnClickListener(null);
		exchangeView = null;
		checkboxMessageView.setOnClickListener(null);
		checkboxMessageView = null;
		productContractView.setOnClickListener(null);
		productContractView = null;
		buttonView.setOnClickListener(null);
		buttonView = null;
	}
}
