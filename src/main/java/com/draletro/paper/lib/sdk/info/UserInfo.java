/*
 * Holds a user's uuid in one public, mutable field.
 */
package com.draletro.paper.lib.sdk.info;

public class UserInfo {
    public String uuid;
}
