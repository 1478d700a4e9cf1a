/*
 * Stand-in for the QuickBlox SDK's QBUser: a chat user account (id given by the server, login,
 * password, e-mail, full name). Serializable and Gson-friendly, as the app passes users in intents
 * and keeps them in SQLite as JSON. The server never hands the password back.
 */
package com.quickblox.users.model;

import java.io.Serializable;

public class QBUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String login;
    private String password;
    private String email;
    private String fullName;

    public QBUser() {
    }

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
