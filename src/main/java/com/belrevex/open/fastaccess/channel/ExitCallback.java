package com.belrevex.open.fastaccess.channel;

/**
 * The default exit calls only onCustomExit, with empty info.
 */
public interface ExitCallback {
    /** The channel's exit dialog was confirmed: the game closes. */
    void onExitSuccess(String info);

    /** The channel has no exit dialog: the game asks the player itself. */
    void onCustomExit(String info);
}
