package com.mukesh.countrypicker;

/**
 * Stand-in for the country picker library's country (not served by any registry): ISO code,
 * display name and dial code such as "+1".
 */
public class Country {

    private final String code;
    private final String name;
    private final String dialCode;

    Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }
}
