/*
 * One fixed table of upper-case two-letter codes; a country is shown the consent dialog first only
 * if its code is here.
 */
package app.sticker;

/**
 * Countries where the privacy consent dialog is shown first: the EU/EEA member states, the United
 * Kingdom and Switzerland, as ISO 3166 alpha-2 codes (SplashActivity compares them ignoring case).
 */
public final class PrivacyCountries {
    public static final String[] CODES = {
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"
    };
}
