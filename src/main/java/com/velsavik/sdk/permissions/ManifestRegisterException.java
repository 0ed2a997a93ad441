/*
 * Unchecked exception whose message names the unregistered permission, or gives a general message
 * when the permission is null.
 */
package com.velsavik.sdk.permissions;

final class ManifestRegisterException extends RuntimeException {


    ManifestRegisterException(String permission) {
        super(permission == null ? "No permissions are registered in the manifest file" :(permission + ": Permissions are not registered in the manifest file"));
    }
}
