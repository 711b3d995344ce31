package me.frep.vulcan.spigot.check.impl.movement.entityflight;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Camel;
import org.bukkit.entity.Donkey;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.SkeletonHorse;
import org.bukkit.entity.ZombieHorse;
import org.bukkit.potion.PotionEffectType;

@CheckInfo(name = "Entity Flight", type = 'B', complexType = "Hover", description = "Hovering while riding an entity.")
public class EntityFlightB extends AbstractCheck {
    private static AbstractCheck[] sharedChecks;
    private static final String[] strings;

    public EntityFlightB(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object... array) {
        final PacketEvent packetEvent = (PacketEvent) array[0];
        final long key = (long) array[1];
        final long failKey = key ^ 0x18C56FB2E5D0L;
        final long packetKey = key ^ 0x548F20B3D20EL;
        if (!this.isPositionPacket(new Object[]{packetKey, packetEvent})) {
            return;
        }
        if (ServerUtil.shouldSkipVehicleChecks(new Object[0])) {
            return;
        }
        if (data.getPositionProcessor(new Object[0]).getElapsedTime(new Object[0]) < 0.0) {
            return;
        }
        Player player = data.getPlayer(new Object[0]);
        if (player == null) {
            return;
        }
        player = data.getPlayer(new Object[0]);
        if (player.isDead()) {
            return;
        }
        final boolean ridingHorse = data.getPlayer(new Object[0]).getVehicle() instanceof Horse;
        final boolean ridingPig = data.getPlayer(new Object[0]).getVehicle() instanceof Pig;
        final boolean ridingDonkey = ServerUtil.supportsDonkeys(new Object[0]) && data.getPlayer(new Object[0]).getVehicle() instanceof Donkey;
        final boolean ridingZombieHorse = data.getPlayer(new Object[0]).getVehicle() instanceof ZombieHorse;
        final boolean ridingSkeletonHorse = data.getPlayer(new Object[0]).getVehicle() instanceof SkeletonHorse;
        final boolean ridingCamel = ServerUtil.supportsCamels(new Object[0]) && data.getPlayer(new Object[0]).getVehicle() instanceof Camel;
        final int recentTeleport = (data.getPositionProcessor(new Object[0]).getTicksSinceTeleport(new Object[0]) < 100) ? 1 : 0;
        final int recentVelocity = (data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 100) ? 1 : 0;
        final int recentBlockPlace = (data.getActionProcessor(new Object[0]).getTicksSinceBlockPlace(new Object[0]) < 100) ? 1 : 0;
        final int vehicleTicks = data.getPositionProcessor(new Object[0]).getVehicleTicks(new Object[0]);
        final int airTicks = data.getPositionProcessor(new Object[0]).getVehicleAirTicks(new Object[0]);
        final double deltaY = data.getPositionProcessor(new Object[0]).getVehicleDeltaY(new Object[0]);
        final double deltaDifference = Math.abs(deltaY - data.getPositionProcessor(new Object[0]).getLastVehicleDeltaY(new Object[0]));
        // Long in the air while the vertical motion barely changes, with no recent exemption
        final boolean hovering = airTicks > 30 && Math.abs(deltaY) < 5.0 && deltaDifference < 0.05
                && recentTeleport == 0 && recentVelocity == 0 && recentBlockPlace == 0
                && vehicleTicks > 5 && deltaY > -1.15;
        if (ridingHorse) {
            final Horse horse = (Horse) data.getPlayer(new Object[0]).getVehicle();
            if (ServerUtil.supportsModernEffects(new Object[0]) && horse.hasPotionEffect(PotionEffectType.LEVITATION)) {
                return;
            }
            if (ServerUtil.supportsModernEffects(new Object[0]) && horse.hasPotionEffect(PotionEffectType.SLOW_FALLING)) {
                return;
            }
            if (horse.isLeashed()) {
                return;
            }
            if (hovering) {
                if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                    final String info = EntityFlightB.strings[4] + deltaY + EntityFlightB.strings[7] + deltaDifference + EntityFlightB.strings[6] + vehicleTicks;
                    this.fail(new Object[]{failKey, info});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (ridingPig) {
            final Pig pig = (Pig) data.getPlayer(new Object[0]).getVehicle();
            if (ServerUtil.supportsModernEffects(new Object[0]) && pig.hasPotionEffect(PotionEffectType.LEVITATION)) {
                return;
            }
            if (ServerUtil.supportsModernEffects(new Object[0]) && pig.hasPotionEffect(PotionEffectType.SLOW_FALLING)) {
                return;
            }
            if (pig.isLeashed()) {
                return;
            }
            if (hovering) {
                if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                    final String info = EntityFlightB.strings[2] + deltaY + EntityFlightB.strings[1] + deltaDifference + EntityFlightB.strings[3] + vehicleTicks;
                    this.fail(new Object[]{failKey, info});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (ridingDonkey) {
            final Donkey donkey = (Donkey) data.getPlayer(new Object[0]).getVehicle();
            if (ServerUtil.supportsModernEffects(new Object[0]) && donkey.hasPotionEffect(PotionEffectType.LEVITATION)) {
                return;
            }
            if (ServerUtil.supportsModernEffects(new Object[0]) && donkey.hasPotionEffect(PotionEffectType.SLOW_FALLING)) {
                return;
            }
            if (donkey.isLeashed()) {
                return;
            }
            if (hovering) {
                if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                    final String info = EntityFlightB.strings[9] + deltaY + EntityFlightB.strings[1] + deltaDifference + EntityFlightB.strings[3] + vehicleTicks;
                    this.fail(new Object[]{failKey, info});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (ridingSkeletonHorse) {
            final SkeletonHorse skeletonHorse = (SkeletonHorse) data.getPlayer(new Object[0]).getVehicle();
            if (ServerUtil.supportsModernEffects(new Object[0]) && skeletonHorse.hasPotionEffect(PotionEffectType.LEVITATION)) {
                return;
            }
            if (ServerUtil.supportsModernEffects(new Object[0]) && skeletonHorse.hasPotionEffect(PotionEffectType.SLOW_FALLING)) {
                return;
            }
            if (skeletonHorse.isLeashed()) {
                return;
            }
            if (hovering) {
                if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                    final String info = EntityFlightB.strings[0] + deltaY + EntityFlightB.strings[1] + deltaDifference + EntityFlightB.strings[3] + vehicleTicks;
                    this.fail(new Object[]{failKey, info});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (ridingZombieHorse) {
            final ZombieHorse zombieHorse = (ZombieHorse) data.getPlayer(new Object[0]).getVehicle();
            if (ServerUtil.supportsModernEffects(new Object[0]) && zombieHorse.hasPotionEffect(PotionEffectType.LEVITATION)) {
                return;
            }
            if (ServerUtil.supportsModernEffects(new Object[0]) && zombieHorse.hasPotionEffect(PotionEffectType.SLOW_FALLING)) {
                return;
            }
            if (zombieHorse.isLeashed()) {
                return;
            }
            if (hovering) {
                if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                    final String info = EntityFlightB.strings[5] + deltaY + EntityFlightB.strings[1] + deltaDifference + EntityFlightB.strings[3] + vehicleTicks;
                    this.fail(new Object[]{failKey, info});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (ridingCamel) {
            final Camel camel = (Camel) data.getPlayer(new Object[0]).getVehicle();
            if (ServerUtil.supportsModernEffects(new Object[0]) && camel.hasPotionEffect(PotionEffectType.LEVITATION)) {
                return;
            }
            if (ServerUtil.supportsModernEffects(new Object[0]) && camel.hasPotionEffect(PotionEffectType.SLOW_FALLING)) {
                return;
            }
            if (camel.isLeashed()) {
                return;
            }
            if (hovering) {
                if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                    final String info = EntityFlightB.strings[8] + deltaY + EntityFlightB.strings[1] + deltaDifference + EntityFlightB.strings[3] + vehicleTicks;
                    this.fail(new Object[]{failKey, info});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
        }
    }

    @Override
    public void handleEvent(final Object... array) {
    }

    public static void setSharedChecks(final AbstractCheck[] sharedChecks) {
        EntityFlightB.sharedChecks = sharedChecks;
    }

    public static AbstractCheck[] getSharedChecks() {
        return EntityFlightB.sharedChecks;
    }

    static {
        final String[] decoded = java.util.Collections.nCopies(10, "").toArray(new String[10]);
        int count = 0;
        setSharedChecks(new AbstractCheck[2]);
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0018';
        int key = 74;
        boolean secondPart = false;
        int index = -1;
        // The source holds length-prefixed chunks in two parts; each character is XORed
        // with the part's key and a repeating seven-value table
        while (sourceLength > 0) {
            index++;
            final char[] chars = source.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                final int mask;
                switch (position % 7) {
                    case 0: {
                        mask = 10;
                        break;
                    }
                    case 1: {
                        mask = 35;
                        break;
                    }
                    case 2: {
                        mask = 2;
                        break;
                    }
                    case 3: {
                        mask = 30;
                        break;
                    }
                    case 4: {
                        mask = 41;
                        break;
                    }
                    case 5: {
                        mask = 115;
                        break;
                    }
                    default: {
                        mask = 110;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < sourceLength) {
                chunkLength = source.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u000f';
            index = -1;
            key = 30;
            secondPart = true;
        }
        strings = decoded;
    }
}
