/*
 * Defines the C2D_MESSAGE permission name as a string constant under Manifest.permission.
 */
package com.galtero.ic;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galtero.ic.permission.C2D_MESSAGE";
    }
}
