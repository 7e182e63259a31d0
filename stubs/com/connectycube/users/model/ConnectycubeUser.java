// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): a user
// account.
package com.connectycube.users.model;

import com.connectycube.core.helper.StringifyArrayList;

public class ConnectycubeUser {
    private Integer id;
    private String login;
    private String password;
    private StringifyArrayList<String> tags = new StringifyArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public StringifyArrayList<String> getTags() {
        return tags;
    }

    public void setTags(StringifyArrayList<String> tags) {
        this.tags = tags;
    }
}
