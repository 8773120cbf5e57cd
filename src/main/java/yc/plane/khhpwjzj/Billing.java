/*
 * Wraps paid purchases through the GameInterface billing library and grants their rewards. sendSMS
 * records the chosen billing ID in curBillingID, resets sms_value, and passes that ID's ydCode
 * entry to GameInterface.doBilling with a BillingCallback for the host activity. gainGoods grants
 * the reward for curBillingID, shows a confirmation and saves, so it must run after sendSMS has
 * set the ID. All state is static and shared by every caller.
 */
package yc.plane.khhpwjzj;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.game.core.GameEngine;
import com.game.core.GameFlow;
import com.game.core.Player;
import com.game.core.SaveManager;
import com.yc.framework.core.JoyYiCaiLibActivity;

/**
 * 做一个封装
 * */
public class Billing {

	public static final byte INITIAL = 0;
	public static final byte DEALWITH = 50;
	public static final byte SUCCEED = 100;
	public static final byte FAIL = -1;

	/**
	 * Current purchase state, one of INITIAL, DEALWITH, SUCCEED or FAIL; getResult returns it.
	 */
	public static byte sms_value = INITIAL;

	// ///////////////////////////////////////////////////
	// 编号
	public static final int

	billing_ACTIVE = 0, // 激活正版
			billing_DIE = 1, // 满状态复活
			billing_GS = 2,
			billing_LS = 3,
			billing_BLS = 4,
			billing_LSYL = 5,
			billing_XSSW = 6,
			billing_MRSP = 7,
			billing_MAP = 8,

			billing_EQUIP = 9, // 超级武库全解锁
			
			
			billing_GS0 = 0,
			billing_LS0 = 1,
			billing_GS1= 2,
			billing_LS1 = 3,
			billing_GS2 = 4,
			billing_LS2= 5,
			billing_GS3 = 6,
			billing_LS3 = 7,
			billing_GS4 = 8,
			billing_DIE0 = 9;
			

	/**
	 * price, jfName and ydCode hold ten entries indexed by billing ID 0 to 9, while the smsName,
	 * smsDISC and smsTIPS tables hold six.
	 */
	public static String[] price = {

			"400",
			"200",
			"200",
			"200",
			"400",
			"200",
			"200",
			"200",
			"200",
			"600"

	};

	// 计费点名字
	public static String[] jfName = {
			"超炫丽的游戏画面，超爽快的射击感等你体验，更多的boss等你来消灭！本次购买需花费N.NN元!",
			"你已死亡，怎能在这里倒下!爆发吧!世界需要你来拯救！是否复活？复活赠送1个闪电风暴,需花费N.NN元。",
			"获得3个“闪电风暴”。释放毁灭性的闪电风暴，消除一切敌方弹幕并给与全屏敌人巨大的杀伤！需花费N.NN元。",

			"获得3个“棱镜射线”。几乎没有敌人能长时间地顶住这束可怕的棱镜光，即使是有着巨大而厚重装甲的战列巡洋舰都会被迅速瓦解！需花费N.NN元。",
			"获得10个“棱镜射线”。几乎没有敌人能长时间地顶住这束可怕的棱镜光，即使是有着巨大而厚重装甲的战列巡洋舰都会被迅速瓦解！需花费N.NN元。",

			"解锁僚机“蓝色幽灵”。装配最为先进的磁轨飞弹。每一发飞弹都会对敌机照成毁灭性的打击，需花费N.NN元。",
			"解锁僚机“血色守卫”. 蓄满能量的粒子射线炮可以毁灭前方范围内的任意敌人，需花费N.NN元。",
			"解锁僚机“末日审判” .拥有最为强大的火控弹幕系统，倾泻的弹幕瞬间将敌人化为灰烬，需花费N.NN元。",
			"解锁地图” .开启所有游戏地图,可任意进入任意游戏关卡进行挑战，并赠送3个闪电风暴。需花费N.NN元。若地图已全部开启则无需购买！",
			"超级武库” .解锁所有僚机，可在游戏时任意装备“蓝色幽灵”、“血色守卫”和“末日审判”给敌人带来致命打击！需花费N.NN元。若已单独解锁僚机，则无需购买！" };

