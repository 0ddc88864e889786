/*
 * Holds one string constant naming a custom permission, inside a nested holder class.
 */
package com.taltator.flitrack.vts;

public final class Manifest
{
    public static final class permission
    {
        public final static String C2D_MESSAGE="com.taltator.jiogps.vts.permission.C2D_MESSAGE";
    }
}
