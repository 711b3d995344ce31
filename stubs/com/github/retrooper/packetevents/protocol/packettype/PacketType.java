// Stand-in for packetevents' PacketType: the play packets the project and its scripts use.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    private PacketType() {
    }

    public static final class Play {
        private Play() {
        }

        public enum Client implements PacketTypeCommon {
            PLAYER_FLYING, PLAYER_POSITION, PLAYER_ROTATION, PLAYER_POSITION_AND_ROTATION,
            ANIMATION, INTERACT_ENTITY, HELD_ITEM_CHANGE, STEER_VEHICLE, VEHICLE_MOVE, ENTITY_ACTION,
            CLIENT_STATUS, PLAYER_DIGGING, PLAYER_BLOCK_PLACEMENT, USE_ITEM, WINDOW_CONFIRMATION, PONG;

            @Override
            public String getName() {
                return name();
            }
        }

        public enum Server implements PacketTypeCommon {
            PLAYER_POSITION_AND_LOOK, ENTITY_VELOCITY, EXPLOSION;

            @Override
            public String getName() {
                return name();
            }
        }
    }
}
