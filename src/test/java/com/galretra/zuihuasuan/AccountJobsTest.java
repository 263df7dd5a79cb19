/*
 * End-to-end account scenarios run through the app's views against the test backend in server.
 * Each test taps and types as a user would, then checks the toast, dialog, top fragment or shown
 * text. Some tests also read the stored record through serverUser to see what reached the server.
 * Verification codes the app asks for are read back with server.lastCode, so register and password
 * flows finish without a phone. The private helpers at the end open the register form, choose a
 * city, fetch the page a web view loaded, write JPEG files and find the seeded record.
 */
package com.galretra.zuihuasuan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.orange.applib.util.Md5;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.AgreementFragment;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.mine.ChangePresenterFragment;
import com.orange.plugmainview.mine.DirectionFragment;
import com.orange.plugmainview.mine.MyInfoDetailFragment;
import com.orange.plugmainview.mine.MyInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: log in, register, reset the login password, change the pay password, the
 * account summary, profile editing, feedback and the other Mine entries.
 */
public class AccountJobsTest extends JobTest {

    /**
     * Phone of the seeded account; serverUser finds its record by this value, and several screens
     * are expected to show it.
     */
    private static final String PHONE = "13800000000";

    @Test
    public void logIn() {
        login();
        assertTrue(find(R.id.layout_login).isShown());
        click(R.id.rad_home);
        // The seeded account holds 100 coins, the same figure Mine shows as gold coins.
        assertEquals("100", text(R.id.tv_home_dorllsum));
    }

