// Stand-in server runner: the host program's part, not a server. It loads the plug-in the way a server
// does (plugin.yml's main class, onEnable), then plays a script of players, blocks, packets and events
// one line at a time, ticking the scheduler by wall-clock time (20 ticks a second) and printing every
// line the plug-in logs or sends to a player, and every teleport it makes. The README documents the script
// format.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientVehicleMove;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class ServerRunner {
    private static final long TICK_NANOS = 50_000_000L;

    private final Server server;
    private final Map<String, User> users = new HashMap<>();
    private int nextEntityId = 1;
    private long nextTick;
    private JavaPlugin plugin;

    public ServerRunner(PrintStream out) {
        server = new Server(out);
        Bukkit.setServer(server);
        PacketEvents.setAPI(new PacketEvents.PacketEventsAPI());
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: ServerRunner SCRIPT");
            System.exit(2);
        }
        new ServerRunner(System.out).run(Files.readAllLines(Path.of(args[0])));
    }

    /** Enables the plug-in, plays the script, then disables the plug-in. */
    public void run(List<String> script) {
        enable();
        nextTick = System.nanoTime();
        play(script, 0, script.size());
        plugin.onDisable();
    }

    private void enable() {
        String main = null;
        String name = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ServerRunner.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Only lines beginning exactly with main: or name: are read, with no YAML parsing,
                // so an indented or quoted value is taken literally, where a server's plugin.yml
                // loader would parse it.
                if (line.startsWith("main:"))
                    main = line.substring(5).trim();
                else if (line.startsWith("name:"))
                    name = line.substring(5).trim();
            }
            plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException | NullPointerException e) {
            throw new IllegalStateException("cannot load the plug-in named by plugin.yml", e);
        }
        plugin.onEnable();
        // The name is marked enabled only after onEnable returns, so isPluginEnabled for the
        // plug-in's own name is false during onEnable, whereas Bukkit marks a plug-in enabled
        // before calling onEnable.
        server.getPluginManager().setEnabled(name);
    }

    private void play(List<String> lines, int from, int to) {
        for (int i = from; i < to; i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] words = line.split("\\s+");
            if (words[0].equals("repeat")) {
                int end = endOf(lines, i, to);
                for (int n = Integer.parseInt(words[1]); n > 0; n--)
                    play(lines, i + 1, end);
                i = end;
                continue;
            }
            // Scheduler ticks run only here and inside sleep, between script lines, so time spent
            // within one line is caught up afterwards as a burst of back-to-back ticks rather than
            // spread 50 ms apart as on a server's own tick loop.
            tick();
            try {
                perform(words);
            } catch (RuntimeException e) {
                throw new IllegalStateException("script line " + (i + 1) + ": " + line, e);
            }
        }
    }

    private static int endOf(List<String> lines, int start, int to) {
        int depth = 0;
        for (int i = start + 1; i < to; i++) {
            String word = lines.get(i).trim().split("\\s+")[0];
            if (word.equals("repeat"))
                depth++;
            else if (word.equals("end") && depth-- == 0)
                return i;
        }
        throw new IllegalArgumentException("repeat without end at line " + (start + 1));
    }

    private void perform(String[] words) {
        switch (words[0]) {
            case "join":
                join(words[1], words.length > 2 ? words[2] : "1.21.4");
                break;
            case "quit":
                Player quitting = player(words[1]);
                server.getPluginManager().callEvent(new PlayerQuitEvent(quitting));
                server.getPlayers().remove(words[1]);
                server.getWorld().getEntities().remove(quitting);
                users.remove(words[1]);
                break;
            case "block":
                server.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                        Integer.parseInt(words[3])).setType(Material.valueOf(words[4]));
                break;
            case "fill":
                for (int x = Integer.parseInt(words[1]); x <= Integer.parseInt(words[4]); x++)
                    for (int y = Integer.parseInt(words[2]); y <= Integer.parseInt(words[5]); y++)
                        for (int z = Integer.parseInt(words[3]); z <= Integer.parseInt(words[6]); z++)
                            server.getWorld().getBlockAt(x, y, z).setType(Material.valueOf(words[7]));
                break;
            case "spawn":
                server.getWorld().getEntities().add(entity(words[1], new Location(server.getWorld(),
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]))));
                break;
            case "set":
                set(player(words[1]), words[2], words.length > 3 ? words[3] : "", words.length > 4 ? words[4] : "");
                break;
            case "recv":
                receive(words);
                break;
            case "send":
                send(words);
                break;
            case "event":
                event(words);
                break;
            case "sleep":
                sleep(Long.parseLong(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + words[0]);
        }
    }

    private void join(String name, String version) {
        int entityId = nextEntityId++;
        // Each joining player starts at 0.5, 64, 0.5, not at a saved position or spawn point as on
        // a real server.
        Player player = new Player(name, entityId, new Location(server.getWorld(), 0.5, 64.0, 0.5));
        users.put(name, new User(name, entityId, clientVersion(version)));
        server.getPlayers().put(name, player);
        server.getWorld().getEntities().add(player);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    private static ClientVersion clientVersion(String version) {
        return ClientVersion.valueOf("V_" + version.replace('.', '_'));
    }

    private void set(Player player, String key, String value, String extra) {
        switch (key) {
            case "version":
                users.get(player.getName()).setClientVersion(clientVersion(value));
                break;
            case "gamemode":
                player.setGameMode(GameMode.valueOf(value));
                break;
            case "permission":
                player.setPermission(value, !extra.equals("false"));
                break;
            case "effect":
                if (extra.equals("none"))
                    player.removePotionEffect(PotionEffectType.getByName(value));
                else
                    player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(value), Integer.MAX_VALUE,
                            Integer.parseInt(extra)));
                break;
            case "item":
                ItemStack item = new ItemStack(Material.valueOf(value));
                if (!extra.isEmpty())
                    item.addUnsafeEnchantment(Enchantment.DIG_SPEED, Integer.parseInt(extra));
                player.setItemInHand(item);
                break;
            case "world":
                Location at = player.getLocation();
                player.teleport(new Location(server.getWorld(value), at.getX(), at.getY(), at.getZ()));
                break;
            case "vehicle":
                Entity vehicle = value.equals("none") ? null : entity(value, player.getLocation());
                if (extra.equals("leashed"))
                    ((LivingEntity) vehicle).setLeashHolder(player);
                else if (!extra.isEmpty())
                    ((LivingEntity) vehicle).addPotionEffect(new PotionEffect(PotionEffectType.getByName(extra),
                            Integer.MAX_VALUE, 0));
                player.setVehicle(vehicle);
                break;
            case "attribute":
                player.getAttribute(Attribute.valueOf(value)).setBaseValue(Double.parseDouble(extra));
                break;
            case "cooldown":
                player.setCooldown(Material.valueOf(value), Integer.parseInt(extra));
                break;
            default:
                setter(player, key, value);
        }
    }

    /** Any other state goes to the player's setter of that name (set + key), a boolean, int or double. */
    private static void setter(Player player, String key, String value) {
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method method : Player.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != 1)
                continue;
            Class<?> type = method.getParameterTypes()[0];
            try {
                method.invoke(player, type == boolean.class ? Boolean.parseBoolean(value)
                        : type == int.class ? (Object) Integer.parseInt(value) : (Object) Double.parseDouble(value));
                return;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot set " + key, e);
            }
        }
        throw new IllegalArgumentException("unknown state: " + key);
    }

    private Entity entity(String type, Location location) {
        try {
            return (Entity) Class.forName("org.bukkit.entity." + type).getConstructor(int.class, Location.class)
                    .newInstance(nextEntityId++, location);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown entity type: " + type, e);
        }
    }

    private void receive(String[] words) {
        Player player = player(words[1]);
        PacketType.Play.Client type = PacketType.Play.Client.valueOf(words[2]);
        Map<String, String> fields = fields(player, words);
        boolean vehicleMove = type == PacketType.Play.Client.VEHICLE_MOVE;
        if (WrapperPlayClientPlayerFlying.isFlying(type) || vehicleMove) {
            Location at = player.getLocation();
            fields.putIfAbsent("x", Double.toString(at.getX()));
            fields.putIfAbsent("y", Double.toString(at.getY()));
            fields.putIfAbsent("z", Double.toString(at.getZ()));
            fields.putIfAbsent("yaw", Float.toString(at.getYaw()));
            fields.putIfAbsent("pitch", Float.toString(at.getPitch()));
        }
        PacketReceiveEvent event = new PacketReceiveEvent(users.get(player.getName()), player, type, fields);
        Location before = player.getLocation();
        PacketEvents.getAPI().getEventManager().callEvent(event);
        Location after = player.getLocation();
        if (after.getX() != before.getX() || after.getY() != before.getY() || after.getZ() != before.getZ()) {
            // a listener teleported the player: the server sends the client its new position
            server.getOut().println("[teleport " + player.getName() + "] " + after.getX() + " " + after.getY() + " "
                    + after.getZ());
            send(new String[]{"send", player.getName(), "PLAYER_POSITION_AND_LOOK"});
        }
        // what the server does with the packet once the listeners have seen it, unless one cancelled it
        if (event.isCancelled())
            return;
        if (vehicleMove && player.getVehicle() != null) {
            Vector3d to = new WrapperPlayClientVehicleMove(event).getPosition();
            Location location = new Location(after.getWorld(), to.getX(), to.getY(), to.getZ(), after.getYaw(),
                    after.getPitch());
            player.getVehicle().teleport(location);
            player.teleport(location);
        } else if (WrapperPlayClientPlayerFlying.isFlying(type)) {
            WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying(event);
            com.github.retrooper.packetevents.protocol.world.Location to = flying.getLocation();
            Location location = player.getLocation();
            if (flying.hasPositionChanged()) {
                location.setX(to.getX());
                location.setY(to.getY());
                location.setZ(to.getZ());
            }
            if (flying.hasRotationChanged()) {
                location.setYaw(to.getYaw());
                location.setPitch(to.getPitch());
            }
            // The sent position is applied as is, without the moved-too-quickly or moved-wrongly
            // checks a vanilla server makes before accepting movement.
            player.teleport(location);
        } else if (type == PacketType.Play.Client.CLIENT_STATUS && player.isDead()
                && fields.getOrDefault("action", "PERFORM_RESPAWN").equals("PERFORM_RESPAWN")) {
            // Respawning only clears the dead flag and leaves the player where they died, whereas
            // a server moves a respawned player to a spawn point.
            player.setDead(false);
        }
    }

    private void send(String[] words) {
        Player player = player(words[1]);
        PacketType.Play.Server type = PacketType.Play.Server.valueOf(words[2]);
        Map<String, String> fields = fields(player, words);
        if (type == PacketType.Play.Server.PLAYER_POSITION_AND_LOOK) {
            Location location = player.getLocation();
            location.setX(Double.parseDouble(fields.getOrDefault("x", Double.toString(location.getX()))));
            location.setY(Double.parseDouble(fields.getOrDefault("y", Double.toString(location.getY()))));
            location.setZ(Double.parseDouble(fields.getOrDefault("z", Double.toString(location.getZ()))));
            player.teleport(location);
        }
        PacketEvents.getAPI().getEventManager().callEvent(new PacketSendEvent(users.get(player.getName()), player, type, fields));
    }

    /**
     * Raises a Bukkit event as the server would: a block placed (against a block, on its face) is set to the
     * item in hand first, a broken block becomes air after; a cancelled event leaves the world as it was.
     */
    private void event(String[] words) {
        Player player = player(words[1]);
        Map<String, String> fields = fields(player, words);
        BlockFace face = BlockFace.valueOf(fields.getOrDefault("face", "SELF"));
        // a placed block given alone is placed on the one under it, as a server's event always has a clicked block
        Block against = fields.containsKey("against") ? block(fields.get("against"))
                : fields.containsKey("block") ? block(fields.get("block")).getRelative(BlockFace.DOWN) : null;
        Block block = fields.containsKey("block") ? block(fields.get("block"))
                : against == null ? null : against.getRelative(face);
        Material before = block == null ? null : block.getType();
        boolean cancelled = Boolean.parseBoolean(fields.get("cancelled"));
        Event event;
        switch (words[2]) {
            case "PlayerInteractEvent":
                event = new PlayerInteractEvent(player, Action.valueOf(fields.getOrDefault("action", "RIGHT_CLICK_BLOCK")),
                        block, face, cancelled);
                break;
            case "BlockPlaceEvent":
                block.setType(player.getItemInHand().getType());
                event = new BlockPlaceEvent(block, against, player, cancelled);
                break;
            case "BlockBreakEvent":
                event = new BlockBreakEvent(block, player, cancelled);
                break;
            default:
                throw new IllegalArgumentException("unknown event: " + words[2]);
        }
        server.getPluginManager().callEvent(event);
        if (cancelled && event instanceof BlockPlaceEvent)
            block.setType(before);
        else if (!cancelled && event instanceof BlockBreakEvent)
            block.setType(Material.AIR);
    }

    private Block block(String position) {
        String[] xyz = position.split(",");
        return server.getWorld().getBlockAt(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
    }

    /** The packet's fields from key=value words; a value ~N on x, y, z, yaw or pitch is relative to the player's. */
    private static Map<String, String> fields(Player player, String[] words) {
        Map<String, String> fields = new LinkedHashMap<>();
        Location at = player.getLocation();
        for (int i = 3; i < words.length; i++) {
            String key = words[i].substring(0, words[i].indexOf('='));
            String value = words[i].substring(words[i].indexOf('=') + 1);
            if (value.startsWith("~")) {
                double base = key.equals("x") ? at.getX() : key.equals("y") ? at.getY() : key.equals("z") ? at.getZ()
                        : key.equals("yaw") ? at.getYaw() : at.getPitch();
                value = Double.toString(base + (value.length() > 1 ? Double.parseDouble(value.substring(1)) : 0.0));
            }
            fields.put(key, value);
        }
        return fields;
    }

    private Player player(String name) {
        Player player = server.getPlayers().get(name);
        if (player == null)
            throw new IllegalArgumentException("no such player: " + name);
        return player;
    }

    /** Runs every server tick that is due by now. */
    private void tick() {
        while (System.nanoTime() - nextTick >= 0) {
            server.getScheduler().tick();
            nextTick += TICK_NANOS;
        }
    }

    private void sleep(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        for (long now = System.nanoTime(); now - end < 0; now = System.nanoTime()) {
            tick();
            LockSupport.parkNanos(Math.min(end - now, Math.max(0, nextTick - now)));
        }
        tick();
    }
}
