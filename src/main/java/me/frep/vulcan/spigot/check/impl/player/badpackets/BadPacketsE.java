/*
 * Flags a use-entity packet whose target id equals the player's own entity id, unless the player
 * is exempt as a spectator. The bypass flag from BadPacketsFlags skips both the packet-type filter
 * and the self-target comparison. The interact wrapper is read from PlayerData rather than built
 * from the event.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'E', complexType = "Interact", description = "Interacted with themselves.")
public class BadPacketsE extends AbstractCheck {

    public BadPacketsE(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (long) args[1];

        long gameModeKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x36b2894fc391L;
        long useEntityKey = key ^ 0x2cf8085084e7L;

        boolean bypassed = BadPacketsFlags.isFlowBypassed();

        if (!bypassed && !isUseEntity(new Object[]{event, useEntityKey}))
            return;

        WrapperPlayClientInteractEntity interactEntity = data.getInteractEntityWrapper(new Object[0]);
        // The spectator exemption is worked out for every packet that passes the filter, before
        // the ids are compared.
        boolean spectator = isExempt(new Object[]{new ExemptType[]{ExemptType.SPECTATOR}, gameModeKey});
        int entityId = interactEntity.getEntityId();

        if (key > 0 && !bypassed) {
            if (entityId != data.getEntityId(new Object[0]))
                return;
            // entityId now serves as a result code: 0 for a non-spectator hitting itself, 1 for a
            // spectator, so only the first case fails.
            entityId = spectator ? 1 : 0;
        }

        // When bypassed or when the key is zero or below, the raw target id is tested here
        // instead, so only a target id of 0 fails.
        if (entityId == 0)
            fail(new Object[]{failKey});
    }

    @Override
    public void handleEvent(Object[] args) {
    }
}
