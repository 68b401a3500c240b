/*
 * Holds a permission name string as a constant under Manifest.permission for code to reference.
 */
package com.dranotix.ninja;

public final class Manifest
{
    public static final class permission
    {
        public static final String
            C2D_MESSAGE="com.dranotix.iab.permission.C2D_MESSAGE";
    }
}
