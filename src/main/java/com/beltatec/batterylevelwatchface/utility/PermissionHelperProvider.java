/*
 * Lets an implementer hand out its PermissionsHelper through one getter.
 */
package com.beltatec.batterylevelwatchface.utility;

public interface PermissionHelperProvider {

    PermissionsHelper getPermissionHelper();
}
