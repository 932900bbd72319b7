/*
 * Sender account shared by C2DM registration and the push receiver.
 */
package jp.co.brisarex.conquistafantasia.en;

public class C2DMDefine {
	public static String SENDER_GOOGLE_ACCOUNT = "push-sender@mail.example";
}
