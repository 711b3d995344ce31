/*
 * Counts attacks made while the player is blocking with a held item whose material name contains
 * TYPE_FRAGMENT, and flags through a buffer. The static block builds TYPE_FRAGMENT once at class
 * load. handlePacket gates on use-entity ATTACK packets, then checks the blocking state, the held
 * item and the client-version exemption in turn. It lowers the buffer at the first check that
 * rules the attack out. Only when all three pass does it raise the buffer, and it fails once the
 * raised value exceeds maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoblock;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;

@CheckInfo(name = "Auto Block", type = 'C', complexType = "Order", description = "Attacked while sending BlockDig packet.")
public class AutoBlockC extends AbstractCheck {

    /**
     * Substring matched against the held item's material name, set once by the static block and
     * interned.
     */
    private static final String TYPE_FRAGMENT;

    static {
        // decodes the item type fragment; a string of length one is decoded before the length check
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int seed = 57;
        boolean decode = length == 1;
        // The loop alternates two states: a decode step that XORs one char with seed ^ mask and
        // advances index, and a check step that stops once index reaches length. Masks cycle with
        // index % 7, so index 7 reuses the index-0 mask.
        while (true) {
            if (decode) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
                decode = false;
            } else {
                if (length <= index) {
                    TYPE_FRAGMENT = new String(chars).intern();
                    break;
                } else {
                    decode = true;
                }
            }
        }
    }

    public AutoBlockC(final PlayerData vulcan) {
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
        if (flags != null || isUseEntity(new Object[] { event, Long.valueOf(packetKey) })) {
            WrapperPlayClientInteractEntity interaction = data.getInteractEntityWrapper(new Object[0]);
            // With a negative key, non-attack actions also pass this gate.
            if (key >= 0L && interaction.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
                return;
            }
            Player player = data.getPlayer(new Object[0]);
            if (flags == null) {
                // Without flow flags, a missing player ends the call. With them, the null check is
                // skipped and getItemInHand is reached directly.
                if (player == null) {
                    return;
                }
                player = data.getPlayer(new Object[0]);
            }
            boolean holdingMatch = player.getItemInHand().getType().toString().contains(TYPE_FRAGMENT);
            boolean state = data.getActionProcessor(new Object[0]).isBlocking(new Object[0]);
            boolean exempt = isExempt(new Object[] { new ExemptType[] { ExemptType.CLIENT_VERSION }, Long.valueOf(exemptKey) });
            boolean result = state;
            if (key > 0L && flags == null) {
                if (!result) {
                    decreaseBuffer(new Object[0]);
                    return;
                }
                result = holdingMatch;
            }
            if (key > 0L && flags == null) {
                if (!result) {
                    decreaseBuffer(new Object[0]);
                    return;
                }
                result = exempt;
            }
            if (flags == null) {
                if (result) {
                    decreaseBuffer(new Object[0]);
                    return;
                }
                // Reaching here means blocking, a matching item and no exemption. increaseBuffer
                // runs, and only a value above maxBuffer falls through to fail. With a negative
                // key, increaseBuffer is not called and fail runs directly.
                if (key >= 0L && !(increaseBuffer(new Object[0]) > maxBuffer)) {
                    return;
                }
            } else if (!result) {
                return;
            }
            fail(new Object[] { Long.valueOf(failKey) });
            // With flow flags set, a fail is followed by a buffer decrease when the key is
            // non-negative.
            if (key >= 0L && flags != null) {
                decreaseBuffer(new Object[0]);
            }
        }
    }

    @Override
    public void handleEvent(Object[] param) {
    }
}
