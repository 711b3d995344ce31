/*
 * Flags a player who attacks an entity while the action processor reports a block-place packet
 * being sent. handlePacket keeps only use-entity packets whose action is ATTACK. It then reads the
 * block-place state and the client-version exemption, and calls the inherited fail with a key
 * derived from the one passed in. The static flow flags from AutoBlockD widen the packet gate and
 * turn off the early return below.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoblock;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Auto Block", type = 'A', complexType = "Sequence", description = "Attacked while sending BlockPlace packet.")
public class AutoBlockA extends AbstractCheck {

    public AutoBlockA(final PlayerData vulcan) {
        super(vulcan);
    }

    @Override
    public void handlePacket(Object[] param) {
        PacketEvent event = (PacketEvent) param[0];
        long key = ((Long) param[1]).longValue();
        // per-call keys handed on to the inherited helpers
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x36b2894fc391L;
        long packetKey = key ^ 0x2cf8085084e7L;
        int[] flags = AutoBlockD.getFlowFlags();
        // When AutoBlockD's flow flags are set, the use-entity test is skipped and the stored
        // interact wrapper is read whatever this packet's type. Otherwise passed stays equal to
        // the block-place state.
        if (flags != null || isUseEntity(new Object[] { event, Long.valueOf(packetKey) })) {
            if (data.getInteractEntityWrapper(new Object[0]).getAction() == WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
                boolean state = data.getActionProcessor(new Object[0]).isSendingBlockPlace(new Object[0]);
                boolean exempt = isExempt(new Object[] { new ExemptType[] { ExemptType.CLIENT_VERSION }, Long.valueOf(exemptKey) });
                boolean passed = state;
                if (key > 0L && flags == null) {
                    if (!state) {
                        return;
                    }
                    passed = exempt;
                }
                if (!passed) {
                    fail(new Object[] { Long.valueOf(failKey) });
                }
            }
        }
    }

    @Override
    public void handleEvent(Object[] param) {
    }
}
