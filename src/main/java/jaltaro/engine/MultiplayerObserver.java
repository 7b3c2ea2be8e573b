package jaltaro.engine;

import jaltaro.model.Player;

interface MultiplayerObserver {
    /**
     * called when a player is added
     */
    void playerJoined(Player player);
    /**
     * called when a player is dropped
     */
    void playerDropped(Player player, int reason);
}
