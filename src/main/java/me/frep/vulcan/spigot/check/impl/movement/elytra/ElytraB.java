package me.frep.vulcan.spigot.check.impl.movement.elytra;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerState;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Elytra", type = 'B', complexType = "Acceleration", description = "Invalid Y-Axis change.")
public class ElytraB extends AbstractCheck {
    private static final String[] decodedStrings;
    public ElytraB(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
        PacketEvent event = (PacketEvent) args[0];
        long key = (Long) args[1];
        long exemptKey = key ^ 0x526b686cf961L;
        long flagKey = key ^ 0x18c56fb2e5d0L;
        long packetKey = key ^ 0x318704664c15L;
        String state = ElytraN.getControlToken();

        int value = isFlyingPacket(new Object[]{event, packetKey}) ? 1 : 0;
        if (state != null) {
            if (value == 0) return;
            value = ServerState.isLagging(new Object[0]) ? 1 : 0;
        }

        if (key > 0L && state != null) {
            if (value != 0) return;
            value = data.getActionProcessor(new Object[0]).isGliding(new Object[0]) ? 1 : 0;
        }

        if (state != null) {
            if (value == 0) return;
            value = data.getPositionProcessor(new Object[0]).getSinceGlideStartTicks(new Object[0]);
        }
        int ticks = value;

        double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        double deltaYChange = Math.abs(deltaY - data.getPositionProcessor(new Object[0]).getLastDeltaY(new Object[0]));

        double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);

        double deltaXZChange = Math.abs(deltaXZ - data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]));

        int exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.FIREWORK, ExemptType.LIQUID}, exemptKey}) ? 1 : 0;

        // Positive only while gliding for a while without any change in either delta
        int result;
        evaluate:
        {
            result = ticks;
            int limit = 5;
            boolean checkRange = true;
            if (key >= 0L && state != null) {
                if (result <= limit) {
                    result = 0;
                    break evaluate;
                }
                if (key <= 0L)
                    checkRange = false;
                else
                    limit = 400;
            }
            if (checkRange) {
                if (result >= limit) {
                    result = 0;
                    break evaluate;
                }
                result = deltaYChange < 1e-10 ? -1 : deltaYChange == 1e-10 ? 0 : 1;
            }
            if (key > 0L && state != null) {
                if (result >= 0) {
                    result = 0;
                    break evaluate;
                }
                result = deltaXZChange < 1e-10 ? -1 : deltaXZChange == 1e-10 ? 0 : 1;
            }
            if (key >= 0L && state != null) {
                if (result >= 0) {
                    result = 0;
                    break evaluate;
                }
                result = deltaY > 1.0 ? 1 : deltaY == 1.0 ? 0 : -1;
            }
            if (state != null) {
                result = result <= 0 ? 0 : 1;
            }
        }

        int verdict = result;
        if (key > 0L && state != null) {
            if (verdict == 0) {
                this.decayBuffer(new Object[0]);
                return;
            }
            verdict = exempt;
        }

        String info = state;
        boolean describe = true;
        if (state != null) {
            if (verdict != 0) {
                this.decayBuffer(new Object[0]);
                return;
            }
            if (key >= 0L) {
                double buffer = this.increaseBuffer(new Object[0]);
                double limit = maxBuffer;
                verdict = buffer > limit ? 1 : buffer == limit ? 0 : -1;
            } else {
                describe = false;
            }
        }

        if (describe) {
            if (verdict <= 0) return;
            info = decodedStrings[0] + ticks + decodedStrings[3] + deltaY + decodedStrings[4] + deltaXZ + decodedStrings[2] + deltaYChange + decodedStrings[1] + deltaXZChange;
        }

        this.fail(new Object[]{flagKey, info});

        if (key > 0L && state == null) {
            this.decayBuffer(new Object[0]);
        }
    }


    // Decodes the message fragments used when flagging
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            if (encodedLength == 0) { decodedStrings = new String[]{"", "", "", "", ""}; break; }
            int key = 122;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int end = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int finished = charCount <= 1 ? 0 : 1;
                while (true) {
                    if (finished != 0) {
                        if (end <= position) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    decodedStrings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\t';
                                    offset = -1;
                                    break;
                            }
                            key = 57;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int index = position;
                    while (true) {
                        char original = buffer[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 35;
                                break;
                            case 1:
                                mask = 14;
                                break;
                            case 2:
                                mask = 46;
                                break;
                            case 3:
                                mask = 77;
                                break;
                            case 4:
                                mask = 126;
                                break;
                            case 5:
                                mask = 96;
                                break;
                            default:
                                mask = 115;
                                break;
                        }
                        buffer[index] = (char) (original ^ (chunkKey ^ mask));
                        position++;
                        if (chunkKey != 0) {
                            finished = 1;
                            break;
                        }
                        index = chunkKey;
                    }
                }
            }
        }
    }

    @Override
    public void handleEvent(Object[] args) {
    }


}
