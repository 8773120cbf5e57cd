/*
 * doBilling ignores every argument except billingIndex and callback, and always passes null as the
 * extra.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the SMS billing SDK: it sends no message, and answers each purchase through its
 * callback on the main looper. The answer is unpaid; only a test's own call to answerPaid may
 * make it paid. It grants no licence or activation of its own.
 */
public class GameInterface {
	public static final int PAY_SUCCESS = 1, PAY_FAILED = 2;

	/** The SDK's answer to one purchase. */
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object extra);
	}

	private static boolean paid = false;

	/** For tests only: whether the following purchases are answered paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean isTips, final String billingIndex,
			String extra, final IPayCallback callback) {
		final int result = paid ? PAY_SUCCESS : PAY_FAILED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(result, billingIndex, null);
			}
		});
	}
}
