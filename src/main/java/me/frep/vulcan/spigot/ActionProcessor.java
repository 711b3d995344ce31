package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.Map;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging.DiggingAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDamageEvent;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Tracks what the player does and what the server has it in: ticks since joining, respawning and changing
 * worlds, sneaking, sprinting, digging, placing and breaking blocks, its vehicle, item uses and sword
 * blocking, gliding, damage, jumps, its effects and attributes.
 */
public class ActionProcessor {
    private final PlayerData data;
    private int ticksExisted;
    /**
     * Starts at half of Integer.MAX_VALUE so "fewer than N ticks since" tests fail before the
     * first respawn or world change. Each counted movement packet adds one, and that leaves a long
     * way to go before overflow.
     */
    private int ticksSinceRespawn = Integer.MAX_VALUE / 2;
    private int ticksSinceWorldChange = Integer.MAX_VALUE / 2;
    private World world;
    private boolean sneaking;
    private boolean sprinting;
    private int sneakingTicks;
    private int sprintingTicks;
    private DiggingAction digAction;
    private boolean sendingBlockPlace;
    private boolean sendingBlockDig;
    private boolean blocking;
    private long lastFlying;
    private long flyingDelay;
    private long lastPlace;
    private long lastPlaceDelay;
    private long lastBreak;
    private long lastBreakDelay;
    /** The movement tick at which each thing last happened (see mark). */
    private final Map<Object, Integer> marks = new HashMap<>();
    /** Jump Boost levels (amplifier + 1, 0 without): now, and before it last changed. */
    private int jumpBoost;
    private int secondaryBoost;
    /** The vertical motion a jump would start with, now and before it last changed. */
    private double jumpMotion;
    private double lastJumpMotion;

    public ActionProcessor(PlayerData data) {
        this.data = data;
        // This is the world at creation. A later change is noticed on the next counted movement
        // packet.
        world = data.getPlayer().getWorld();
    }

