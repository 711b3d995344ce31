// Stand-in for packetevents' ClientVersion: the client versions scripts name, oldest first.
package com.github.retrooper.packetevents.protocol.player;

public enum ClientVersion {
    V_1_8, V_1_9, V_1_12_2, V_1_13, V_1_14, V_1_16, V_1_17, V_1_19, V_1_20, V_1_21, V_1_21_2, V_1_21_4;

    public boolean isNewerThanOrEquals(ClientVersion target) {
        return compareTo(target) >= 0;
    }

    public boolean isOlderThan(ClientVersion target) {
        return compareTo(target) < 0;
    }
}