    @Test
    public void logInWithAWrongPasswordShowsTheServerAnswerAndStays() {
        login(PHONE, "wrong");
        assertEquals("手机号或密码错误", toast());
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void registerAnAccountWithItsAreaThenLogInWithIt() {
        openRegister();
        type(R.id.edt_phone, "13900000001");
        click(R.id.tv_capure);
        assertEquals("获取验证码成功", toast());
        // lastCode gives the code issued for that phone, so the captcha is valid.
        type(R.id.edt_captcha, server.lastCode("13900000001"));
        type(R.id.edt_pwd, "abc123");
        type(R.id.edt_paypwd, "654321");
        chooseFoshan();
        assertEquals("佛山市", text(R.id.tv_address));
        click(R.id.rb_agreen);
        click(R.id.btn_login);
        assertEquals("注册成功！", toast());
        // Registering does not log in: login comes back on top, and the new account is used by
        // logging in below.
        assertTrue(top() instanceof LoginFragment);

        type(R.id.edt_phone, "13900000001");
        type(R.id.edt_pwd, "abc123");
        click(R.id.btn_login);
        assertEquals("13900000001", text(R.id.tv_userName));
        // A new account starts at 0.00, not at the seeded 500.00.
        assertEquals("0.00", text(R.id.tv_banlance));
    }

    @Test
    public void registerRefusesAFormWithoutPhoneAreaOrAgreement() {
        openRegister();
        click(R.id.tv_capure);
        assertEquals("请输入手机号码", dialog());
        type(R.id.edt_phone, "13900000001");
        type(R.id.edt_pwd, "abc123");
        type(R.id.edt_paypwd, "654321");
        // With phone and passwords filled but no area, submit asks for the area first; once an
        // area is chosen, the unticked agreement is the next thing it asks for.
        click(R.id.btn_login);
        assertEquals("请选择区域", dialog());
        chooseFoshan();
        click(R.id.btn_login);
        assertEquals("请同意用户协议", dialog());
    }

    @Test
    public void theAgreementLinkOnRegisterOpensTheUserAgreement() {
        openRegister();
        // The link is a ClickableSpan inside the text, not a view of its own, so the first span's
        // onClick is called directly.
        TextView link = find(R.id.tv_agreenWhat);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        settle();
        assertTrue(top() instanceof AgreementFragment);
        WebView web = find(R.id.webView);
        // The agreement is a bundled asset page rather than one fetched from the server.
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户使用协议", text(R.id.tv_title));
    }

    @Test
    public void resetTheForgottenLoginPasswordThenLogInWithTheNewOne() {
        click(R.id.rad_mine);
        click(R.id.layout_logout);
        // Reached from the logged-out Mine row, so resetting the password needs no login.
        click(R.id.tv_forget);
        click(R.id.btn_next);
        type(R.id.et_phone, PHONE);
        click(R.id.btn_get_code);
        type(R.id.et_captcha, server.lastCode(PHONE));
        type(R.id.et_pwd, "newpass");
        click(R.id.btn_change_pwd);
        // confirm() reads the message and accepts the dialog, which brings the login screen back
        // on top.
        assertEquals("修改成功,请重新登录!", confirm());

        assertTrue(top() instanceof LoginFragment);
        type(R.id.edt_phone, PHONE);
        type(R.id.edt_pwd, "newpass");
        click(R.id.btn_login);
        assertTrue(find(R.id.layout_login).isShown());
    }

    @Test
    public void askingForALoginPasswordCodeKeepsTheUserLoggedIn() {
        login();
        click(R.id.layout_login);
        click(R.id.layout_change_pwd);
        click(R.id.btn_next);
        // When logged in, the phone field is prefilled with the account's phone.
        assertEquals(PHONE, text(R.id.et_phone));
        click(R.id.btn_get_code);
        assertEquals("success", toast());
        // Three backs return through the two password screens and the account screen to Mine,
        // where the user must still be logged in.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        settle();
        assertTrue(find(R.id.layout_login).isShown());
    }

    @Test
    public void changeThePayPassword() {
        login();
        click(R.id.layout_login);
        click(R.id.layout_change_pay_pwd);
        assertEquals(PHONE, text(R.id.et_phone));
        click(R.id.btn_get_code);
        type(R.id.et_code, server.lastCode(PHONE));
        type(R.id.et_old_pwd, "123456");
        type(R.id.et_new_pwd, "654321");
        type(R.id.et_re_pwd, "654321");
        click(R.id.btn_commit);
        assertEquals("修改成功", confirm());
        assertTrue(top() instanceof MyInfoFragment);
        // The server keeps the pay password as the lower-cased Md5.buildAppMd5 digest, so the new
        // password is compared in that form.
        assertEquals(Md5.buildAppMd5("654321").toLowerCase(), serverUser().getString("payPwd"));
    }

    @Test
    public void payPasswordChangeRefusesAnotherPhoneUnequalPasswordsAndAWrongOldOne() {
        login();
        click(R.id.layout_login);
        click(R.id.layout_change_pay_pwd);
        // A phone other than the logged-in one is refused at commit, before the still-empty code
        // and password fields are checked.
        type(R.id.et_phone, "13900000001");
        click(R.id.btn_commit);
        assertEquals("请输入当前账号的手机号码!", dialog());

        type(R.id.et_phone, PHONE);
        click(R.id.btn_get_code);
        type(R.id.et_code, server.lastCode(PHONE));
        type(R.id.et_new_pwd, "654321");
        type(R.id.et_re_pwd, "654320");
        click(R.id.btn_commit);
        assertEquals("两次输入密码不一致", dialog());

        type(R.id.et_re_pwd, "654321");
        type(R.id.et_old_pwd, "000000");
        click(R.id.btn_commit);
        assertEquals("原支付密码错误", dialog());
        // None of the refused attempts changed the stored record: its digest is still that of
        // 123456.
        assertEquals(Md5.buildAppMd5("123456").toLowerCase(), serverUser().getString("payPwd"));
    }

    @Test
    public void mineShowsTheAccountSummaryAfterLogin() {
        login();
        assertEquals("老酒友", text(R.id.tv_nick_name));
        assertEquals(PHONE, text(R.id.tv_userName));
        assertEquals("500.00", text(R.id.tv_banlance));
        assertEquals("100", text(R.id.tv_gold_coins));
        // All these figures are those of the seeded account.
        assertEquals("已验证", text(R.id.tv_shopStatus));
    }

    @Test
    public void editNicknameAndSex() {
        login();
        click(R.id.layout_login);
        click(R.id.layout_account_detail);
        click(R.id.layout_nick_name);
        type(R.id.edt_name, "新酒友");
        click(R.id.tv_right);
        assertTrue(top() instanceof MyInfoDetailFragment);
        assertEquals("新酒友", text(R.id.tv_nick_name));

        click(R.id.layout_sex);
        click(R.id.layout_woman);
        click(R.id.tv_right);
        assertEquals("女", text(R.id.tv_sex));
        // The server stores sex as a code: 1 for the 女 chosen above.
        assertEquals("1", serverUser().getString("sex"));

        // Two backs return to Mine, which must also show the new nickname.
        activity.onBackPressed();
        activity.onBackPressed();
        settle();
        assertEquals("新酒友", text(R.id.tv_nick_name));
    }

    @Test
    public void changeTheAvatarThroughPickerCropAndUpload() throws Exception {
        login();
        click(R.id.layout_login);
        click(R.id.layout_account_detail);
        // Permission is granted before the tap, since the avatar row reads images from storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.layout_hend);

        pickImage(jpeg(new File(activity.getCacheDir(), "picked.jpg"), 400).getAbsolutePath());

        ShadowActivity shadow = shadowOf(activity);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names its output file in the output extra. The test writes a 200-pixel
        // JPEG there itself and then returns RESULT_OK for it.
        jpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 200);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("修改成功!", dialog());
        // A successful upload is judged by the server record now holding an icon.
        assertNotNull(serverUser().getString("icon"));
    }

