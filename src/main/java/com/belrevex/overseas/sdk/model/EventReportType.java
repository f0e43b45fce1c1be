package com.belrevex.overseas.sdk.model;

/**
 * Events of the deprecated reportData(EventReportType, ...) call. The value is the first part of
 * the token key looked up in the channel's third-party parameters.
 */
public enum EventReportType {
    ADJUST_REPORT_ENTERSERVER("adjust_enterserver", true),
    ADJUST_REPORT_CURRENTLEVEL("adjust_currentlevel", true),
    ADJUST_REPORT_BEGINNERGUIDE("adjust_beginnerguide", true),
    /**
     * Every type passes true, so isAdjust is true and isFacebook false for all of them.
     */
    ADJUST_REPORT_TOPURCHASE("adjust_topurchase", true);

    /**
     * With a suffix, this forms the token key, so renaming it breaks the lookup.
     */
    private final String value;
    private final boolean adjust;

    EventReportType(String value, boolean adjust) {
        this.value = value;
        this.adjust = adjust;
    }

    public String getValue() {
        return value;
    }

    public boolean isAdjust() {
        return adjust;
    }

    public boolean isFacebook() {
        return !adjust;
    }
}
