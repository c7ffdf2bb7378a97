/*
 * Robolectric tests of the points, bank card and withdrawal screens. The private api helper calls
 * the server directly as the stored doctor, so a test can first set up the state it needs: 15
 * earned through takeQuestion, a card through addCard, or a withdrawal. Only then does it open
 * screens. The number, withdraw and text helpers wrap steps that several tests repeat. Tests move
 * between screens with Screens.next and MyServiceActivityTest.back, and wait on Doctors.await
 * wherever a screen's content depends on a server answer.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.eoe.tampletfragment.view.TitleView;
import com.selrelio.ui.view.AddCardNoDialog;
import com.selrelio.ui.view.CautionDialog;
import com.selrelio.ui.view.HtmlGroupDialog;
import com.selrelio.util.PreferenceUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyJellyBeansActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** Calls the server as the logged-in doctor; {uid} in the path is the doctor's uid. */
	private static void api(String method, String path, JSONObject body) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String uid = String.valueOf(PreferenceUtils.getPrefInt(app, "uid", 0));
		// Every {uid} in the path is replaced: with a stored uid of 42,
		// "/ask/getanask/?askid=q2004-{uid}" becomes "/ask/getanask/?askid=q2004-42"; with nothing
		// stored, the default 0 is used.
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.clinic.example:8293" + path.replace("{uid}", uid)).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Token " + PreferenceUtils.getPrefString(app, "token", ""));
		if (body != null) {
			// Output must be enabled before getOutputStream; calls with a null body, such as the
			// GET and the DELETE, skip this and send no content type.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading the answer sends the request and waits for it; for an error status,
		// HttpURLConnection throws here, so a failed setup call fails the test instead of passing
		// on quietly.
		try (InputStream in = c.getInputStream()) {
			in.readAllBytes();
		}
	}

	/** The doctor takes the question sent to each new doctor (price 15): the money to withdraw. */
	private static void takeQuestion() throws Exception {
		// The question id is built from the doctor's uid, so each doctor takes their own copy.
		api("GET", "/ask/getanask/?askid=q2004-{uid}", null);
	}

	private static void addCard(String number) throws Exception {
		// The bank name is sent with the number; the later tests show the server still judging the
		// number itself.
		api("POST", "/api/account/bank_account/{uid}/", new JSONObject().put("card_no", number).put("bank_name", "工商银行"));
	}

	/** A certified doctor logged in, on MyJellyBeansActivity, which nothing in the app opens. */
	private static Activity beans() throws Exception {
		// The main screen is opened first, then this screen is started directly by Intent.
		Screens.main();
		return Screens.open(MyJellyBeansActivity.class, new Intent());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** J27: the points page loads for the doctor with the token; the native screen shows the points earned. */
	@Test
	public void pointsShowWhatTheDoctorEarned() throws Exception {
		ListView me = MyServiceActivityTest.me();
		takeQuestion();
		// takeQuestion runs before the tap, so the points page is loaded after the 15 were earned.
		Activity h5 = MyServiceActivityTest.tap(me, 1);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("https://api.backend.example:8000/api/account/doctor/point_overview/html/" + PreferenceUtils.getPrefInt(app, "uid", 0)
				+ "/?token=" + PreferenceUtils.getPrefString(app, "token", ""),
				shadowOf((WebView) h5.findViewById(R.id.webView)).getLastLoadedUrl());

		Activity beans = Screens.open(MyJellyBeansActivity.class, new Intent());
		// The points arrive from the server, so this waits for "15个" before reading the money
		// shown beside it.
		Doctors.await(() -> text(beans, R.id.tv_bean_number).equals("15个"));
		assertEquals("可提现金额：15元", text(beans, R.id.tv_convertible_money));
		beans.findViewById(R.id.line1).performClick();
		HtmlGroupDialog income = (HtmlGroupDialog) ShadowDialog.getLatestDialog();
		// The income dialog fills its WebView through loadDataWithBaseURL only once its data
		// arrives, so the data field is null until then.
		Doctors.await(() -> shadowOf(income.web).getLastLoadDataWithBaseURL() != null);
		// The income page must list the question taken above, with its price of 15.
		assertTrue(shadowOf(income.web).getLastLoadDataWithBaseURL().data.contains("q2004-" + PreferenceUtils.getPrefInt(app, "uid", 0) + ": 15"));
	}

	/** Types a card number on AddBankCardNumberActivity and confirms it. */
	private static Activity number(Activity add, String number) throws Exception {
		// Clicking the card number row opens the entry screen; the title's right button confirms
		// the number typed there.
		add.findViewById(R.id.rl_cardnumber).performClick();
		Activity screen = Screens.next();
		((EditText) screen.findViewById(R.id.et_cardnumber)).setText(number);
		((TitleView) screen.findViewById(R.id.title)).getRightButton().performClick();
		// The entry screen is returned so a caller can check that it stayed open after a refusal,
		// or go back from it.
		return screen;
	}

	/** J28: a card added with the number's bank is listed; deleted, it is gone. */
	@Test
	public void bankCardIsAddedAndDeleted() throws Exception {
		Activity beans = beans();
		beans.findViewById(R.id.btn_my_account).performClick();
		Activity account = Screens.next();
		ListView cards = (ListView) account.findViewById(R.id.lv_myaccount);
		// The empty view is shown only once the server has answered with no cards, so a new doctor
		// starts from none.
		Doctors.await(() -> account.findViewById(R.id.ll_empty_view).isShown());
		account.findViewById(R.id.btn_add_bank).performClick();
		Activity add = Screens.next();
		add.findViewById(R.id.btn_alert).performClick();
		CautionDialog caution = (CautionDialog) ShadowDialog.getLatestDialog();
		// The caution dialog must close on its own button before the number is typed.
		caution.btn_know.performClick();
		assertFalse(caution.isShowing());
		MyServiceActivityTest.back(number(add, "6222021234567890123"), add);
		// The bank is filled in from the number alone: a number starting 622202 shows 中国工商银行.
		assertEquals("中国工商银行", text(add, R.id.tv_bank_name));
		((TitleView) add.findViewById(R.id.title)).getRightButton().performClick();
		MyServiceActivityTest.back(add, account);
		Doctors.await(() -> cards.getChildCount() == 1);
		assertEquals("6222021234567890123", text(account, R.id.tv_cardnumber));
		assertEquals("已绑定", text(account, R.id.tv_verify_info));

		// A long click on a card row asks for confirmation; the positive button deletes it.
		cards.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Doctors.await(() -> account.findViewById(R.id.ll_empty_view).isShown());
		assertEquals(0, cards.getAdapter().getCount());
		beans.findViewById(R.id.btn_my_account).performClick();
		Activity again = Screens.next();
		// Reopening the account screen shows it empty again, so the deletion reached the server
		// and was not only removed from the list.
		Doctors.await(() -> again.findViewById(R.id.ll_empty_view).isShown());
	}

	/**
	 * A number too short is refused on the spot; a number of no known bank comes back without a
	 * bank, which the doctor must choose, and the card is listed as failing the account check.
	 */
	@Test
	public void shortOrUnknownCardNumbers() throws Exception {
		beans().findViewById(R.id.btn_my_account).performClick();
		Activity account = Screens.next();
		account.findViewById(R.id.btn_add_bank).performClick();
		Activity add = Screens.next();
		// A 15-digit number is refused with a toast, while the 16-digit number below is accepted.
		Activity screen = number(add, "622202123456789");
		assertEquals("银行卡格式不正确!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		MyServiceActivityTest.back(number(add, "9999991234567890"), add);
		assertEquals("9999991234567890", text(add, R.id.tv_bankcardnumber));
		// No bank is found for the 9999 prefix, so the bank name stays empty and confirming is
		// refused until a bank is chosen.
		assertEquals("", text(add, R.id.tv_bank_name));
		((TitleView) add.findViewById(R.id.title)).getRightButton().performClick();
		assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.Rl_depositbank).performClick();
		Activity banks = Screens.next();
		ListView list = (ListView) banks.findViewById(R.id.lv_bankarray);
		// The bank list loads from the server; child 4 exists only once at least five rows are
		// shown.
		Doctors.await(() -> list.getChildCount() > 4);
		list.getChildAt(4).findViewById(R.id.tv_bank_name_choose).performClick();
		MyServiceActivityTest.back(banks, add);
		assertEquals("招商银行", text(add, R.id.tv_bank_name));
		((TitleView) add.findViewById(R.id.title)).getRightButton().performClick();
		MyServiceActivityTest.back(add, account);
		Doctors.await(() -> ((ListView) account.findViewById(R.id.lv_myaccount)).getChildCount() == 1);
		// A card whose bank was chosen by hand is listed as failing the account check, unlike the
		// 已绑定 card in the test above.
		assertEquals("未通过认证", text(account, R.id.tv_verify_info));
	}

	/** J29: a withdrawal of 10 from the 15 earned leaves 5. */
	@Test
	public void withdrawalLowersTheBalance() throws Exception {
		Activity beans = beans();
		// The question gives a balance of 15, and the card gives somewhere to send it; both must
		// exist before the screen opens.
		takeQuestion();
		addCard("6222021234567890123");
		Activity withdraw = withdraw(beans);
		assertTrue(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
		// The card is shown by its bank and its last four digits: 6222021234567890123 ends in
		// 0123.
		assertEquals("工商银行 (尾号0123)", text(withdraw, R.id.tv_bank_card_number));
		((EditText) withdraw.findViewById(R.id.et_withdraw_money)).setText("10");
		withdraw.findViewById(R.id.btn_withdraw).performClick();
		MyServiceActivityTest.back(withdraw, beans);
		// The balance is refreshed from the server when the screen is shown again: 15 - 10 = 5.
		Doctors.await(() -> text(beans, R.id.tv_convertible_money).equals("可提现金额：5元"));
	}

	/** Opens WantWithdrawActivity from the points screen and waits for the state of the account. */
	private static Activity withdraw(Activity beans) throws Exception {
		beans.findViewById(R.id.btn_want_withdraw).performClick();
		Activity withdraw = Screens.next();
		// money_zong stays empty until the account state arrives, so the button and dialog checks
		// below are read only after that.
		Doctors.await(() -> !text(withdraw, R.id.money_zong).isEmpty());
		return withdraw;
	}

	/**
	 * No card, or a card that failed the account check: a dialog, and no withdrawal. With a good
	 * card, less than 10 or more than the balance is refused; after a withdrawal, the next waits
	 * for its review and the card can't be deleted.
	 */
	@Test
	public void withdrawalStatesAndLimits() throws Exception {
		Activity beans = beans();
		takeQuestion();
		Activity withdraw = withdraw(beans);
		// With no card at all, the button is disabled and a dialog opens at once; its second
		// button leads to MyAccountActivity.
		assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
		AddCardNoDialog noCard = (AddCardNoDialog) ShadowDialog.getLatestDialog();
		assertTrue(noCard.isShowing());
		noCard.btn_go2.performClick();
		assertEquals(MyAccountActivity.class, Screens.next().getClass());

		// The unknown-bank number gives a card that fails the account check, which the dialog
		// reports with different text.
		addCard("9999991234567890");
		withdraw = withdraw(beans);
		assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
		noCard = (AddCardNoDialog) ShadowDialog.getLatestDialog();
		assertTrue(noCard.tv_content.getText().toString().startsWith("您的账户异常"));

		// The DELETE names no card, and a good card is added afterwards, so the limit checks below
		// run against that card.
		api("DELETE", "/api/account/bank_account/{uid}/", null);
		addCard("6222021234567890123");
		withdraw = withdraw(beans);
		EditText money = (EditText) withdraw.findViewById(R.id.et_withdraw_money);
		// Each pair is an amount and the toast it must raise: 5 is below the minimum of 10, and 16
		// is above the balance of 15.
		String[][] refused = {{"5", "提现金额不能低于10元！"}, {"16", "余额不足"}};
		for (String[] r : refused) {
			money.setText(r[0]);
			withdraw.findViewById(R.id.btn_withdraw).performClick();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		money.setText("10");
		withdraw.findViewById(R.id.btn_withdraw).performClick();
		// A fresh local that is never reassigned lets the lambda capture the screen, since
		// withdraw itself is reassigned below.
		Activity done = withdraw;
		Doctors.await(() -> done.isFinishing());

		withdraw = withdraw(beans);
		// While the first withdrawal waits for review, the button stays disabled and the card text
		// shows the review notice instead.
		assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
		assertEquals("您有一笔提现正在审核中", text(withdraw, R.id.tv_bank_card_number));
		beans.findViewById(R.id.btn_my_account).performClick();
		ListView cards = (ListView) Screens.next().findViewById(R.id.lv_myaccount);
		Doctors.await(() -> cards.getChildCount() == 1);
		cards.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion is refused by a toast after the server answers, so the card stays listed.
		Doctors.await(() -> "提现审核中，不能删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, cards.getAdapter().getCount());
	}

	/** J30: the history lists the withdrawal; loading more after it adds nothing twice. */
	@Test
	public void withdrawalHistoryLoadsMore() throws Exception {
		Activity beans = beans();
		takeQuestion();
		addCard("6222021234567890123");
		// The withdrawal is made through the server directly, so the history test does not depend
		// on the withdrawal screen.
		api("POST", "/api/doctor/withdrawcash/{uid}/", new JSONObject().put("card_id", "6222021234567890123").put("money", 10));
		beans.findViewById(R.id.btn_withdrawal_sub).performClick();
		Activity history = Screens.next();
		ListView rows = (ListView) history.findViewById(R.id.lv_withdrawalsubsidiary);
		// The adapter count includes the list's header and footer views; subtracting both leaves
		// the one withdrawal row.
		Doctors.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
		assertEquals("提现10元", text(history, R.id.tv_withdrawal_money));
		assertEquals("审核中", text(history, R.id.tv_withdrawal_status));
		int before = rows.getAdapter().getCount();
		history.findViewById(R.id.xlistview_footer_content).performClick();
		// The hint switches to loading at the click, before any answer arrives.
		assertEquals("正在加载...", text(history, R.id.xlistview_footer_hint_textview));
		Doctors.await(() -> text(history, R.id.xlistview_footer_hint_textview).equals("查看更多"));
		// The count after loading more must equal the count before, so the one withdrawal was not
		// added a second time.
		assertEquals(before, rows.getAdapter().getCount());
	}
}