    public void handle(ProtocolPacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Client.ENTITY_ACTION) {
            switch (new WrapperPlayClientEntityAction((PacketReceiveEvent) event).getAction()) {
                case START_SNEAKING -> sneaking = true;
                case STOP_SNEAKING -> sneaking = false;
                case START_SPRINTING -> sprinting = true;
                case STOP_SPRINTING -> sprinting = false;
                default -> {
                }
            }
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_DIGGING) {
            digAction = new WrapperPlayClientPlayerDigging((PacketReceiveEvent) event).getAction();
            // Only a release ends blocking; any other dig action leaves it as it was.
            blocking &= digAction != DiggingAction.RELEASE_USE_ITEM;
            sendingBlockDig = true;
            // Keyed by the DiggingAction itself, so since(DiggingAction.FINISHED_DIGGING) reads
            // it. One map holds enum, Material, packet type and String keys side by side.
            mark(digAction);
        } else if (event.getPacketType() == PacketType.Play.Client.USE_ITEM) {
            // Keyed by the Material in hand at that moment.
            mark(data.getPlayer().getItemInHand().getType());
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_BLOCK_PLACEMENT) {
            mark(data.getPlayer().getItemInHand().getType());
            // Read through since(PLAYER_BLOCK_PLACEMENT) by the block-place exemptions.
            mark(event.getPacketType());
            sendingBlockPlace = blocking = true;
        } else if (event.getPacketType() == PacketType.Play.Client.HELD_ITEM_CHANGE) {
            blocking = false;
        } else if (event.getPacketType() == PacketType.Play.Server.DAMAGE_EVENT
                && new WrapperPlayServerDamageEvent((PacketSendEvent) event).getEntityId() == data.getPlayer().getEntityId()) {
            mark(event.getPacketType());
        } else if (event.getPacketType() == PacketType.Play.Client.CLIENT_STATUS && data.getPlayer().isDead()) {
            ticksSinceRespawn = 0;
        } else if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType())) {
            // a movement packet ends the client's tick
            sendingBlockPlace = sendingBlockDig = false;
            // Skipped packets still end the client's tick above, but count as no tick: no counter,
            // delay or mark moves.
            if (data.getPositionProcessor().shouldSkip())
                return;
            long now = System.currentTimeMillis();
            // Before the first counted packet lastFlying is 0, so the first delay is the whole
            // clock reading.
            flyingDelay = now - lastFlying;
            lastFlying = now;
            ticksExisted++;
            ticksSinceRespawn++;
            ticksSinceWorldChange++;
            // Worlds are compared by reference.
            if (data.getPlayer().getWorld() != world) {
                world = data.getPlayer().getWorld();
                ticksSinceWorldChange = 0;
            }
            sneakingTicks = sneaking ? sneakingTicks + 1 : 0;
            sprintingTicks = sprinting ? sprintingTicks + 1 : 0;
            // Runs after ticksExisted moved on, so whatever it marks reads as 0 ticks since.
            tick(data.getPlayer(), data.getPositionProcessor());
        }
    }

    /** Times the player's block placing and breaking from the server's events. */
    public void handleEvent(Event event) {
        long now = System.currentTimeMillis();
        if (event instanceof BlockPlaceEvent) {
            // lastPlace starts at 0, so the first placement's delay is the whole clock reading.
            lastPlaceDelay = now - lastPlace;
            lastPlace = now;
            // A cancelled place is marked apart, so it never resets the ticks since a real
            // placement.
            mark(((BlockPlaceEvent) event).isCancelled() ? "cancelledPlace" : "place");
        } else if (event instanceof BlockBreakEvent) {
            lastBreakDelay = now - lastBreak;
            lastBreak = now;
        }
    }

    private void tick(Player player, PositionProcessor position) {
        if (sprinting)
            mark("sprinting");
        if (player.isFlying())
            mark("flying");
        if (player.isSwimming())
            mark("swimming");
        if (player.isGliding())
            mark("gliding");
        // a jump leaves the ground rising; a step rises on the ground
        if (position.getClientAirTicks() == 1 && position.getDeltaY() > 0.0)
            mark("jump");
        if (position.isOnGround() && position.getDeltaY() > 0.0)
            mark("step");
        // On a change the old level moves to secondaryBoost. JUMP_BOOST_RAN_OUT compares the two
        // to tell a drop from a rise.
        int boost = level(PotionEffectType.JUMP_BOOST);
        if (boost != jumpBoost) {
            secondaryBoost = jumpBoost;
            jumpBoost = boost;
            mark("boost");
        }
        // Rounded to float precision before comparing, so a change smaller than that is no change.
        // For example, a strength of 0.42 on honey gives about 0.21.
        double motion = (float) (getJumpStrength() * getJumpFactor());
        if (motion != jumpMotion) {
            lastJumpMotion = jumpMotion;
            jumpMotion = motion;
            mark("motion");
        }
    }

    /** Notes that something (a packet type, a dig action, a state by name) happened this movement tick. */
    public void mark(Object what) {
        marks.put(what, ticksExisted);
    }

    /** Movement ticks since the thing last happened, or a very large number when it never did. */
    public int since(Object what) {
        // Never marked reads as Integer.MIN_VALUE / 2, so at tick 100 the result is 1,073,741,924.
        // It stays positive while ticksExisted is below 2^30.
        return ticksExisted - marks.getOrDefault(what, Integer.MIN_VALUE / 2);
    }

    /** The level (amplifier + 1) of the player's effect of the type, 0 without it. */
    private int level(PotionEffectType type) {
        PotionEffect effect = data.getPlayer().getPotionEffect(type);
        return effect == null ? 0 : effect.getAmplifier() + 1;
    }

    private double attribute(Attribute attribute) {
        return data.getPlayer().getAttribute(attribute).getValue();
    }

    public double getJumpStrength(Object... args) {
        return attribute(Attribute.JUMP_STRENGTH);
    }

    public double getGravity(Object... args) {
        return attribute(Attribute.GRAVITY);
    }

    public double getStepHeight(Object... args) {
        return attribute(Attribute.STEP_HEIGHT);
    }

    /** The movement speed attribute (0.1 walking). */
    public double getWalkSpeed(Object... args) {
        return attribute(Attribute.MOVEMENT_SPEED);
    }

    /** The Speed effect's level. */
    public int getLevel(Object... args) {
        return level(PotionEffectType.SPEED);
    }

    /** The speed the Speed effect adds: 20% of the movement speed a level. */
    public double getSpeedModifier(Object... args) {
        // With 0.1 walking speed and Speed II this gives 0.1 * 0.2 * 2 = 0.04.
        return getWalkSpeed() * 0.2 * getLevel();
    }

    /** How much of a jump the block under the feet allows: half on honey. */
    public double getJumpFactor(Object... args) {
        return data.getPositionProcessor().below().contains(Material.HONEY_BLOCK) ? 0.5 : 1.0;
    }

    /** The vertical motion a jump starts with, before Jump Boost. */
    public double getJumpMotion(Object... args) {
        return jumpMotion;
    }

    public double getLastJumpMotion(Object... args) {
        return lastJumpMotion;
    }

    public int getTicksSinceMotionChange(Object... args) {
        return since("motion");
    }

    public boolean hasJumpBoost(Object... args) {
        return jumpBoost > 0;
    }

    public int getJumpBoostAmplifier(Object... args) {
        return jumpBoost;
    }

    /** Movement ticks since the player last had Jump Boost. */
    public int getJumpBoostTicks(Object... args) {
        // This is 0 while any level is active. Otherwise it is the ticks since the level last
        // changed, which was then its ending.
        return jumpBoost > 0 ? 0 : since("boost");
    }

    /** True for 20 ticks after the Jump Boost level changed, while the client may still jump with the old one. */
    public boolean hasSecondaryBoost(Object... args) {
        // False before any change, because since() is then very large.
        return since("boost") < 20;
    }

    /** The Jump Boost level before its last change. */
    public int getSecondaryBoostAmplifier(Object... args) {
        return secondaryBoost;
    }

    /** The movement tick of the last jump. */
    public int getLastJumpTick(Object... args) {
        // A player who never jumped gets Integer.MIN_VALUE / 2, a negative tick.
        return ticksExisted - since("jump");
    }

    public int getJumpTicks(Object... args) {
        return since("jump");
    }

    public int getStepTicks(Object... args) {
        return since("step");
    }

    public int getSinceSprintTicks(Object... args) {
        return since("sprinting");
    }

    public int getFlyTicks(Object... args) {
        return since("flying");
    }

    public int getSwimTicks(Object... args) {
        return since("swimming");
    }

    public int getTicksSinceDamage(Object... args) {
        return since(PacketType.Play.Server.DAMAGE_EVENT);
    }

    /** The ticks left of vanilla's 20 ticks of hurt resistance after damage. */
    public int getHurtTime(Object... args) {
        // Damage 5 ticks ago leaves 15; never being damaged leaves 0.
        return Math.max(0, 20 - getTicksSinceDamage());
    }

    /** Movement ticks since the player joined. */
    public int getTicksExisted(Object... args) {
        return ticksExisted;
    }

    public int getTicksSinceRespawn(Object... args) {
        return ticksSinceRespawn;
    }

    public int getTicksSinceWorldChange(Object... args) {
        return ticksSinceWorldChange;
    }

    public boolean isSneaking(Object... args) {
        return sneaking;
    }

    /** Movement ticks the player has been sneaking for, 0 when not sneaking. */
    public int getSneakingTicks(Object... args) {
        return sneakingTicks;
    }

    /** Movement ticks the player has been sprinting for, 0 when not sprinting. */
    public int getSprintingTicks(Object... args) {
        return sprintingTicks;
    }

    /** True between the start of digging a block and its end or cancellation. */
    public boolean isDigging(Object... args) {
        return digAction == DiggingAction.START_DIGGING;
    }

    public boolean isInVehicle(Object... args) {
        return data.getPlayer().isInsideVehicle();
    }

    /** True when the client sent a block-place packet this tick (since its last movement packet). */
    public boolean isSendingBlockPlace(Object... args) {
        return sendingBlockPlace;
    }

    /** True when the client sent a block-dig packet this tick (since its last movement packet). */
    public boolean isSendingBlockDig(Object... args) {
        return sendingBlockDig;
    }

    /**
     * True between a block-place packet (raising the sword) and the dig packet releasing it or a slot change:
     * an attack then breaks the vanilla order (release, attack, raise).
     */
    public boolean isBlocking(Object... args) {
        return blocking;
    }

    /** Milliseconds between the player's last two movement packets. */
    public long getFlyingDelay(Object... args) {
        return flyingDelay;
    }

    /** True while the player's client ticks: a movement packet came within the last second. */
    public boolean isActive(Object... args) {
        // False before the first counted movement packet, while lastFlying is still 0.
        return System.currentTimeMillis() - lastFlying < 1000L;
    }

    /** Milliseconds between the player's last two block placements. */
    public long getLastPlaceDelay(Object... args) {
        return lastPlaceDelay;
    }

    public int getTicksSinceCancelledPlace(Object... args) {
        return since("cancelledPlace");
    }

    /** Movement ticks since the server placed a block of the player's. */
    public int getTicksSinceBlockPlace(Object... args) {
        return since("place");
    }

    /** True for a break less than a tick after the last one: more than one block broken at once. */
    public boolean isBreakExempt(Object... args) {
        // Before any break the delay is still 0, so this is true then.
        return lastBreakDelay < 50L;
    }

    /** True when the client's last dig packet is no finished dig: it did not dig this break out itself. */
    public boolean isDigExempt(Object... args) {
        // Also true before any dig packet, while digAction is null.
        return digAction != DiggingAction.FINISHED_DIGGING;
    }

    /** True under conduit power, which speeds mining beyond the vanilla break time the checks compute. */
    public boolean isMiningExempt(Object... args) {
        return data.getPlayer().hasPotionEffect(PotionEffectType.CONDUIT_POWER);
    }

    /** True while the server has the player gliding with an elytra. */
    public boolean isGliding(Object... args) {
        return data.getPlayer().isGliding();
    }
}
