// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): the chat
// connection that carries the calls; login checks the user's password against the account.
package com.connectycube.chat;

import com.connectycube.core.EntityCallback;
import com.connectycube.core.Performer;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.users.ConnectycubeUsers;
import com.connectycube.users.model.ConnectycubeUser;

public class ConnectycubeChatService {
    private static final ConnectycubeChatService instance = new ConnectycubeChatService();
    private static ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();

    /** Connection settings; the in-memory chat has no connection to set. */
    public static class ConfigurationBuilder {
        public ConfigurationBuilder setSocketTimeout(int seconds) {
            return this;
        }

        public ConfigurationBuilder setKeepAlive(boolean keepAlive) {
            return this;
        }

        public ConfigurationBuilder setUseTls(boolean useTls) {
            return this;
        }
    }

    public static void setConfigurationBuilder(ConfigurationBuilder builder) {
        configurationBuilder = builder;
    }

    public static ConnectycubeChatService getInstance() {
        return instance;
    }

    public void login(final ConnectycubeUser user, EntityCallback<Void> callback) {
        new Performer<>(new Performer.Request<Void>() {
            @Override
            public Void run() throws ResponseException {
                if (!ConnectycubeUsers.checkPassword(user.getId(), user.getPassword())) {
                    throw new ResponseException("Unauthorized");
                }
                return null;
            }
        }).performAsync(callback);
    }
}
