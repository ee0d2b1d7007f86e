/*
 * Holds app-wide constants: service keys, API and help page addresses, a log tag and the build
 * stage.
 */
package com.quarafen.constant;

public class AppConstants {
    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";


    public static final String HASH_SECRET = "YOUR_HASH_SECRET";

    public static final String HELP_PAGE = "http://www.app.example/help.php";



    public static enum STAGE {TEST, PRODUCTION}

    /**
     * Being static final, the stage cannot change at runtime.
     */
    public static final STAGE stage = STAGE.PRODUCTION;
    public static final String TAG = "Doktor Bul App";

    public static final String BASE_URL = "http://www.app.example/api/";


}
