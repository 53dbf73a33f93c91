package com.elvato.transportevitoria_gasteiz.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Utils {

    /**
     * Only one dialog is tracked at a time. Each create*Dialog method overwrites this field, and
     * the Aceptar/Cancelar listeners dismiss whatever dialog it holds when they are pressed.
     */
    private static AlertDialog currentAlert = null;
    /**
     * These reflection results are shared by turn3GOn and turn3GOff and are filled again on every
     * call to getDataConnectionAPI.
     */
    private static Class<?> ITelephonyClass;
    private static Method dataConnSwitchmethod_ON, dataConnSwitchmethod_OFF;
    private static Object ITelephonyStub;
    private static Class<?> telephonyManagerClass;

    /**
     * Constructor privado
     */
    private Utils() {

    }

    /**
     * *************************** TRATAMIENTO DE IMÁGENES
     * *********************************
     */

    /**
     * Recibe un InputStream con la imagen y devuelve un bitmap de la misma
     *
     * @param is el flujo de entrada con la imagen.
     */
    public static Bitmap convertInputStreamToBitmap(InputStream is) {

        // Convertimos el flujo de entrada en un bitmap
        return BitmapFactory.decodeStream(is);
    }

    public static void launchActivity(final Context activityContext, final String activityName) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // activityName must be a fully qualified class name inside this app's package, because
        // setClassName uses the context's package.
        intent.setClassName(activityContext, activityName);
        activityContext.startActivity(intent);


    }

    public static void launchNavigator(final Context activityContext, final String url) {

        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // Throws ActivityNotFoundException when nothing can handle the URI. It is not caught here.
        activityContext.startActivity(i);

    }

    /**
     * Recorta los decimales de la cantidad mandada. Se mostraran soloo dos
     * decimales saltandose el resto , sin ningún tipo de redondeo, es decir se
     * eliminan.
     *
     * @param number cantidad.
     * @return la cantidad recortada.
     */
    public static double cutDezimals(double number) {
        // Truncates toward zero rather than rounding: 3.14159 becomes 314.159, then 314, then
        // 3.14, and -2.567 becomes -2.56. The decimal point is moved on the number's decimal form,
        // so 0.29 gives 29 and not the 28.999999999999996 of 0.29 * 100.
        Double auxNumber = BigDecimal.valueOf(number).movePointRight(2).doubleValue();

        int entero = auxNumber.intValue();

        // Dividing by 100.0 rather than 100 keeps the two decimals, since the division happens in
        // double arithmetic.
        return entero / 100.0;
    }

    public static int[] randomNotRepeat(int a, int b) {
        Random random = new Random();

        // The range is inclusive at both ends, so a=3, b=6 gives n=4 and a shuffled ordering of 3,
        // 4, 5, 6. With b = a-1 the result is empty, and with b < a-1 the array allocation throws
        // NegativeArraySizeException.
        int n = b - a + 1;
        // Warning vector will be off by a by one
        ArrayList<Integer> v = new ArrayList<Integer>();

        // Initialization of vector v
        for (int i = 0; i < n; i++)
            v.add(a + i);

        int[] s = new int[n];
        int t;

        for (int i = 0; i < n; i++) {
            t = random.nextInt(v.size());
            s[i] = v.get(t);
            // t is an int, so this calls remove(int index), not remove(Object). Taking the value
            // out of the pool is what keeps later picks from repeating it.
            v.remove(t);
        }

        return s;
    }

    public static void createAlertDialog(final Context activityContext, String message) {
        // Muestra un mensaje y cierra el AlertDialog.

        AlertDialog.Builder messageDialog = new AlertDialog.Builder(
                activityContext);
        messageDialog.setCancelable(true);
        messageDialog.setMessage(message);
        messageDialog.setNeutralButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentAlert.dismiss();

                    }

                });

        currentAlert = messageDialog.create();
        // activityContext must be an Activity, otherwise this cast throws ClassCastException.
        currentAlert.setOwnerActivity((Activity) activityContext);
        currentAlert.show();


    }

    public static void createLocationProvidersDialog(final Context activityContext, String message, boolean both, final String provider) {
        // Método que muestra un dialogo en caso de que no se encuentra el provider de posicionamiento

        AlertDialog.Builder noProviderDialog = new AlertDialog.Builder(
                activityContext);
        // Not cancelable, so the user has to close the dialog with one of its buttons.
        noProviderDialog.setCancelable(false);
        noProviderDialog.setMessage(message);

        // With both set, three buttons are offered and provider is not consulted.
        if (both == true) {
            noProviderDialog.setPositiveButton("Activar GPS y Wifi",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            enableGPS(activityContext);
                            enableWifi(activityContext);
                        }
                    });

            noProviderDialog.setNeutralButton("Sólo GPS",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            enableGPS(activityContext);

                        }
                    });
            noProviderDialog.setNegativeButton("Sólo Wifi",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            enableWifi(activityContext);

                        }

                    });
        } else {
            noProviderDialog.setPositiveButton("Activar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // provider must be non-null when the button is pressed. Values other
                            // than the GPS and network providers make the button do nothing.
                            if (provider.equals(LocationManager.GPS_PROVIDER)) {

                                enableGPS(activityContext);
                            } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                                enableWifi(activityContext);
                            }
                        }
                    });

            noProviderDialog.setNegativeButton("Cancelar",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentAlert.dismiss();


                        }
                    });
        }


        currentAlert = noProviderDialog.create();
        currentAlert.setOwnerActivity((Activity) activityContext);
        currentAlert.show();
    }

    public static void createInternetConnectionsDialog(final Context activityContext, String message) {
        AlertDialog.Builder noNetworkDialog = new AlertDialog.Builder(
                activityContext);
        noNetworkDialog.setCancelable(false);
        noNetworkDialog.setMessage(message);
        noNetworkDialog.setPositiveButton("Activar Datos Móviles  y Wi-Fi",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Wi-Fi is switched on first, then mobile data through reflection.
                        enableWifi(activityContext);
                        turn3GOn(activityContext);


                    }
                });

        noNetworkDialog.setNeutralButton("Sólo Wi-Fi",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        enableWifi(activityContext);
                    }
                });
        noNetworkDialog.setNegativeButton("Sólo Datos Móviles",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        turn3GOn(activityContext);
                    }

                });

        currentAlert = noNetworkDialog.create();
        currentAlert.setOwnerActivity((Activity) activityContext);
        currentAlert.show();


    }


    // Validación de que el texto de los EditText es numérico.
    public static boolean checkEditText(String text) {
        boolean exists = false;
        try {
            // Double.valueOf also accepts forms such as "1e3", "NaN", "Infinity" and values with
            // surrounding whitespace. A null text throws NullPointerException, which is not
            // caught.
            Double.valueOf(text);
            exists = true;
        } catch (NumberFormatException nweException) {

        }
        return exists;
    }

    // Abre la aplicación de mensajes con el texto indicado
    public static void sendSMS(final Context activityContext, String smsBody) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", smsBody);
        sendIntent.setType("vnd.android-dir/mms-sms");
        activityContext.startActivity(sendIntent);
    }

    // Comprobamos que la aplicación elegida esta intalada en el dispositivo
    public static boolean isApplication(final Context activityContext, final String applicationName) {
        boolean isApplication = false;

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> activityList = activityContext
                .getPackageManager().queryIntentActivities(shareIntent, 0);

        for (final ResolveInfo app : activityList) {
            // This is a substring match on the activity class name, and the first matching
            // activity wins.
            if ((app.activityInfo.name.contains(applicationName))) {
                isApplication = true;
                break;
            }
        }
        return isApplication;
    }

    // Comparte una imagen y lanza la aplicación elegida con el mensaje indicado
    public static void launchApplication(final Context activityContext, final String applicationName, String message) {
        try {
            // Two activities are started: this chooser with a fixed content URI and fixed text,
            // and then, if a match is found, the named app with message.
            Intent sharingIntent = new Intent(
                    Intent.ACTION_SEND_MULTIPLE);
            String assetsUri = "content://com.fondosemocion.assets/wp/angry_06.jpg";
            Uri screenshotUri = Uri.parse(assetsUri);

            sharingIntent.setType("*/*");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Body text of the new status");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            activityContext.startActivity(Intent.createChooser(sharingIntent, "Share image using"));

            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

            final List<ResolveInfo> activityList = activityContext
                    .getPackageManager().queryIntentActivities(shareIntent, 0);

            for (final ResolveInfo app : activityList) {
                if ((app.activityInfo.name.contains(applicationName))) {
                    final ActivityInfo activity = app.activityInfo;
                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets the launch work even when the context is not an Activity.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(name);
                    activityContext.startActivity(shareIntent);
                    break;
                }
            }
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //*********************** BITMAP ***************************************************

    /**
     * Comprueba si se tiene conexión a Internet.
     */

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfoMob = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netInfoWifi = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Connectivity is tested whenever either network type reports a NetworkInfo; a missing one
        // counts as not connected. Only when both are null does the method report online.
        if (netInfoMob != null || netInfoWifi != null) {
            return ((netInfoMob != null && netInfoMob.isConnectedOrConnecting()) || (netInfoWifi != null && netInfoWifi
                    .isConnectedOrConnecting()));
        }

        return true;
    }

    public static Bitmap decodeSampledBitmapFromAssets(final AssetManager assetManager,
                                                       String photoPath, final int inSampleSize) throws IOException {
        InputStream is = assetManager.open(photoPath);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only flag is reset before decoding, so only inSampleSize takes effect. A
        // value of 8 decodes at one eighth of each side, so 2400x1600 becomes 300x200.
        options.inJustDecodeBounds = true;
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bm;
    }

    public static void setWallpaperFromAssets(final WallpaperManager wallpaperManager, AssetManager assetManager,
                                              String photoPath) throws IOException {
        Bitmap bitmap = decodeSampledBitmapFromAssets(
                assetManager, photoPath, 8);
        // Si la imagen supera el tamaño deseado del fondo de pantalla, se redimensiona
        float bmWidth = bitmap.getWidth();
        float bmHeight = bitmap.getHeight();
        final float wallpaperWidth = wallpaperManager.getDesiredMinimumWidth();
        final float wallpaperHeight = wallpaperManager.getDesiredMinimumHeight();

        // Resizing happens when either side exceeds the wallpaper's desired minimum. Smaller
        // images are set unchanged.
        if ((wallpaperWidth < bmWidth) || (wallpaperHeight < bmHeight)) {
            wallpaperManager.setBitmap(resizeBitmap(bitmap, wallpaperWidth, wallpaperHeight));
        } else {
            wallpaperManager.setBitmap(bitmap);
        }

    }

    /**
     * Resize the Bitmap.
     *
     * @param bmForResizing the bitmap ready for resize.
     * @param newWidt       the new width for bitmap.
     * @param newHeight     the new height for bitmap.
     * @return the bitmap resized.
     */

    public static Bitmap resizeBitmap(Bitmap bmForResizing, float newWidt, float newHeight) {
        int width = bmForResizing.getWidth();
        int height = bmForResizing.getHeight();

        // Calcular el escalado:
        float scaleWidth = newWidt / width;
        // Width and height scale independently, so the aspect ratio is not kept. For example,
        // 600x400 scaled to 300x300 uses factors 0.5 and 0.75.
        float scaleHeight = newHeight / height;

        // Crear matriz para la manipulación:
        Matrix matrix = new Matrix();
        // Redimensionar la imagen. Resize the image:
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bmForResizing, 0, 0, width, height, matrix, false);

    }

    /**
     * This method converts the InputStream to String.
     *
     * @param is the InputStream.
     * @return a String from InputStream, or null if the InputStream is null.
     * @throws IOException
     */
    public static String convertInputStreamToString(InputStream is)
            throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();

        // Wrap a BufferedReader around the InputStream
        if (is != null) {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            // Read response until the end
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }

            // Return full string
            return total.toString();
        }

        // Only a null stream gives null. An empty stream gives "".
        return null;

    }

    /**
     * Method that creates an ArrayList of lists.
     *
     * @param sourceList     the source List used for splitting in lists of elementOfSublist elements.
     * @param elementOfSublist deep for the sublists.
     * @return a split List of list.
     */
    public static List<List<String>> createSublistFromList(
            List<String> sourceList, int elementOfSublist) {

        List<List<String>> mainList = new ArrayList<List<String>>();
        List<String> subList = new ArrayList<String>();
        String s;
        // Example with 7 elements in chunks of 3: rest=1, and the result is [a,b,c], [d,e,f], [g].
        // An elementOfSublist of 0 throws ArithmeticException here.
        int rest = sourceList.size() % elementOfSublist;

        for (int i = 0; i < sourceList.size(); i++) {
            s = sourceList.get(i);
            subList.add(s);

            if (subList.size() == elementOfSublist) {
                mainList.add(subList);
                subList = new ArrayList<String>();
            } else if (sourceList.size() - i == rest) {
                mainList.add(subList);
            }
        }

        return mainList;
    }

    /**
     * This method swaps two elements of a List
     *
     * @param items    the List.
     * @param location my location.
     * @param item     the item for swap.
     * @return the List with changed elements.
     */
    public static List<String> replaceItem(List<String> items, int location,
                                           String item) {
        // The index must be looked up before the first set(). Afterwards item also sits at
        // location, and indexOf would return the first match. Example: [a,b,c] with location 0 and
        // item "c" gives [c,b,a]. If item is absent, indexOf returns -1, and the second set throws
        // after the list has already been changed.
        int itemIndex = items.indexOf(item);
        String substituted = items.set(location, item);
        items.set(itemIndex, substituted);

        return items;

    }

    /**
     * Opens the location settings so that the user can enable GPS.
     */
    public static void enableGPS(Context activityContext) {
        Intent gpsSettingsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activityContext.startActivity(gpsSettingsIntent);
    }

    /**
     * Enables the wireless service. Just add this to the
     * AndroidMaifest.xml: </p>
     * <p>
     * <uses-permission android:name="android.permission.CHANGE_WIFI_STATE"/>
     * </p>
     *
     * @param context the calling context.
     */
    public static void enableWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Checks if wireless service is enabled (Same code as
     * wifiManager.isWifiEnabled())
     *
     * @param activityContext the Activity that is calling.
     * @return true if Wifi enabled.
     */
    public static boolean isWifi(Context activityContext) {

        WifiManager mWifiManager = (WifiManager) activityContext
                .getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Check if 3G connection is on or off
     *
     * @param activityContext the Activity that is calling.
     * @return true if 3G connection is on.
     */
    public static boolean is3G(Context activityContext) {
        ConnectivityManager cm = (ConnectivityManager) activityContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Reports whether mobile data is available, not whether it is connected. A device without
        // mobile networking reports false.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    /**
     * Turn on data connection through the hidden telephony API
     *
     * @param activityContext the Activity that is calling.
     */
    public static void turn3GOn(Context activityContext) {
        // Relies on getDataConnectionAPI to set the static fields. That method swallows its own
        // exceptions and leaves the fields null on failure, so nothing is switched then.
        getDataConnectionAPI(activityContext);
        if (dataConnSwitchmethod_ON == null) {
            return;
        }

        /** Make the method accessible */
        dataConnSwitchmethod_ON.setAccessible(true);
        /** make it work */
        try {
            dataConnSwitchmethod_ON.invoke(ITelephonyStub);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turn off data connection through the hidden telephony API
     *
     * @param activityContext the Activity that is calling.
     */
    public static void turn3GOff(Context activityContext) {
        getDataConnectionAPI(activityContext);
        if (dataConnSwitchmethod_OFF == null) {
            return;
        }

        dataConnSwitchmethod_OFF.setAccessible(true);
        /** make it work */
        try {
            dataConnSwitchmethod_OFF.invoke(ITelephonyStub);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method gets the data connection methods of the TelephonyService API by reflection
     */
    private static void getDataConnectionAPI(Context activityContext) {


        /** Telephony manager of the application context */
        TelephonyManager telephonyManager = (TelephonyManager) activityContext
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        try {
            /** Class object of the TelephonyManager implementation */
            telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
            /** This is a declared method using Java Reflection */
            Method getITelephonyMethod = telephonyManagerClass.getDeclaredMethod("getITelephony");
            /** Declared method is set to accessible */
            getITelephonyMethod.setAccessible(true);
            /** Now we declared a ITelephonyClass Object and get ITelephony interface using invoke() method */
            ITelephonyStub = getITelephonyMethod.invoke(telephonyManager);
            /** Creates class object of ITelephonyClass type that is from getDataConnection APIs */
            ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());

            /** This is a declared method using Java Reflection */
            dataConnSwitchmethod_OFF = ITelephonyClass
                    .getDeclaredMethod("disableDataConnectivity");

            /** This is a declared method using Java Reflection */
            dataConnSwitchmethod_ON = ITelephonyClass
                    .getDeclaredMethod("enableDataConnectivity");
        } catch (final Exception e) {
            e.printStackTrace();
            dataConnSwitchmethod_ON = dataConnSwitchmethod_OFF = null;
        }
    }

    //***********************   MAPS   ************************************
    public static String getAddressFromLocation(final Context context, double latitude, double longitude) throws IllegalArgumentException, IOException {
        String sAddress = "";

        Geocoder coder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;


        // At most one result is requested. An empty result leaves the returned string as "".
        addresses = coder.getFromLocation(latitude, longitude, 1);

        if (addresses.size() > 0) {
            Address address = addresses.get(0);

            // Only the first address line is used.
            sAddress = address.getAddressLine(0);

        }
        return sAddress;
    }
}
