/*
 * A mutable bean for a user's profile fields plus a list of KeyValue group entries. Every accessor
 * passes values through as they are: the strings start null, and getGroups returns the same list
 * given to setGroups, so a caller that changes it changes the bean's state.
 */
package com.priverel.iam.mfa.android.app.model;

import com.daltalix.sdk.core.biz.entity.KeyValue;

import java.util.List;

/**
 * 当前用户的详细资料，groups为所属组织
 */
public class UserDetail {

    private String id;
    private String username;
    private String displayName;
    private String email;
    private String mobile;
    /**
     * Null until set; no empty list is put in its place.
     */
    private List<KeyValue> groups;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<KeyValue> getGroups() {
        return groups;
    }

    public void setGroups(List<KeyValue> groups) {
        this.groups = groups;
    }
}
