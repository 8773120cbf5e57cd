/*
 * Takes the billing SDK's result for a purchase, resumes the stage held since GameWorld.endRound,
 * and records the outcome in Billing.sms_value.
 */
package yc.plane.khhpwjzj;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.game.core.GameFlow;
import com.game.core.GameWorld;

/**
 * The billing SDK's answer to Billing.sendSMS: a paid one grants the goods (a paid activation
 * also activates the game), an unpaid one is a failure. Either way the stage goes on.
 */
public class BillingCallback implements GameInterface.IPayCallback {
	/** The activity that sent the purchase; the answer needs nothing of it. */
	public BillingCallback(Activity activity) {
	}

	public void onResult(int resultCode, String billingIndex, Object extra) {
		// The stage resumes first, whatever the result.
		GameWorld.paused = false;
		if (resultCode == GameInterface.PAY_SUCCESS) {
			Billing.sms_value = Billing.SUCCEED;
			// Billing.curBillingID tells which purchase is being answered; only the activation
			// sets billingReady.
			if (Billing.curBillingID == Billing.billing_ACTIVE) {
				GameFlow.billingReady = true;
			}
			Billing.gainGoods();
		} else {
			Billing.sms_value = Billing.FAIL;
		}
	}
}
