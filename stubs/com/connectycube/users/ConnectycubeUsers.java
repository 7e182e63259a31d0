// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): the
// accounts live in this process's memory; sign-up and sign-in check them as the service does.
package com.connectycube.users;

import com.connectycube.auth.session.ConnectycubeSessionManager;
import com.connectycube.core.Performer;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.core.helper.StringifyArrayList;
import com.connectycube.users.model.ConnectycubeUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts live only in this process's memory, so they vanish when it ends, unlike the
 * ConnectyCube service, which keeps them on its server.
 */
public class ConnectycubeUsers {
    private static final Map<Integer, ConnectycubeUser> accounts = new LinkedHashMap<>();
    private static int nextId = 1000;

    public static Performer<ConnectycubeUser> signUp(final ConnectycubeUser user) {
        final String login = user.getLogin();
        final String password = user.getPassword();
        final StringifyArrayList<String> tags = new StringifyArrayList<>();
        tags.addAll(user.getTags());
        return new Performer<>(new Performer.Request<ConnectycubeUser>() {
            @Override
            public ConnectycubeUser run() throws ResponseException {
                synchronized (accounts) {
                    if (find(login) != null) {
                        throw new ResponseException("login has already been taken.");
                    }
                    if (password == null || password.length() < 8) {
                        throw new ResponseException("password is too short (minimum is 8 characters)");
                    }
                    ConnectycubeUser account = new ConnectycubeUser();
                    account.setId(nextId++);
                    account.setLogin(login);
                    account.setPassword(password);
                    account.setTags(tags);
                    accounts.put(account.getId(), account);
                    return copy(account);
                }
            }
        });
    }

    public static Performer<ConnectycubeUser> signIn(final ConnectycubeUser user) {
        final String login = user.getLogin();
        final String password = user.getPassword();
        return new Performer<>(new Performer.Request<ConnectycubeUser>() {
            @Override
            public ConnectycubeUser run() throws ResponseException {
                synchronized (accounts) {
                    ConnectycubeUser account = find(login);
                    if (account == null || !account.getPassword().equals(password)) {
                        throw new ResponseException("Unauthorized");
                    }
                    ConnectycubeSessionManager.getInstance().startSession(account.getId(), login);
                    return copy(account);
                }
            }
        });
    }

    public static Performer<ConnectycubeUser> getUser(final int id) {
        return new Performer<>(new Performer.Request<ConnectycubeUser>() {
            @Override
            public ConnectycubeUser run() throws ResponseException {
                synchronized (accounts) {
                    ConnectycubeUser account = accounts.get(id);
                    if (account == null) {
                        throw new ResponseException("Entity you are looking for was not found.");
                    }
                    return copy(account);
                }
            }
        });
    }

    /** True when the account with this id has this password (the chat login's check). */
    public static boolean checkPassword(Integer id, String password) {
        synchronized (accounts) {
            ConnectycubeUser account = accounts.get(id);
            return account != null && account.getPassword().equals(password);
        }
    }

    private static ConnectycubeUser find(String login) {
        for (ConnectycubeUser account : accounts.values()) {
            if (account.getLogin().equals(login)) {
                return account;
            }
        }
        return null;
    }

    private static ConnectycubeUser copy(ConnectycubeUser account) {
        ConnectycubeUser copy = new ConnectycubeUser();
        copy.setId(account.getId());
        copy.setLogin(account.getLogin());
        StringifyArrayList<String> tags = new StringifyArrayList<>();
        tags.addAll(account.getTags());
        copy.setTags(tags);
        return copy;
    }
}
