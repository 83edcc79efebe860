package com.gallarex.member.changeavatar;

import androidx.core.content.FileProvider;

/**
 * Shares the file a new profile photo is taken into with the camera app. A class of its own, so
 * its manifest entry doesn't clash with other FileProviders.
 */
public class AvatarFileProvider extends FileProvider {

    /** The provider's authority for the app's package. */
    public static String authority(String packageName) {
        return packageName + ".avatarfileprovider";
    }
}
