/*
 * Flags a respawn packet sent while the server-side player is not dead. handlePacket derives two
 * keys by XOR and drops any packet that isRespawnPacket rejects. It then checks the player's death
 * state, and only a positive key can raise a failure.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'D', complexType = "Respawn", description = "Spoofed Respawn packet.")
public class BadPacketsD extends AbstractCheck {

    public BadPacketsD(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];

        long failKey = key ^ 0x36b2894fc391L;
        long respawnKey = key ^ 0x2ef45f6a32baL;

        if (!isRespawnPacket(new Object[]{event, respawnKey}))
            return;

        // A key of zero or below never fails.
        if (key > 0 && !data.getPlayer(new Object[0]).isDead())
            fail(new Object[]{failKey});
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
