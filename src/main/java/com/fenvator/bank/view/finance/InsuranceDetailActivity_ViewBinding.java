/*
 * Copies the views of the insurance detail layout into fields of an InsuranceDetailActivity, and
 * later clears them again. The constructor looks up each id under the given source view. It casts
 * the view to TextView or CommonTextView and assigns it straight into the matching field of the
 * target. unbind sets those same fields to null and drops the target, so it can succeed once per
 * binding. The constructor has to run on the UI thread, after the layout holding all these ids has
 * been inflated.
 */
package com.fenvator.bank.view.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;

public class InsuranceDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It stays set until unbind runs, and null afterwards marks the
   * binding as cleared; the guard in unbind checks for that null.
   */
  private InsuranceDetailActivity target;

  @UiThread
  public InsuranceDetailActivity_ViewBinding(InsuranceDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing under source or the view
    // is not of the given class. The quoted field name is used only to word that error.
    target.insuranceTvName = Utils.findRequiredViewAsType(source, R.id.insurance_tv_name, "field 'insuranceTvName'", TextView.class);
    target.insuranceTvPolicyNumber = Utils.findRequiredViewAsType(source, R.id.insurance_tv_policyNumber, "field 'insuranceTvPolicyNumber'", CommonTextView.class);
    target.insuranceTvCompany = Utils.findRequiredViewAsType(source, R.id.insurance_tv_company, "field 'insuranceTvCompany'", CommonTextView.class);
    target.insuranceTvPremium = Utils.findRequiredViewAsType(source, R.id.insurance_tv_premium, "field 'insuranceTvPremium'", CommonTextView.class);
    target.insuranceTvCurrency = Utils.findRequiredViewAsType(source, R.id.insurance_tv_currency, "field 'insuranceTvCurrency'", CommonTextView.class);
    target.insuranceTvCoverage = Utils.findRequiredViewAsType(source, R.id.insurance_tv_coverage, "field 'insuranceTvCoverage'", CommonTextView.class);
    target.insuranceTvPaymentPeriod = Utils.findRequiredViewAsType(source, R.id.insurance_tv_paymentPeriod, "field 'insuranceTvPaymentPeriod'", CommonTextView.class);
    target.insuranceTvContractCreate = Utils.findRequiredViewAsType(source, R.id.insurance_tv_contractCreate, "field 'insuranceTvContractCreate'", CommonTextView.class);
    target.insuranceTvNameOfInsured = Utils.findRequiredViewAsType(source, R.id.insurance_tv_nameOfInsured, "field 'insuranceTvNameOfInsured'", CommonTextView.class);
    target.insuranceTvDateForInsurancePolicy = Utils.findRequiredViewAsType(source, R.id.insurance_tv_dateForInsurancePolicy, "field 'insuranceTvDateForInsurancePolicy'", CommonTextView.class);
    target.insuranceTvPolicyStatus = Utils.findRequiredViewAsType(source, R.id.insurance_tv_policyStatus, "field 'insuranceTvPolicyStatus'", CommonTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsuranceDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity once it is unbound.
    this.target = null;

    target.insuranceTvName = null;
    target.insuranceTvPolicyNumber = null;
    target.insuranceTvCompany = null;
    target.insuranceTvPremium = null;
    target.insuranceTvCurrency = null;
    target.insuranceTvCoverage = null;
    target.insuranceTvPaymentPeriod = null;
    target.insuranceTvContractCreate = null;
    target.insuranceTvNameOfInsured = null;
    target.insuranceTvDateForInsurancePolicy = null;
    target.insuranceTvPolicyStatus = null;
  }
}
