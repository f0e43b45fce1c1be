package com.belrevex.open.fastaccess.channel;

/**
 * Names of what the channel layer reports about the player.
 */
public class UserExtDataKeys {
    /** Device events sent with the equipment data. */
    public enum Action {
        /**
         * Each constant's name() is the action text sent, so renaming one changes what the server
         * receives.
         */
        invoke_channel_login,
        login_channel,
        login_callback
    }
}
