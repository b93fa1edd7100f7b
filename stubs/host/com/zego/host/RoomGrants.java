// Stand-in for the servers behind the native SDK libraries: the room tokens the conference service (AppDC) grants
// on a join and the room service (ZegoMeetingRoom) accepts on enterWithToken.
package com.zego.host;

import java.util.HashMap;
import java.util.Map;

public final class RoomGrants {

    /** What a join grants: who enters which conference, with which role. */
    public static final class Grant {
        public String token;
        public String conferenceId;
        /** Meeting number (9 digits). */
        public String conTokenId;
        /** Subject. */
        public String roomName;
        public long creatorId;
        public String creatorName;
        public String password;
        public long beginTimestampMs;
        public int durationMin;
        public long companyId;
        public String companyName;
        public long userId;
        public String userName;
        /** 1 for the conference's creator (host), 2 otherwise. */
        public int role;
        /** -1 for the host, 0 otherwise. */
        public int permissions;
        public boolean cameraOn;
        public boolean micOn;
    }

    private static final Map<String, Grant> GRANTS = new HashMap<>();
    private static int lastToken;

    private RoomGrants() {
    }

    /** Registers the grant under a new token and returns the token. */
    public static synchronized String grant(Grant grant) {
        grant.token = "room-token-" + (++lastToken);
        GRANTS.put(grant.token, grant);
        return grant.token;
    }

    public static synchronized Grant find(String token) {
        return GRANTS.get(token);
    }

    static synchronized void reset() {
        GRANTS.clear();
    }
}
