// Stand-in for packetevents' User: a connection's name, entity id and client version.
package com.github.retrooper.packetevents.protocol.player;

public class User {
    private final String name;
    private final int entityId;
    private ClientVersion clientVersion;

    public User(String name, int entityId, ClientVersion clientVersion) {
        this.name = name;
        this.entityId = entityId;
        this.clientVersion = clientVersion;
    }

    public String getName() {
        return name;
    }

    public int getEntityId() {
        return entityId;
    }

    public ClientVersion getClientVersion() {
        return clientVersion;
    }

    /** Stand-in only: the runner sets the version a script names. */
    public void setClientVersion(ClientVersion clientVersion) {
        this.clientVersion = clientVersion;
    }
}
