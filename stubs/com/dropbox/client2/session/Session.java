/*
 * Stand-in for the Dropbox v1 Android SDK (see DropboxAPI): a session with Dropbox.
 */
package com.dropbox.client2.session;

public interface Session {

    /**
     * Only DROPBOX is defined here; the real SDK's AccessType also has APP_FOLDER.
     */
    enum AccessType { DROPBOX }

    boolean isLinked();

    void unlink();
}
