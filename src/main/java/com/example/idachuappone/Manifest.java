/*
 * Exposes one permission name string as a constant for other code.
 */
package com.example.idachuappone;

public final class Manifest {
    public static final class permission {
        public static final String idachuappone="getui.permission.GetuiService.com.example.idachuappone";

    }

}
