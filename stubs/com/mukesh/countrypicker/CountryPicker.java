package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the country picker library (not served by any registry): a dialog listing the ISO
 * countries by name with their dial codes from libphonenumber; a pick goes to the listener.
 */
public class CountryPicker {

    private final OnCountryPickerListener listener;
    private final List<Country> countries = new ArrayList<>();

    private CountryPicker(OnCountryPickerListener listener) {
        this.listener = listener;
        PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
        for (String code : Locale.getISOCountries()) {
            int dialCode = phoneNumbers.getCountryCodeForRegion(code);
            if (dialCode != 0) {
                countries.add(new Country(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH), "+" + dialCode));
            }
        }
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.getName().compareTo(b.getName());
            }
        });
    }

    /**
     * A plain list dialog here, without the library's search box and flags.
     */
    public void showDialog(Activity activity) {
        String[] labels = new String[countries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = countries.get(i).getName() + " (" + countries.get(i).getDialCode() + ")";
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select Country")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelectCountry(countries.get(which));
                    }
                })
                .show();
    }

    public static class Builder {

        private OnCountryPickerListener listener;

        /**
         * The context is ignored here, unlike the library's builder, which keeps it.
         */
        public Builder with(Context context) {
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(listener);
        }
    }
}
