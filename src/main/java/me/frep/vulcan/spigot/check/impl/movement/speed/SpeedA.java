package me.frep.vulcan.spigot.check.impl.movement.speed;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Speed", type = 'A', complexType = "Friction", description = "Invalid friction.")
public class SpeedA extends AbstractCheck {
   private static final String[] strings;

   public SpeedA(PlayerData data) {
      super(data);
   }

   @Override
   public void handlePacket(Object[] args) {
      PacketEvent event = (PacketEvent) args[0];
      long key = (Long) args[1];
      long exemptKey = key ^ 0x526b686cf961L;
      long failKey = key ^ 0x18c56fb2e5d0L;
      long packetKey = key ^ 0x318704664c15L;
      AbstractCheck[] checks = SpeedE.getCheckCache();
      boolean flying = isFlyingPacket(new Object[]{event, packetKey});
      if (checks != null || !flying || isBypassing(new Object[0])) {
         return;
      }

      // with a non-positive key the processor is looked up with null arguments
      Object[] positionArgs = null;
      if (key > 0L) {
         if (shouldSkip(new Object[0])) {
            return;
         }

         if (data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 3) {
            return;
         }

         positionArgs = new Object[0];
      }

      double deltaXZ = data.getPositionProcessor(positionArgs).getDeltaXZ(new Object[0]);
      double lastDeltaXZ = data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]);
      // difference between the horizontal motion and the friction prediction from the last tick
      double predictedDifference = deltaXZ - (lastDeltaXZ * 0.91F + 0.026);
      int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
      boolean nearIce = data.getPositionProcessor(new Object[0]).getSinceNearIceTicks(new Object[0]) < 15;
      boolean velocity = data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 3;
      boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.ILLEGAL_BLOCK,
                  ExemptType.FULLY_STUCK,
                  ExemptType.DOLPHINS_GRACE, ExemptType.WEB,
                  ExemptType.SLEEPING, ExemptType.GLIDING,
                  ExemptType.ELYTRA,
                  ExemptType.DEPTH_STRIDER, ExemptType.VOID,
                  ExemptType.WORLD_CHANGE, ExemptType.CHUNK,
                  ExemptType.JOINED,
                  ExemptType.ENTITY_COLLISION,
                  ExemptType.ANVIL, ExemptType.TRAPDOOR,
                  ExemptType.SPECTATOR,
                  ExemptType.PARTIALLY_STUCK,
                  ExemptType.FENCE_GATE, ExemptType.FROZEN,
                  ExemptType.CHORUS_FRUIT,
                  ExemptType.BLOCK_BREAK,
                  ExemptType.CANCELLED_MOVE}, exemptKey})
            || data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])
            || data.getPositionProcessor(new Object[0]).isNearLiquid(new Object[0])
            || data.getPositionProcessor(new Object[0]).isNearClimbable(new Object[0])
            || data.getPositionProcessor(new Object[0]).isNearHoney(new Object[0])
            || data.getPositionProcessor(new Object[0]).isNearSoulSand(new Object[0])
            || data.getPositionProcessor(new Object[0]).isNearBed(new Object[0])
            || data.getPositionProcessor(new Object[0]).isNearPiston(new Object[0]);
      boolean highVelocity = data.getVelocityProcessor(new Object[0]).getSinceHighVelocityTicks(new Object[0]) < 5;

      if (key > 0L) {
         if (airTicks <= 2 || velocity || exempt || nearIce) {
            return;
         }

         if (!(deltaXZ > 0.25) || highVelocity) {
            return;
         }

         if (predictedDifference > 1e-05) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
               String info = strings[1] + predictedDifference + strings[0] + airTicks + strings[2] + deltaXZ;
               fail(new Object[]{failKey, info});
            }

            return;
         }

         decayBuffer(new Object[0]);
         return;
      }

      boolean flagged;
      if (key == 0L) {
         if (airTicks != 0) {
            return;
         }

         flagged = exempt;
      } else {
         flagged = airTicks > 0;
      }

      if (flagged) {
         fail((Object[]) null);
         return;
      }

      decayBuffer(new Object[0]);
   }

   @Override
   public void handleEvent(Object[] args) {
   }

   static {
      String[] decoded = {"", "", ""};
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkLength = '\u0007';
      int offset = -1;

      while (encodedLength > 0) {
         ++offset;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int key;
            switch (index % 7) {
            case 0:
               key = 101;
               break;
            case 1:
               key = 17;
               break;
            case 2:
               key = 3;
               break;
            case 3:
               key = 103;
               break;
            case 4:
               key = 15;
               break;
            case 5:
               key = 31;
               break;
            default:
               key = 100;
            }

            chars[index] = (char) (chars[index] ^ (1 ^ key));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset >= encodedLength) {
            break;
         }

         chunkLength = encoded.charAt(offset);
      }

      strings = decoded;
   }
}
