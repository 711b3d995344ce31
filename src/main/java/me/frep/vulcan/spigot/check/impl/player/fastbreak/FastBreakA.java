package me.frep.vulcan.spigot.check.impl.player.fastbreak;

import me.frep.vulcan.spigot.BlockUtil;
import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MaterialUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffectType;

@CheckInfo(name = "Fast Break", type = 'A', complexType = "Delay", description = "Breaking blocks too quickly.")
public class FastBreakA extends AbstractCheck {

    private long breakTime;
    private static String[] predicateKeys;

    public FastBreakA(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] params) {
    }

    @Override
    public void handleEvent(Object[] params) {
        Event event = (Event) params[0];
        long key = (Long) params[1];
        // Keys handed on to the called methods, derived from the caller's key
        long exemptKey = key ^ 0x51a0d7d98844L;
        long failKey = key ^ 0x1b0ed00794f5L;
        long materialKey = key ^ 0x5040eda9e66L;
        long breakTimeKey = key ^ 0x7ddfe20d2a59L;
        if (data.getPlayer(new Object[0]) == null) return;
        if (event instanceof PlayerInteractEvent) {
            PlayerInteractEvent interactEvent = (PlayerInteractEvent) event;
            if (interactEvent.getAction() == Action.LEFT_CLICK_BLOCK
                    && !interactEvent.isCancelled()
                    && interactEvent.getPlayer().getGameMode() == GameMode.SURVIVAL
                    && interactEvent.getClickedBlock() != null
                    && interactEvent.getClickedBlock().getType() != Material.AIR
                    && !MaterialUtil.isInstantBreak(new Object[]{interactEvent.getClickedBlock().getType()})
                    && !MaterialUtil.isPlant(interactEvent.getClickedBlock().getType())
                    && !interactEvent.getClickedBlock().getType().toString().contains(decoded[3])
                    && !MaterialUtil.isSpecialBlock(new Object[]{interactEvent.getClickedBlock().getType(), materialKey})
                    && !interactEvent.getClickedBlock().getType().toString().equals(decoded[23])
                    && !interactEvent.getClickedBlock().getType().toString().contains(decoded[19])
                    && !interactEvent.getClickedBlock().getType().toString().contains(decoded[4])
                    && !interactEvent.getClickedBlock().getType().toString().contains(decoded[14])
                    && !interactEvent.getClickedBlock().getType().toString().equals(decoded[9])
                    && !interactEvent.getClickedBlock().getType().toString().equals(decoded[20])
                    && !interactEvent.getClickedBlock().getType().toString().equals(decoded[2])
                    && !MaterialUtil.isFragile(new Object[]{interactEvent.getClickedBlock().getType()})
                    && !interactEvent.getClickedBlock().getType().toString().equals(decoded[17])
                    && !interactEvent.getClickedBlock().getType().toString().contains(decoded[24])
                    && !interactEvent.getClickedBlock().getType().toString().contains(decoded[18])
                    && !interactEvent.getClickedBlock().getType().toString().contains(decoded[13]))
            {
                long breakDelay = BlockUtil.getBreakTime(new Object[]{breakTimeKey, interactEvent.getClickedBlock(), interactEvent.getPlayer()});
                breakTime = System.currentTimeMillis() + breakDelay;
            }
        } else if (event instanceof BlockBreakEvent) {
            BlockBreakEvent breakEvent = (BlockBreakEvent) event;
            Block breakBlock = breakEvent.getBlock();
            if (breakEvent.getPlayer().getGameMode() != GameMode.SURVIVAL) return;
            if (data.getActionProcessor(new Object[0]).isBreakExempt(new Object[0])) return;
            if (MaterialUtil.isLiquid(new Object[]{breakEvent.getBlock().getType()})) return;
            if (isExempt(new Object[]{new ExemptType[]{ExemptType.VEHICLE}, exemptKey})) return;
            if (breakEvent.getBlock().getType().toString().contains(decoded[10])) return;
            if (data.getPlayer(new Object[0]).getItemInHand().getEnchantmentLevel(Enchantment.DIG_SPEED) > 5) return;
            if (data.getActionProcessor(new Object[0]).isDigExempt(new Object[0])) return;
            if (breakEvent.isCancelled()) return;
            if (MaterialUtil.isClimbable(new Object[]{breakEvent.getBlock().getType()})) return;
            if (MaterialUtil.isPartialBlock(new Object[]{breakEvent.getBlock().getType()})) return;
            if (MaterialUtil.isStairs(breakEvent.getBlock().getType())) return;
            if (MaterialUtil.isFence(breakEvent.getBlock().getType())) return;
            if (breakBlock.getType().toString().contains(decoded[5])) return;
            if (breakBlock.getType().toString().contains(decoded[16])) return;
            if (MaterialUtil.isSpecialBlock(new Object[]{breakBlock.getType(), materialKey})) return;
            if (MaterialUtil.isInstantBreak(new Object[]{breakBlock.getType()})) return;
            if (breakBlock.getType().toString().contains(decoded[8])) return;
            if (breakBlock.getType().toString().contains(decoded[6])) return;
            if (breakBlock.getType().toString().contains(decoded[15])) return;
            if (breakBlock.getType().toString().contains(decoded[25])) return;
            if (breakBlock.getType().toString().contains(decoded[1])) return;
            if (breakBlock.getType().toString().contains(decoded[10])) return;
            if (breakBlock.getType().toString().equals(decoded[11])) return;
            if (breakBlock.getType().toString().equals(decoded[12])) return;
            if (breakBlock.getType().toString().equals(decoded[0])) return;
            if (data.getActionProcessor(new Object[0]).isMiningExempt(new Object[0])) return;
            if (MaterialUtil.isFragile(new Object[]{breakBlock.getType()})) return;
            if (breakBlock.getType().toString().equals(decoded[5])) return;
            if (ServerUtil.isLegacy(new Object[0]) && breakEvent.getPlayer().hasPotionEffect(PotionEffectType.FAST_DIGGING))
                return;
            double breakElapsed = System.currentTimeMillis() - breakTime;
            if (breakElapsed < Config.fastBreakThreshold) {
                if (increaseBuffer(new Object[0]) > maxBuffer) {
                    fail(new Object[]{failKey, decoded[7] + breakEvent.getBlock().getType() + decoded[21] + breakElapsed + decoded[22] + data.getPlayer(new Object[0]).getItemInHand().getType()});
                }
                return;
            }
            decreaseBuffer(new Object[0]);
        }
    }

    public static void setPredicateKeys(String[] keys) {
        predicateKeys = keys;
    }

    public static String[] getPredicateKeys() {
        return predicateKeys;
    }

    private static final String[] decoded;

    // Decodes the check's strings: length-prefixed chunks XORed with a key and a 7-entry table
    static {
        String[] decodedStrings = java.util.Collections.nCopies(26, "").toArray(new String[26]);
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        setPredicateKeys(new String[2]);
        int xorKey = 77;
        boolean lastBlock = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            decodedStrings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            xorKey = 85;
            lastBlock = true;
        }
        decoded = decodedStrings;
    }
}
