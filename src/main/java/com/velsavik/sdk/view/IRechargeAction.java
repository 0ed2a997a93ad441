package com.velsavik.sdk.view;

/**
 * What the recharge page asks of the screen that shows it: report the result, then close.
 */
interface IRechargeAction {

    void back2Pay(int resultCode, String msg);

    void finish(boolean isFinish);
}
