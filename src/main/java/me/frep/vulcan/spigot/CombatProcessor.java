package me.frep.vulcan.spigot;

import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Tracks the player's fighting from the interact-entity packets: the entity it last attacked, found among
 * the server's online players, its distance, and the movement ticks since the attack.
 */
public class CombatProcessor {
    private final PlayerData data;
    private Entity target;
    private double distance;
    /**
     * Starts at half of Integer.MAX_VALUE so "recently hit" tests fail before the first attack.
     */
    private int hitTicks = Integer.MAX_VALUE / 2;

    public CombatProcessor(PlayerData data) {
        this.data = data;
    }

    public void handle(ProtocolPacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY) {
            // This is the wrapper PlayerData holds for this packet. Interactions other than
            // attacks change nothing.
            WrapperPlayClientInteractEntity interact = data.getInteractEntityWrapper();
            if (interact.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK)
                return;
            hitTicks = 0;
            // Cleared first, so an attack on anything but an online player leaves no target, and
            // the distance keeps its last value.
            target = null;
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getEntityId() == interact.getEntityId())
                    target = player;
            }
        } else if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType()) && !data.getPositionProcessor().shouldSkip()) {
            // Skipped movement packets are not counted.
            hitTicks++;
        } else {
            return;
        }
        if (target != null) {
            Location at = target.getLocation();
            PositionProcessor position = data.getPositionProcessor();
            // The distance runs from the player's tracked position to the target's server
            // location, in three dimensions.
            distance = Math.sqrt(Math.pow(at.getX() - position.getX(), 2) + Math.pow(at.getY() - position.getY(), 2)
                    + Math.pow(at.getZ() - position.getZ(), 2));
        }
    }

    /** The entity the player attacked last, or null when it is none the server knows. */
    public Entity getTarget(Object... args) {
        return target;
    }

    /** The distance from the player to its target, measured at the attack and on each movement tick since. */
    public double getDistance(Object... args) {
        return distance;
    }

    /** Movement ticks since the player last attacked an entity. */
    public int getHitTicks(Object... args) {
        return hitTicks;
    }
}