	// CMCC短信名称
	public static String[] smsName = { "激活正版", "死亡复活", "兑换水晶", "蓝色幽灵", "血色守卫", "末日审判" };
	// CMCC短信描述信息
	public static String[] smsDISC = {
			"超炫丽的游戏画面，超爽快的射击感等你体验，更多的boss等你来消灭！",
			"满状态复活。英雄怎能在这里倒下？爆发吧，世界需要你来拯救！",
			"获得3000个能量水晶，可用于兑换强大的武器装备。",
			"解锁僚机“蓝色幽灵”。装配最为先进的磁轨飞弹，每发都会对敌机照成毁灭性的打击。",
			"解锁僚机“血色守卫”。蓄满能量的粒子射线炮可以毁灭前方范围内的任意敌人。",
			"解锁僚机“末日审判”。拥有最为强大的火控弹幕系统，倾泻的弹幕瞬间将敌人化为灰烬。" };

	// CMCC 短信返回的提示信息
	public static String[] smsTIPS = { "恭喜短信发送成功,继续精彩的游戏之旅！", "恭喜短信发送成功,你复活成功，爆发吧，世界需要你来拯救！",
			"恭喜短信发送成功,你获得3000个能量水晶，兑换强大的武器装备吧！", "恭喜短信发送成功,拥有僚机“蓝色幽灵”，赶快去装备体验吧！",
			"恭喜短信发送成功,拥有僚机“血色守卫”，赶快去装备体验吧！", "恭喜短信发送成功,拥有僚机“末日审判”，赶快去装备体验吧！" };

	/** 当前计费 */
	public static int curBillingID = 0;

	// 移动计费代码
	public static String[] ydCode = { "001", "002", "003", "004", "005", "007",
			"008", "009", "010", "006" };


	/** 支付成功获得商品 */
	public static void gainGoods() {
		// Example: after sendSMS(3), curBillingID is 3, so 50 is added to Player.itemCounts[4];
		// IDs 1 to 8 alternate between counts 4 and 8 with growing amounts.
		switch (curBillingID) {

		case 0:// 激活正版
			Player.itemCounts[8]++;
			break;

		case 1:
			Player.itemCounts[4] += 22;
			break;

		case 2:
			Player.itemCounts[8] += 22;
			break;

		case 3:
			Player.itemCounts[4] += 50;
			break;

		case 4:
			Player.itemCounts[8] += 80;
			break;

		case 5:
			Player.itemCounts[4] += 120;
			break;

		case 6:
			Player.itemCounts[8] += 180;
			break;

		case 7:
			Player.itemCounts[4] += 260;
			break;

		case 8:
			Player.itemCounts[8] += 400;
			break;
		case 9:
			
			// Copies stats[1] into stats[0], resets GameFlow.counter and sets player mode, flag,
			// skill charge and game state.
			GameEngine.player.stats[0]=GameEngine.player.stats[1];
			GameFlow.counter=0;
			GameEngine.player.setMode((byte) 3);
			GameEngine.player.triggerFlag(64);
			Player.speedActive = true;
			Player.skillCharge=100;
			
			GameEngine.setState((byte)3);
			
			break;
		}
		// Runs for every ID, including any outside 0 to 9 that match no case.
		GameEngine.showMessage("购买成功!");
		
		SaveManager.save("mrwj_SCORE");
	}

	static public byte getResult() {
		return sms_value;
	}

	static public void sendSMS(int ib) {
		// Clears the previous result; ib must be 0 to 9 or the ydCode lookup throws
		// ArrayIndexOutOfBoundsException.
		sms_value = INITIAL;
		curBillingID = ib;
 
		sendYdJdMessage(JoyYiCaiLibActivity.hostActivity, ydCode[ib], true);
	}

	// ---------移动计费部分----------------------------
	static public void sendYdJdMessage(final Activity activity, String code,
			boolean isTips) {
		GameInterface.doBilling(activity, true, isTips, code, null,
				new BillingCallback(activity));
	}

}
