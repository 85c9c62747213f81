/*
 * Stand-in for the Dropbox v1 Android SDK (see DropboxAPI): a user's access token and secret.
 */
package com.dropbox.client2.session;

public class AccessTokenPair extends TokenPair {
    public AccessTokenPair(String key, String secret) {
        super(key, secret);
    }
}
