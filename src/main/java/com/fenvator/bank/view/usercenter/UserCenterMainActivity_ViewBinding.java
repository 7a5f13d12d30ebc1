/*
 * Connects UserCenterMainActivity's layout to its fields and its click handler. The constructor
 * finds each required view by id, stores the nine typed views in the activity, and attaches a
 * debouncing listener to nine clickable views, each forwarding the tapped view to onViewClicked.
 * unbind clears the nine activity fields, detaches every listener, and can run only once.
 */
package com.fenvator.bank.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;

public class UserCenterMainActivity_ViewBinding implements Unbinder {
  private UserCenterMainActivity target;

  /**
   * Each of these nine View fields keeps a view that received a click listener, so unbind can
   * detach it after the activity's fields are gone. Three of them, call_phone_num_tv, login_time
   * and invite_friend_ctv, have no matching activity field.
   */
  private View bankCardCtvView;

  private View inviteFriendCtvView;

  private View payPasswordCtvView;

  private View exitBtnView;

  private View loginTimeView;

  private View gotoRealNameLlView;

  private View callPhoneNumTvView;

  private View myLicaishiCtvView;

  private View changeLoginPasswordCtvView;

  @UiThread
  public UserCenterMainActivity_ViewBinding(final UserCenterMainActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click source is fetched once as a View, and castView then
    // checks it against the field's type, so a layout with the wrong widget fails here.
    view = Utils.findRequiredView(source, R.id.bank_card_ctv, "field 'bankCardCtv' and method 'onViewClicked'");
    target.bankCardCtv = Utils.castView(view, R.id.bank_card_ctv, "field 'bankCardCtv'", CommonTextView.class);
    bankCardCtvView = view;
    // Each listener passes the tapped view along, so the single onViewClicked method tells the
    // rows apart by getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_licaishi_ctv, "field 'myLicaishiCtv' and method 'onViewClicked'");
    target.myLicaishiCtv = Utils.castView(view, R.id.my_licaishi_ctv, "field 'myLicaishiCtv'", CommonTextView.class);
    myLicaishiCtvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_password_ctv, "field 'payPasswordCtv' and method 'onViewClicked'");
    target.payPasswordCtv = Utils.castView(view, R.id.pay_password_ctv, "field 'payPasswordCtv'", CommonTextView.class);
    payPasswordCtvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_login_password_ctv, "field 'changeLoginPasswordCtv' and method 'onViewClicked'");
    target.changeLoginPasswordCtv = Utils.castView(view, R.id.change_login_password_ctv, "field 'changeLoginPasswordCtv'", CommonTextView.class);
    changeLoginPasswordCtvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_btn, "field 'exitBtn' and method 'onViewClicked'");
    target.exitBtn = Utils.castView(view, R.id.exit_btn, "field 'exitBtn'", Button.class);
    exitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // titleTv and bankCardOrPhoneTv, like mLayoutTopUserCenter below, only fill fields and get no
    // listener.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.bankCardOrPhoneTv = Utils.findRequiredViewAsType(source, R.id.bank_card_or_phone_tv, "field 'bankCardOrPhoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goto_realName_ll, "field 'gotoRealNameLl' and method 'onViewClicked'");
    target.gotoRealNameLl = Utils.castView(view, R.id.goto_realName_ll, "field 'gotoRealNameLl'", LinearLayout.class);
    gotoRealNameLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLayoutTopUserCenter = Utils.findRequiredViewAsType(source, R.id.layout_top_user_center, "field 'mLayoutTopUserCenter'", LinearLayout.class);
    // Only the click method is bound for this view, so it is kept in callPhoneNumTvView alone and
    // no activity field is set. The same holds for login_time and invite_friend_ctv below.
    view = Utils.findRequiredView(source, R.id.call_phone_num_tv, "method 'onViewClicked'");
    callPhoneNumTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_time, "method 'onViewClicked'");
    loginTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friend_ctv, "method 'onViewClicked'");
    inviteFriendCtvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind fail at the check above instead of clearing a
    // second time.
    this.target = null;

    target.bankCardCtv = null;
    target.myLicaishiCtv = null;
    target.payPasswordCtv = null;
    target.changeLoginPasswordCtv = null;
    target.exitBtn = null;
    target.titleTv = null;
    target.bankCardOrPhoneTv = null;
    target.gotoRealNameLl = null;
    target.mLayoutTopUserCenter = null;

    // Listeners are removed through the kept views rather than through the target's fields,
    // because those fields were just nulled and three of the clicked views never had a field.
    bankCardCtvView.setOnClickListener(null);
    bankCardCtvView = null;
    myLicaishiCtvView.setOnClickListener(null);
    myLicaishiCtvView = null;
    payPasswordCtvView.setOnClickListener(null);
    payPasswordCtvView = null;
    changeLoginPasswordCtvView.setOnClickListener(null);
    changeLoginPasswordCtvView = null;
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;
    gotoRealNameLlView.setOnClickListener(null);
    gotoRealNameLlView = null;
    callPhoneNumTvView.setOnClickListener(null);
    callPhoneNumTvView = null;
    loginTimeView.setOnClickListener(null);
    loginTimeView = null;
    inviteFriendCtvView.setOnClickListener(null);
    inviteFriendCtvView = null;
  }
}
