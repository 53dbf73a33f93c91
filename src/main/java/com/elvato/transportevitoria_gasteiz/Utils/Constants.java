package com.elvato.transportevitoria_gasteiz.Utils;

/**
 * Holds user-facing messages and the key and value strings used to read the directions JSON.
 */
public class Constants {

    /**
     * The private constructor blocks instantiation. The class only carries static constants.
     */
    private Constants() {}

    /**
     * Mensaje cuando el proveedor no está soportado (ERROR)
     */
    public static final String PROVIDER_NOT_SUPORTED_MESSAGE = "The provider is not suported";

    /**
     * Mensaje cuando las redes están desactivadas (ERROR)
     */
    public static final String NO_NETWORK_ALERT = "Las redes están desactivadas.\nPor favor, pulse \"Aceptar\" para ir a la pantalla de configuración y activarlas";

    /**
     * Mensaje cuando el GPS está desactivado (ERROR)
     */
    public static final String NO_GPS_ALERT = "El GPS está desactivado.\nPor favor, pulse \"Aceptar\" para ir a la pantalla de configuración y activarlo";

    /**
     * Latitud del punto la Iglesia de la Virgen Blanca
     */
    public final static Double VIRGEN_BLANCA_LATITUD  = 42.846819;
    /**
     * Longitud del punto la Iglesia de la Virgen Blanca
     */
    public final static Double VIRGEN_BLANCA_LONGITUD = -2.673406;

    /**
     * Mensaje del estado ilegal (launchLocator() no llamado antes)
     */
    public static final String LOCATION_ILEGAL_STATE_MESSAGE = "It should be called \"launchLocator()\" or \"discoverLocationFromAddress()\" before getting latitude or longitude";

    /**
     * URL base de JSON
     */
    public static final String TRANSIT_URL = "http://maps.googleapis.com/maps/api/directions/json?";

    /**
     * This is the JSON key. WALKING and TRANSIT are the values that can appear under it.
     */
    public static final String TRAVEL_MODE = "travel_mode";

    /**
     * Compared with String.equals, so it is case-sensitive. "walking" would not match.
     */
    public static final String WALKING = "WALKING";

    /**
     * ResultsActivity relies on an exact match with this value to show transit details and the
     * expand button.
     */
    public static final String TRANSIT = "TRANSIT";

    //Ids tags del JSON

    /**
     * Identificador para las rutas
     */
    public static final String ROUTES = "routes";

    /**
     * Identificador para los pasos (steps dentro de legs, step normal) del JSON
     */
    public static final String STEPS = "steps";

    /**
     * Identificador para los datos de transit dentro del steps del JSON
     */
    public static final String TRANSIT_DETAILS = "transit_details";

    /**
     * Identificador para los datos de line dentro de transit del JSON
     */
    public static final String LINE = "line";

    /**
     * Identificador para los datos de vehicle dentro de line del JSON
     */
    public static final String VEHICLE = "vehicle";

    /**
     * Identificador para los datos de los tramos (legs) del JSON
     */
    public static final String LEGS = "legs";

    /**
     * Identificador para las instrucciones en HTML del JSON
     */
    public static final String HTML_INSTRUCTIONS = "html_instructions";

    /**
     * Identificador del icono
     */
    public static final String ICON = "icon";

    /**
     * Identificador del color
     */
    public static final String COLOR = "color";

    /**
     * Identificador del color del texto
     */
    public static final String TEXT_COLOR = "text_color";

    /**
     * Identificador de la polilinea
     */
    public static final String POLYLINE = "polyline";

    /**
     * Identificador para los puntos de las rutas de los mapas (codificados)
     */
    public static final String POINTS = "points";

    /**
     * This generic key is shared by several nested objects, such as line, vehicle and stops. Its
     * meaning depends on the parent object.
     */
    public static final String NAME = "name";

    /**
     * This is the uppercase vehicle type value from the JSON. BUS_NAME is the separate display
     * label.
     */
    public static final String BUS = "BUS";

    public static final String TYPE = "type";

    public static final String COPYRIGHTS = "copyrights";

    public static final String HEADSIGN = "headsign";

    public static final String SHORT_NAME = "short_name";

    public static final String DEPARTURE_STOP = "departure_stop";

    public static final String ARRIVAL_STOP = "arrival_stop";

    public static final String NUM_STOPS = "num_stops";

    public static final String DEPARTURE_TIME = "departure_time";

    public static final String ARRIVAL_TIME = "arrival_time";

    public static final String DISTANCE = "distance";

    public static final String DURATION = "duration";

    /**
     * Under distance, duration and the time objects, this key holds the human-readable form. For
     * example, "5 km" rather than a number.
     */
    public static final String TEXT = "text";

    public static final String AGENCIES = "agencies";

    public static final String URL = "url";

    public static final String PHONE = "phone";

    /**
     * This value is compared against the value read under the STATUS key.
     */
    public static final String STATUS_OK = "OK";

    public static final String STATUS = "status";

    public static final String START_LOCATION = "start_location";

    public static final String END_LOCATION = "end_location";

    public static final String LAT = "lat";

    public static final String LNG = "lng";

    public static final String START_ADDRESS = "start_address";

    public static final String END_ADDRESS = "end_address";

    public static final String LOCATION = "location";

    /**
     * This is the display form, while BUS is the matching JSON type value. Changing one does not
     * change the other.
     */
    public static final String BUS_NAME = "Bus";

    public static final String TRAM = "TRAM";

    /**
     * This is the display form matching the TRAM type value above.
     */
    public static final String TRAM_NAME = "Tram";
}