    @Test
    public void sendFeedback() {
        login();
        click(R.id.layout_opinion);
        click(R.id.tv_right);
        // An empty opinion is refused before anything is sent.
        assertEquals("请输入内容", dialog());
        type(R.id.et_opinion, "送货很快");
        click(R.id.tv_right);
        assertEquals("提交成功", toast());
        // A successful send clears the input.
        assertEquals("", text(R.id.et_opinion));
    }

    @Test
    public void feedbackAfterTheLoginExpiredAsksToLogInAgain() {
        login();
        click(R.id.layout_opinion);
        // Changing the token in the server's record leaves the app's copy out of date, as a login
        // on another device would.
        serverUser().put("token", "issued-to-another-device");
        type(R.id.et_opinion, "送货很快");
        click(R.id.tv_right);
        assertEquals("登录已失效，请重新登录!", dialog());
        // The typed opinion survives the expired-login dialog.
        assertEquals("送货很快", text(R.id.et_opinion));
    }

    @Test
    public void myQrCodeDecodesToTheUsersCode() throws Exception {
        login();
        click(R.id.layout_login);
        click(R.id.layout_my_qr_code);
        // Reads the bitmap from the ImageView itself, so the check covers what is actually shown.
        Bitmap qr = ((BitmapDrawable) ((ImageView) find(R.id.img_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decodes with ZXing's reader; the seeded user's code is the JSON text with userId 1.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("{\"userId\":1}", decoded);
    }

    @Test
    public void settingsShowTheFaqAndLogOut() throws Exception {
        login();
        click(R.id.layout_setting);
        click(R.id.layout_question);
        assertEquals("常见问题", text(R.id.tv_title));
        assertTrue(shownPage().contains("<h3>常见问题</h3>"));
        back();
        click(R.id.btn_logout);
        // After logout, Mine shows the logged-out row and 0.00, and home shows -- instead of a
        // coin count.
        assertTrue(find(R.id.layout_logout).isShown());
        assertEquals("0.00", text(R.id.tv_banlance));
        click(R.id.rad_home);
        assertEquals("--", text(R.id.tv_home_dorllsum));
    }

    @Test
    public void mineEntriesOpenTheGuideTheGiftExchangeAndTheProfitNotice() throws Exception {
        click(R.id.rad_mine);
        click(R.id.layout_custom);
        assertTrue(top() instanceof DirectionFragment);
        assertEquals("使用指南", text(R.id.tv_title));
        assertTrue(shownPage().contains("<h3>使用指南</h3>"));
        back();

        click(R.id.layout_profit);
        assertEquals("该功能暂未开放，敬请期待!", dialog());

        // The login comes only before the gift exchange; the guide and the profit entry are
        // reached while logged out.
        login();
        click(R.id.layout_change);
        assertTrue(top() instanceof ChangePresenterFragment);
    }

    private void openRegister() {
        click(R.id.rad_mine);
        click(R.id.layout_logout);
        click(R.id.tv_right);
    }

    /** Chooses 广东省 → 佛山市 on the location screens. */
    private void chooseFoshan() {
        click(R.id.layout_city);
        // Each name is looked up in the view of whichever fragment is on top at that moment, so
        // province and city can sit on separate screens.
        clickText(top().getView(), "广东省");
        clickText(top().getView(), "佛山市");
    }

    /** The page the web view of the screen on top loads, as the server answers it. */
    private String shownPage() throws Exception {
        String url = shadowOf((WebView) find(R.id.web_view)).getLastLoadedUrl();
        // The URL points at the test server, so opening it returns the HTML the screen asked for;
        // shadowOf only records the URL the web view loaded.
        try (InputStream in = new URL(url).openStream()) {
            return read(in);
        }
    }

    private static File jpeg(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank square bitmap compressed at quality 90; only a readable JPEG of that size is
            // needed.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The seeded user as the server stand-in holds it. */
    @SuppressWarnings("unchecked")
    private JSONObject serverUser() {
        try {
            // Reads the private users list by reflection and returns the record itself, so put()
            // on it, as in the expired-login test, changes what the server answers.
            Field users = BackendServer.class.getDeclaredField("users");
            users.setAccessible(true);
            for (JSONObject u : (List<JSONObject>) users.get(server)) {
                if (PHONE.equals(u.getString("phone"))) return u;
            }
            // Returns null when no record has the seeded phone.
            return null;
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test at once with an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
