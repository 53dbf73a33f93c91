package com.elvato.transportevitoria_gasteiz;

/**
 * Permission names kept as constants, so code refers to them instead of repeating the string.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permite que la aplicación pueda recibir datos de Google Maps.
         * La aplicación no puede usar las API de Google Maps si no dispones de
         * este permiso.
         */
        public static final String MAPS_RECEIVE="com.elvato.transportevitoria_gasteiz.permission.MAPS_RECEIVE";
    }
}
