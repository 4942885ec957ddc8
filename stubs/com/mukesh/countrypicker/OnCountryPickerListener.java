package com.mukesh.countrypicker;

/**
 * Stand-in for the country picker library's listener (not served by any registry).
 */
public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
