/*
 * Opens a chat in a messaging app for a typed phone number. onCreate guesses the country from the
 * SIM, then the network, then the device locale, and falls back to US; libphonenumber turns that
 * region into a calling code that fills the code field. countryIso and dialCode are shared state
 * kept in step by three paths: onCreate, edits to the code field, and a country returned by
 * CountryListActivity. Each open handler validates, joins code and local digits, formats them as
 * E.164 and sends a smsto intent to one fixed app package. A native ad is loaded on create and
 * destroyed on destroy.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import app.ads.AdManager;
import app.model.NamedPath;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.ui.listeners.DirectChatAdListener;

import com.facebook.ads.NativeAd;
import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.list.CountryListActivity;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.Locale;

public class DirectChatActivity extends AppCompatActivity {

    public TextView isoText;

    public EditText phoneInput;
    public EditText phoneCodeInput;

    /**
     * Upper-case two-letter region; null when the typed code maps to no region, which makes
     * validatePhoneNumber refuse.
     */
    public String countryIso;
    /**
     * Calling code digits without a plus, such as 49; null when the detected region has no code.
     */
    public String dialCode;

    public NativeAd nativeAd;

    @Override
    public void onBackPressed() {
        AdManager.showInterstitial(getApplicationContext());
        getOnBackPressedDispatcher().onBackPressed();
        // Set after the back dispatch so this screen slides out to the right.
        overridePendingTransition(R.anim.activity_left_to_right, R.anim.activity_right_to_left);
    }

    public void openCountryList(View v) {
        // Request code 22 is the one onActivityResult checks before reading the chosen country.
        startActivityForResult(new Intent(this, CountryListActivity.class), 22);
    }

    @Override
    public void onDestroy() {
        // Releases the native ad and clears the field before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && requestCode == 22) {
            // NamedPath carries the calling code in path and the region in name.
            NamedPath country = (NamedPath) data.getSerializableExtra("COUNTRY");

            if (country == null) {
                return;
            }

            // setText fires the code field's watcher, which recomputes both fields from the code;
            // the next two lines then overwrite them, so a code shared by several regions keeps
            // the user's pick.
            phoneCodeInput.setText(country.path);
            dialCode = country.path;
            countryIso = country.name;

            if (countryIso != null) {
                Locale locale = new Locale("", countryIso);
                // With an English default locale, GB and 44 show as UNITED KINGDOM (+44).
                isoText.setText(String.format("%s (+%s)", locale.getDisplayCountry(Locale.getDefault()).toUpperCase(), dialCode));
                phoneInput.setHint(AppUtils.getExampleNumber(getApplicationContext(), countryIso));
            } else {
                isoText.setText("");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings settings = SettingsStore.getInstance(getApplicationContext()).load();
        // Theme is applied before setContentView so the layout inflates with it.
        setTheme(settings.darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_direct_chat);
        overridePendingTransition(R.anim.activity_enter_horizontal, R.anim.activity_exit_horizontal);
        phoneInput = findViewById(R.id.phone);
        phoneCodeInput = findViewById(R.id.phone_code);
        isoText = findViewById(R.id.iso);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setNavigationIcon(settings.darkTheme ? R.drawable.ic_baseline_arrow_white : R.drawable.ic_baseline_arrow_black);

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String iso = null;
        if (tm != null) {
            // A SIM value that is not two letters falls through to the network country.
            iso = tm.getSimCountryIso();
            if (iso == null || iso.length() != 2) {
                iso = tm.getNetworkCountryIso();
            }
        }

        // Fall back to the device locale, then to US
        if (iso == null || iso.length() != 2) {
            Locale l;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                l = getResources().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                l = getResources().getConfiguration().locale;
            }

            // A language-only locale has an empty country, which ends in the US fallback.
            iso = l.getCountry();

            if (iso == null || iso.length() != 2) {
                iso = "US";
            } else {
                iso = iso.toUpperCase();
            }
        } else {
            // Telephony reports lower case such as de; region codes in libphonenumber are upper
            // case, so this gives DE.
            iso = iso.toUpperCase();
        }

        countryIso = iso;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getApplicationContext());
        String code = null;
        if (!TextUtils.isEmpty(countryIso)) {
            // Returns 0 for an unknown region, leaving dialCode null and the code field empty; DE
            // gives 49.
            int countryCode = phoneUtil.getCountryCodeForRegion(countryIso);
            if (countryCode != 0) {
                code = String.valueOf(countryCode);
            }
        }
        dialCode = code;

        if (dialCode != null) {
            Locale locale = new Locale("", countryIso);
            isoText.setText(String.format("%s (+%s)", locale.getDisplayCountry(Locale.getDefault()).toUpperCase(), dialCode));
            // Appending fires the watcher too, which resets countryIso to the main region for that
            // code; a CA SIM gives code 1, which maps back to US.
            phoneCodeInput.append(dialCode);
            phoneInput.setHint(AppUtils.getExampleNumber(getApplicationContext(), countryIso));
            phoneInput.requestFocus();
        }

        isoText.setOnClickListener(this::openCountryList);

        phoneCodeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Each edit re-derives the region from the typed code, overwriting whatever
                // onCreate or the country list set.
                dialCode = s.toString().trim();

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getApplicationContext());
                String region = null;
                if (!TextUtils.isEmpty(dialCode)) {
                    // 49 maps to DE; a code shared by several regions maps to its main one, so 1
                    // gives US.
                    region = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(dialCode.trim()));
                    // "ZZ" marks an unknown region
                    if (region.equals("ZZ")) {
                        region = null;
                    }
                }
                countryIso = region;

                if (countryIso != null) {
                    Locale locale = new Locale("", countryIso);
                    isoText.setText(String.format("%s (+%s)", locale.getDisplayCountry(Locale.getDefault()).toUpperCase(), dialCode));
                    phoneInput.setHint(AppUtils.getExampleNumber(getApplicationContext(), countryIso));
                } else {
                    // Unknown code clears the label and leaves the number hint as it was.
                    isoText.setText("");
                }
            }
        });

        // Returning false lets the key still reach the field; focus jumps only after the code
        // already has three or more characters.
        phoneCodeInput.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int key = event.getKeyCode();
                if (key != KeyEvent.KEYCODE_DEL) {
                    // dialCode stays null until the first edit when the region has no calling code.
                    if (dialCode != null && dialCode.length() >= 3) {
                        phoneInput.requestFocus();
                    }
                }
            }
            return false;
        });

        // Delete on an empty number field moves focus back to the code field, so the user can
        // erase across both fields.
        phoneInput.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int key = event.getKeyCode();
                if (key == KeyEvent.KEYCODE_DEL) {
                    if (phoneInput.getText().toString().isEmpty()) {
                        phoneCodeInput.requestFocus();
                    }
                }
            }
            return false;
        });

        findViewById(R.id.wa).setOnClickListener(this::openWhatsApp);
        findViewById(R.id.wb).setOnClickListener(this::openWhatsAppBusiness);

        // An interstitial is requested on every entry to this screen.
        AdManager.showInterstitial(getApplicationContext());

        nativeAd = new NativeAd(this, getString(R.string.NATIVE_SECONDARY));
        DirectChatAdListener listener = new DirectChatAdListener(this);
        // DirectChatAdListener receives this activity and handles the load result.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    public void openWhatsApp(View v) {

        if (!validatePhoneNumber()) {
            return;
        }


        // The code and local digits are joined without a plus, parsed with countryIso as the
        // default region and formatted as E.164. A number that fails to parse is refused.
        String number = phoneCodeInput
                .getText().toString()
                + phoneInput.getText().toString();

        // For example, code 49 and local 301234567 become +49301234567 when parsed with DE.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
        String formatted = null;
        try {
            formatted = phoneUtil.format(
                    phoneUtil.parse(number, countryIso),
                    PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // setPackage restricts the intent to one app; if it is missing, startActivity throws
            // ActivityNotFoundException, caught here as the not-installed message.
            Uri uri = Uri.parse("smsto:" + formatted);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra("sms_body", "");
            i.setPackage("com.whatsapp");
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, R.string.w_not_installed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as openWhatsApp; only the target package and the not-installed message differ.
     */
    public void openWhatsAppBusiness(View v) {

        if (!validatePhoneNumber()) {
            return;
        }

        String number = phoneCodeInput
                .getText().toString()
                + phoneInput.getText().toString();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
        String formatted = null;
        try {
            formatted = phoneUtil.format(
                    phoneUtil.parse(number, countryIso),
                    PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Uri uri = Uri.parse("smsto:" + formatted);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra("sms_body", "");
            i.setPackage("com.whatsapp.w4b");
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, R.string.wb_not_installed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Needs a known region and more than four characters in the trimmed local number: 1234 is
     * refused, 12345 passes, and the parse in the caller does the full check.
     */
    public final boolean validatePhoneNumber() {

        String phone = phoneInput.getText().toString().trim();

        if (countryIso == null) {
            Toast.makeText(this, R.string.provide_rountry_code, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (phone.length() <= 4) {
            Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

}
