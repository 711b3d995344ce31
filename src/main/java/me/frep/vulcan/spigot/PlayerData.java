/*
 * Holds one online player's state and routes its traffic. Construction builds seven processors
 * around this object, then one instance of every check in CHECKS, in list order. handlePacket
 * records the packet's user, keeps a wrapper for interact-entity and held-item packets, runs every
 * processor except the exempt one in a fixed order, and then hands each check the event with KEY.
 * handleEvent does the same for server events through the action processor alone. Checks report
 * back through addViolation, which keeps running totals that later checks and callers read through
 * the getters.
 */
package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientHeldItemChange;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimB;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimC;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimG;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimU;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimW;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimX;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimY;
import me.frep.vulcan.spigot.check.impl.combat.autoblock.AutoBlockA;
import me.frep.vulcan.spigot.check.impl.combat.autoblock.AutoBlockB;
import me.frep.vulcan.spigot.check.impl.combat.autoblock.AutoBlockC;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerB;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerC;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerD;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerE;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerF;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerI;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerJ;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerK;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerL;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerM;
import me.frep.vulcan.spigot.check.impl.combat.criticals.CriticalsA;
import me.frep.vulcan.spigot.check.impl.combat.killaura.KillAuraK;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraA;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraB;
import me.frep.vulcan.spigot.check.impl.movement.entityflight.EntityFlightB;
import me.frep.vulcan.spigot.check.impl.movement.jesus.JesusB;
import me.frep.vulcan.spigot.check.impl.movement.jump.JumpA;
import me.frep.vulcan.spigot.check.impl.movement.jump.JumpB;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedA;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedE;
import me.frep.vulcan.spigot.check.impl.movement.sprint.SprintA;
import me.frep.vulcan.spigot.check.impl.movement.step.StepA;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsC;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsD;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsE;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsF;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsG;
import me.frep.vulcan.spigot.check.impl.player.fastbreak.FastBreakA;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableC;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableD;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableE;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableF;
import me.frep.vulcan.spigot.check.impl.player.scaffold.ScaffoldA;
import me.frep.vulcan.spigot.check.impl.player.scaffold.ScaffoldB;
import me.frep.vulcan.spigot.check.impl.player.scaffold.ScaffoldC;
import me.frep.vulcan.spigot.check.impl.player.timer.TimerA;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * One online player's state: the processors that track it from the packets and every check.
 */
public class PlayerData {
    /** The key handed to every check with each packet and event. */
    private static final long KEY = 0x1f3c5a7e9b2dL;

    /** Every check class; each player gets one instance of each. */
    private static final List<Function<PlayerData, AbstractCheck>> CHECKS = List.of(
            AimB::new, AimC::new, AimG::new, AimU::new, AimW::new, AimX::new, AimY::new,
            AutoBlockA::new, AutoBlockB::new, AutoBlockC::new, CriticalsA::new, KillAuraK::new,
            AutoClickerB::new, AutoClickerC::new, AutoClickerD::new, AutoClickerE::new, AutoClickerF::new,
            AutoClickerI::new, AutoClickerJ::new, AutoClickerK::new, AutoClickerL::new, AutoClickerM::new,
            ElytraA::new, ElytraB::new, EntityFlightB::new, JesusB::new,
            JumpA::new, JumpB::new, SpeedA::new, SpeedE::new, SprintA::new, StepA::new,
            BadPacketsC::new, BadPacketsD::new, BadPacketsE::new, BadPacketsF::new, BadPacketsG::new,
            FastBreakA::new, ScaffoldA::new, ScaffoldB::new, ScaffoldC::new, TimerA::new,
            // last: they read the violations the others count
            ImprobableC::new, ImprobableD::new, ImprobableE::new, ImprobableF::new);

    /**
     * Assigned first in the constructor: PositionProcessor's constructor reads this player's
     * location through getPlayer, so it must already be set.
     */
    private final Player player;
    /**
     * Milliseconds since the epoch at the moment this object was built, not when the first packet
     * arrived.
     */
    private final long joinTime = System.currentTimeMillis();
    private final PositionProcessor positionProcessor;
    private final RotationProcessor rotationProcessor;
    private final ActionProcessor actionProcessor;
    private final CombatProcessor combatProcessor;
    private final VelocityProcessor velocityProcessor;
    private final ExemptProcessor exemptProcessor;
    private final SetbackProcessor setbackProcessor;
    /**
     * Built at field initialisation, before the constructor body runs. Unlike the others it takes
     * no reference to this object.
     */
    private final ClickProcessor clickProcessor = new ClickProcessor();
    private final List<AbstractCheck> checks = new ArrayList<>();
    /**
     * Null until handlePacket first runs, then the user of the latest packet.
     */
    private User user;
    /**
     * The wrapper of the most recent interact-entity packet. It stays set while other packets pass
     * and is null before the first one arrives.
     */
    private WrapperPlayClientInteractEntity interactEntityWrapper;
    private WrapperPlayClientHeldItemChange heldItemChangeWrapper;
    /**
     * Only addViolation raises these counters, and nothing in this class lowers or resets them.
     */
    private int totalViolations;
    private int playerViolations;
    private int autoClickerViolations;
    private int scaffoldViolations;

