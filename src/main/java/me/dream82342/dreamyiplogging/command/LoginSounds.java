/*
 * Plays fixed feedback sounds to one player at their own position, in the master category at full
 * volume and normal pitch.
 */
package me.dream82342.dreamyiplogging.command;

import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

final class LoginSounds {
    /**
     * Namespaced sound keys passed as strings, so no Sound enum constant is needed.
     */
    private static final String LOGIN_SUCCESS_SOUND = "minecraft:entity.player.levelup";
    private static final String WRONG_PASSWORD_SOUND = "minecraft:block.note_block.bass";
    private static final float VOLUME = 1.0F;
    private static final float PITCH = 1.0F;

    private LoginSounds() {
    }

    static void playSuccess(Player player) {
        player.playSound(player, LOGIN_SUCCESS_SOUND, SoundCategory.MASTER, VOLUME, PITCH);
    }

    static void playWrongPassword(Player player) {
        player.playSound(player, WRONG_PASSWORD_SOUND, SoundCategory.MASTER, VOLUME, PITCH);
    }
}
