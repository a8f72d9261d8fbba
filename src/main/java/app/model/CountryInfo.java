/*
 * Builds the list of countries the phone number library supports. Each entry holds the region
 * code, the country name in the device's default locale and the dial code as a string. The list is
 * sorted by name with a locale-aware collator and then kept in a static cache.
 */
package app.model;

import android.content.Context;
import android.util.Log;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryInfo implements Comparable, Serializable {
    public String code;
    public String name;
    public String dialCode;

    /**
     * The first call does the work, and every later call returns the same cached list, even if the
     * default locale has changed since then.
     */
    public static List<CountryInfo> loadCountries(Context context) {
        if (cache != null) {
            return cache;
        }

        Log.d("TAGGGGGG", "START");

        List<CountryInfo> countries = new ArrayList<>();
        PhoneNumberUtil catalog = PhoneNumberUtil.createInstance(context);
        for (String code : catalog.getSupportedRegions()) {
            Locale locale = new Locale("", code);
            // For region "DE" the dial code becomes the string "49", and the name comes from
            // Locale's display name for that country.
            countries.add(new CountryInfo(code, locale.getDisplayCountry(Locale.getDefault()), "" + catalog.getCountryCodeForRegion(code)));
        }
        Collections.sort(countries);

        cache = countries;
        Log.d("TAGGGGGG", "END");
        return countries;
    }

    public static List<CountryInfo> cache;

    /**
     * Each instance keeps its own collator, so names sort by the language's rules instead of raw
     * character values.
     */
    public Collator collator;

    @Override
    public int compareTo(Object another) {
        CountryInfo other = (CountryInfo) another;
        return collator.compare(this.name, other.name);
    }

    public CountryInfo(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.collator = Collator.getInstance(Locale.getDefault());
    }

    @Override
    public String toString() {
        return name;
    }
}