    /**
     * The processors are built before the checks, so every processor field is already set when a
     * check is constructed with this object.
     */
    public PlayerData(Player player) {
        this.player = player;
        positionProcessor = new PositionProcessor(this);
        rotationProcessor = new RotationProcessor(this);
        actionProcessor = new ActionProcessor(this);
        combatProcessor = new CombatProcessor(this);
        velocityProcessor = new VelocityProcessor(this);
        exemptProcessor = new ExemptProcessor(this);
        setbackProcessor = new SetbackProcessor(this);
        for (Function<PlayerData, AbstractCheck> check : CHECKS)
            checks.add(check.apply(this));
    }

    /** The processors update first, then every check sees the packet. */
    public void handlePacket(ProtocolPacketEvent event) {
        // The user is refreshed on every packet, including server-bound ones.
        user = event.getUser();
        // The wrapper is built before any processor or check runs, so all of them read the current
        // packet through the getters. The cast holds because both types are client packets, which
        // arrive as receive events.
        if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY)
            interactEntityWrapper = new WrapperPlayClientInteractEntity((PacketReceiveEvent) event);
        else if (event.getPacketType() == PacketType.Play.Client.HELD_ITEM_CHANGE)
            heldItemChangeWrapper = new WrapperPlayClientHeldItemChange((PacketReceiveEvent) event);
        // The position processor reads the action processor's gliding flag. Because it runs before
        // the action processor, it sees whatever that flag held before this packet.
        positionProcessor.handle(event);
        rotationProcessor.handle(event);
        actionProcessor.handle(event);
        combatProcessor.handle(event);
        velocityProcessor.handle(event);
        setbackProcessor.handle(event);
        clickProcessor.handle(event);
        // One array is shared by all checks for this packet. They run in CHECKS order, so any
        // violation an earlier check counts on this packet is visible to the Improbable checks at
        // the end.
        Object[] args = {event, KEY};
        for (AbstractCheck check : checks)
            check.handlePacket(args);
    }

    /** The action processor times the event, then every check sees it. */
    public void handleEvent(Event event) {
        // The action processor handles the event before any check does, so checks read its updated
        // state.
        actionProcessor.handleEvent(event);
        Object[] args = {event, KEY};
        for (AbstractCheck check : checks)
            check.handleEvent(args);
    }

    /** Counts a violation of the check in the player's totals. */
    public void addViolation(AbstractCheck check) {
        // The four tests are separate ifs, so one violation can raise several tallies. For
        // example, a check in an ".impl.player." package named "Scaffold" adds one each to total,
        // player and scaffold.
        totalViolations++;
        // Matching is by package name, so every check under impl.player counts here, such as
        // BadPacketsC, while SpeedA under impl.movement does not.
        if (check.getClass().getPackageName().contains(".impl.player."))
            playerViolations++;
        // This is an exact, case-sensitive match on the check's info name, not on its class or
        // package.
        if (check.getInfo().name().equals("Auto Clicker"))
            autoClickerViolations++;
        if (check.getInfo().name().equals("Scaffold"))
            scaffoldViolations++;
    }

    /**
     * The Bukkit player given at construction, never replaced.
     */
    public Player getPlayer(Object... args) {
        return player;
    }

    /**
     * Null before the first packet has been handled.
     */
    public User getUser(Object... args) {
        return user;
    }

    /**
     * Read from the Bukkit player on every call rather than stored.
     */
    public int getEntityId(Object... args) {
        return player.getEntityId();
    }

    /**
     * The value fixed when this object was built.
     */
    public long getJoinTime(Object... args) {
        return joinTime;
    }

    /** True once the player has sent a movement packet. */
    public boolean isReady(Object... args) {
        // Depends on the action processor's tick count. It stays false until that count becomes
        // positive.
        return actionProcessor.getTicksExisted() > 0;
    }

    public PositionProcessor getPositionProcessor(Object... args) {
        return positionProcessor;
    }

    public RotationProcessor getRotationProcessor(Object... args) {
        return rotationProcessor;
    }

    public ActionProcessor getActionProcessor(Object... args) {
        return actionProcessor;
    }

    public CombatProcessor getCombatProcessor(Object... args) {
        return combatProcessor;
    }

    public VelocityProcessor getVelocityProcessor(Object... args) {
        return velocityProcessor;
    }

    /**
     * The exempt processor is built here but is not fed packets or events by this class.
     */
    public ExemptProcessor getExemptProcessor(Object... args) {
        return exemptProcessor;
    }

    public SetbackProcessor getSetbackProcessor(Object... args) {
        return setbackProcessor;
    }

    public ClickProcessor getClickProcessor(Object... args) {
        return clickProcessor;
    }

    /**
     * Null until an interact-entity packet arrives, then the latest one.
     */
    public WrapperPlayClientInteractEntity getInteractEntityWrapper(Object... args) {
        return interactEntityWrapper;
    }

    /**
     * Null until a held-item packet arrives, then the latest one.
     */
    public WrapperPlayClientHeldItemChange getHeldItemChangeWrapper(Object... args) {
        return heldItemChangeWrapper;
    }

    /**
     * Counts every violation reported through addViolation.
     */
    public int getTotalViolations(Object... args) {
        return totalViolations;
    }

    /**
     * Violations from checks whose package contains ".impl.player.".
     */
    public int getPlayerViolations(Object... args) {
        return playerViolations;
    }

    /**
     * Violations from checks whose info name is exactly "Auto Clicker".
     */
    public int getAutoClickerViolations(Object... args) {
        return autoClickerViolations;
    }

    /**
     * Violations from checks whose info name is exactly "Scaffold".
     */
    public int getScaffoldViolations(Object... args) {
        return scaffoldViolations;
    }
}
