// Stand-in for HMS PlayersClient (not the real SDK): the player is derived from AccountAuthManager.signedInAccount.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    // The last role saved with savePlayerRole.
    public static PlayerRoleInfo savedRole = null;

    // Ids are "union-"/"open-"/"player-" + hex hash of the display name; the token is "token-" + hex hash of the auth code.
    public Task<Player> getGamePlayer() {
        AuthAccount account = AccountAuthManager.signedInAccount;
        if (account == null) {
            return Task.failure(new ApiException(new Status(7400)));
        }
        String name = account.getDisplayName();
        String hash = Integer.toHexString(name.hashCode());
        String token = "token-" + Integer.toHexString(account.getAuthorizationCode().hashCode());
        return Task.success(new Player(name, "union-" + hash, "open-" + hash, "player-" + hash, token));
    }

    public Task<Void> savePlayerRole(PlayerRoleInfo role) {
        if (AccountAuthManager.signedInAccount == null) {
            return Task.failure(new ApiException(new Status(7400)));
        }
        savedRole = role;
        return Task.success(null);
    }
}
