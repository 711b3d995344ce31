package me.frep.vulcan.spigot.check.impl.combat.autoblock;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.Vulcan_Ks;
import me.frep.vulcan.spigot.Vulcan_fy;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Block", type = 'A', complexType = "Sequence", description = "Attacked while sending BlockPlace packet.")
public class AutoBlockA extends AbstractCheck {

    public AutoBlockA(final Vulcan_fy vulcan) {
        super(vulcan);
    }

    @Override
    public void Vulcan_u(Object[] param) {
        PacketEvent event = (PacketEvent) param[0];
        long key = ((Long) param[1]).longValue();
        // per-call keys handed on to the inherited helpers
        long exemptKey = key ^ 0x526b686cf961L;
        long failKey = key ^ 0x36b2894fc391L;
        long packetKey = key ^ 0x2cf8085084e7L;
        int[] flags = AutoBlockD.Vulcan_a();
        if (flags != null || Vulcan_i(new Object[] { event, Long.valueOf(packetKey) })) {
            if (Vulcan_G.Vulcan_j(new Object[0]).getAction() == WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
                boolean state = Vulcan_G.Vulcan_P(new Object[0]).Vulcan_i(new Object[0]);
                boolean exempt = Vulcan_A(new Object[] { new Vulcan_Ks[] { Vulcan_Ks.CLIENT_VERSION }, Long.valueOf(exemptKey) });
                boolean passed = state;
                if (key > 0L && flags == null) {
                    if (!state) {
                        return;
                    }
                    passed = exempt;
                }
                if (!passed) {
                    Vulcan_J(new Object[] { Long.valueOf(failKey) });
                }
            }
        }
    }

    @Override
    public void Vulcan_S_2(Object[] param) {
        Event event = (Event) param[0];
        long key = ((Long) param[1]).longValue();
    }
}
