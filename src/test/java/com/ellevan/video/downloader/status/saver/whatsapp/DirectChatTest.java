/*
 * Tests the direct chat screen and the text status screen. For direct chat it covers how the
 * country is found, how the code and number are checked, the WhatsApp intents it sends, and the
 * round trip through the country list. It also checks CountryInfo.loadCountries against the phone
 * number library. The start country comes from the SIM country when the shadow telephony manager
 * sets one, and from the en_US locale otherwise; that country's example number becomes the number
 * hint. Each test builds a fresh DirectChatActivity through openChat.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.DirectChatActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.TextStatusActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.list.CountryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.Collator;
import java.util.List;

import app.model.CountryInfo;
import app.ui.listeners.TextStatusAdListener;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Direct chat, the country list and the text status. */
@RunWith(RobolectricTestRunner.class)
public class DirectChatTest {

    /**
     * Creates, starts and resumes the screen so that its views and start country are set before
     * the test reads them.
     */
    private static DirectChatActivity openChat() {
        return Robolectric.buildActivity(DirectChatActivity.class).setup().get();
    }

    @Test
    public void typedCodeAndNumberOpenTheChatInWhatsApp() throws Exception {
        DirectChatActivity chat = openChat();
        // The device locale (en_US) gives the start country, its code and its example number.
        assertEquals("1", chat.phoneCodeInput.getText().toString());
        assertTrue(chat.isoText.getText().toString().endsWith("(+1)"));
        assertEquals("(201) 555-0123", chat.phoneInput.getHint().toString());

        // Typing a calling code changes countryIso: 44 gives GB.
        chat.phoneCodeInput.setText("44");
        assertEquals("GB", chat.countryIso);
        chat.phoneInput.setText("7911123456");
        chat.findViewById(R.id.wa).performClick();
        Intent sent = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The number sent is "+", the code and the typed digits: 44 and 7911123456 give
        // smsto:+447911123456.
        assertEquals("smsto:+447911123456", sent.getDataString());
        assertEquals("com.whatsapp", sent.getPackage());

        // A package that is not installed: the "not installed" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chat.findViewById(R.id.wb).performClick();
        assertEquals(chat.getString(R.string.wb_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortNumberOrUnknownCodeIsRefused() {
        DirectChatActivity chat = openChat();
        chat.phoneInput.setText("1234");
        chat.findViewById(R.id.wa).performClick();
        assertEquals(chat.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        chat.phoneCodeInput.setText("999");
        chat.phoneInput.setText("123456789");
        chat.findViewById(R.id.wb).performClick();
        assertEquals(chat.getString(R.string.provide_rountry_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());
        // The whole number typed into the code field keeps only a code's three digits.
        chat.phoneCodeInput.setText("447911123456");
        // Twelve typed digits are cut to the first three: 447911123456 keeps 447.
        assertEquals("447", chat.phoneCodeInput.getText().toString());
    }

    @Test
    public void simCountryWithNoCallingCodeLeavesTheCodeToBeTyped() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("aq");
        DirectChatActivity chat = openChat();
        assertEquals("", chat.phoneCodeInput.getText().toString());
        chat.phoneCodeInput.requestFocus();
        // Sent as a key event to the focused field, the way a keyboard would type it.
        chat.phoneCodeInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
        assertEquals("4", chat.phoneCodeInput.getText().toString());
    }

    @Test
    public void simCountryThenCountryPickedFromTheListIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("ca");
        DirectChatActivity chat = openChat();
        // A Canadian SIM keeps Canada although code 1 alone means the US.
        assertEquals("CANADA (+1)", chat.isoText.getText().toString());
        assertEquals("(506) 234-5678", chat.phoneInput.getHint().toString());
        // Tapping the country label opens CountryListActivity, and its result comes back to this
        // screen.
        chat.isoText.performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), pick.getComponent().getClassName());

        Activity list = Screens.open(pick);
        RecyclerView rv = list.findViewById(R.id.rv);
        // The list is built by the same loader, so the index of DE found here is Germany's adapter
        // position.
        List<CountryInfo> countries = CountryInfo.loadCountries(list);
        int germany = 0;
        while (!countries.get(germany).code.equals("DE")) germany++;
        // Scrolling and then running the looper for 100 ms binds the row, so
        // findViewHolderForAdapterPosition can return it.
        rv.scrollToPosition(germany);
        Screens.run(100);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(germany);
        assertEquals("49", ((TextView) row.itemView.findViewById(R.id.phone_code)).getText().toString());
        // Picking a row sets the list's result and finishes it.
        row.itemView.findViewById(R.id.container).performClick();
        assertTrue(list.isFinishing());

        // The test drives both activities, so it hands the list's result code and intent to the
        // chat screen itself.
        shadowOf(chat).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("DE", chat.countryIso);
        assertEquals("49", chat.phoneCodeInput.getText().toString());
        assertEquals("GERMANY (+49)", chat.isoText.getText().toString());
        // Picking Germany also updates the code field, the label and the hint to Germany's example
        // number.
        assertEquals("030 123456", chat.phoneInput.getHint().toString());
    }

    @Test
    public void loadCountriesGivesEveryRegionSortedByName() {
        List<CountryInfo> countries = CountryInfo.loadCountries(RuntimeEnvironment.getApplication());
        PhoneNumberUtil util = PhoneNumberUtil.createInstance(RuntimeEnvironment.getApplication());
        assertEquals(util.getSupportedRegions().size(), countries.size());
        Collator collator = Collator.getInstance();
        for (int i = 0; i < countries.size(); i++) {
            CountryInfo c = countries.get(i);
            assertEquals(String.valueOf(util.getCountryCodeForRegion(c.code)), c.dialCode);
            assertTrue(i == 0 || collator.compare(countries.get(i - 1).name, c.name) <= 0);
        }
    }

    @Test
    public void textStatusSharesTheTypedText() {
        TextStatusActivity status = Robolectric.buildActivity(TextStatusActivity.class).setup().get();
        // A second load of the native ad replaces the first card.
        TextStatusAdListener ads = new TextStatusAdListener(status);
        ads.onAdLoaded(status.nativeAd);
        ads.onAdLoaded(status.nativeAd);
        assertEquals(1, ((ViewGroup) status.findViewById(R.id.native_ad_container)).getChildCount());
        status.findViewById(R.id.send).performClick();
        assertEquals(status.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(status).getNextStartedActivity());

        ((EditText) status.findViewById(R.id.text)).setText("Hello");
        status.findViewById(R.id.send).performClick();
        Intent chooser = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // WhatsApp Business installed: the text goes straight to it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp.w4b";
        shadowOf(status.getPackageManager()).installPackage(info);
        status.findViewById(R.id.send).performClick();
        Intent share = shadowOf(status).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", share.getPackage());
        assertEquals("Hello", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
