// Stand-in for the payment providers (Alipay, WeChat Pay) behind the app's PayCommon and
// WXPayCommon; no registry serves their SDKs. Every payment answers unpaid: "cancel", the user
// backed out. Only a test sets another answer ("success" or "failer"); the app never does.
package standin;

public class PayProvider {

	private static String sAnswer = "cancel";

	public static void setAnswer(String answer) {
		sAnswer = answer;
	}

	public static String pay() {
		return sAnswer;
	}
}
