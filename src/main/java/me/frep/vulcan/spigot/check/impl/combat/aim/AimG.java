/*
 * Flags a player whose rotation packets right after a hit show a large yaw change with almost no
 * pitch change, at a mid pitch and beyond one block of reach. handlePacket reads rotation and
 * combat values from the player's processors and tests them against fixed limits. It raises a
 * shared buffer on each match and lowers it otherwise, so failing needs repeated matches.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptProcessor;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

@CheckInfo(name = "Aim", type = 'G', complexType = "Ratio", description = "Too large yaw change.")
public class AimG extends AbstractCheck {
    private static final String[] strings;

    // Decodes the text fragments used in the failure details.
    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\f';
        int position = -1;
        while (true) {
            if (encodedLength == 0) { strings = decoded; break; }
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                // Each character is XORed with a key picked by its index modulo 7 and then XORed
                // with 24.
                chars[index] = (char) (chars[index] ^ (24 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a segment is taken, the character at the new position gives the next segment's
            // length.
            if ((position += segmentLength) >= encodedLength) {
                strings = decoded;
                break;
            }
            segmentLength = encoded.charAt(position);
        }
    }

    public AimG(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (Long) args[1];
        // Each call below gets its own value derived from the incoming key, so the four XOR
        // results must stay paired with the calls they feed.
        long ticksKey = key ^ 0x3e689ed69289L;
        long packetKey = key ^ 0x7ecb68ebdc53L;
        long failKey = key ^ 0x18c56fb2e5d0L;
        long exemptKey = key ^ 0x786f3e5a7e51L;
        if (!isRotation(new Object[]{event, packetKey})) return;
        // Only rotations with a hit tick count of 0 or 1 go on to be tested.
        if (getHitTicks(new Object[]{ticksKey}) >= 2) return;

        float deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        float pitch = data.getRotationProcessor(new Object[0]).getPitch(new Object[0]);
        double distance = data.getCombatProcessor(new Object[0]).getDistance(new Object[0]);

        Entity target = data.getCombatProcessor(new Object[0]).getTarget(new Object[0]);
        if (target == null || !(target instanceof Player)) return;
        Player player = (Player) target;

        PlayerData targetData = VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{player});
        if (targetData == null) return;
        // The vehicle exemption is read from the target's data, not from the player being checked.
        ExemptProcessor exemptProcessor = targetData.getExemptProcessor(new Object[0]);

        boolean exempt = exemptProcessor.isExempt(new Object[]{exemptKey, ExemptType.VEHICLE});
        // With yaw change 20, pitch change 0.05, pitch 10 and distance 3, this is true; with pitch
        // change 0.2 it is false.
        boolean invalid = deltaYaw > 15.0F && deltaPitch < 0.1 && Math.abs(pitch) < 65.0F && distance > 1.0;

        if (invalid && !exempt) {
            // A failure is sent only when the buffer value after this increase is above maxBuffer.
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                String details = strings[1] + deltaYaw + strings[0] + deltaPitch;
                fail(new Object[]{failKey, details});
            }
        } else {
            // Any rotation that does not match, or that does match but is exempt, lowers the
            // buffer.
            decreaseBuffer(new Object[0]);
        }
    }

    /**
     * Nothing in this check reacts to non-packet events.
     */
    @Override
    public void handleEvent(Object[] args) {
    }
}
