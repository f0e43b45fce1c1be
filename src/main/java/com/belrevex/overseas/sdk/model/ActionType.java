package com.belrevex.overseas.sdk.model;

/**
 * The game's role actions. The type is the numeric code sent to the server and used as the event
 * name in the report tables.
 */
public enum ActionType {
    ENTER_SERVER("2"),
    CREATE_ROLE("4"),
    LEVEL_UP("5"),
    CHOOSE_SERVER("6"),
    CHOOSE_ROLE("7"),
    TO_PURCHASE("8"),
    CUSTOM("9");

    private final String type;

    ActionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
