package com.zego.videoconference.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.login.LoginInfo;

/**
 * SharedPreferencesUtil
 * Almacenamiento en disco de la información de inicio de sesión y de versión
 */
public class SharedPreferencesUtil {
    /**
     * TAG
     */
    private static final String TAG = SharedPreferencesUtil.class.getSimpleName();
    /**
     * Número de sala
     */
    public static final String ROOM_ID = "roomId";
    /**
     * Nombre de la sala
     */
    public static final String ROOM_NAME = "roomName";


    /**
     * llave USER_ID
     */
    public static final String USER_ID = "userId";

    /**
     * llave USER_NAME
     */
    public static final String USER_NAME = "userName";

    /**
     * llave ROLE, indicando la identidad del propio usuario
     */
    public static final String ROLE = "role";

    /**
     * llave enter_type, indicando el método de entrada
     */
    public static final String ENTER_TYPE = "enter_type";

    /**
     * Último número de versión de detección en caché
     */
    public static final String LAST_DETECT_VERSION = "last_detect_version";
    /**
     * El tiempo de la última detección
     */
    private static final String LAST_DETECT_VERSION_TIME = "last_detect_version_time";


    /**
     * instancia de SharedPreferences
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Instancia del editor SharedPreferences
     */
    private SharedPreferences.Editor mEditor;


    /**
     * inicializar mSharedPreferences
     */
    private SharedPreferencesUtil() {
        //Obtiene el objeto SharedPreferences, identificado por el nombre del archivo
        //obtenga el valor correspondiente a través del método get xx Proporcionado por SharedPreferences
        //Si no existe el nombre del archivo correspondiente, el archivo SharedPreferences correspondiente se creará primero
        mSharedPreferences = VideoConferenceApplication.getAppContext().getSharedPreferences("com.migucloud.videoconference", Context.MODE_PRIVATE);
        //Obtenga el objeto Editor de SharedPreferences
        //Realizar operaciones como la adición de datos a través del objeto Editor
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Obtener una instancia de SharedPreferencesUtil
     *
     * @return es una instancia de SharedPreferencesUtil
     */
    public static SharedPreferencesUtil getInstance() {
        // The holder class is loaded only on the first call here, so the preferences file is
        // opened lazily, and the JVM's class initialization makes that thread-safe.
        return Holder.INSTANCE;
    }

    /**
     * Borra el número de versión en caché y documenta el tiempo
     */
    public void clearCacheVersion() {
        // This stores "0" rather than removing the key, so afterwards getLastDetectVersionCode
        // returns "0", not its "" default. The time is reset to 0, matching the getLastDetectTime
        // default.
        mEditor.putString(LAST_DETECT_VERSION, "0");
        mEditor.putLong(LAST_DETECT_VERSION_TIME, 0);
        mEditor.apply();
    }

    /**
     * Guarda el número de versión y el tiempo actuales
     */
    public void cacheServerVersion(String versionCode) {
        // The version and its time go into the same editor batch, so one apply() writes both. All
        // methods share a single Editor, so apply() also writes anything else pending on it.
        long time = System.currentTimeMillis();
        mEditor.putString(LAST_DETECT_VERSION, versionCode);
        mEditor.putLong(LAST_DETECT_VERSION_TIME, time);
        mEditor.apply();
    }

    /**
     *Obtener la última hora de detección
     */
    public long getLastDetectTime() {
        return mSharedPreferences.getLong(LAST_DETECT_VERSION_TIME, 0);
    }

    /**
     * Obtener el número de versión del último servidor
     */
    public String getLastDetectVersionCode() {
        return mSharedPreferences.getString(LAST_DETECT_VERSION, "");
    }


    /**
     * Guarda el `LoginInfo`
     *
     * @param loginInfo información de inicio de sesión
     */
    public void cacheLoginInfo(LoginInfo loginInfo) {
        // A null argument leaves every stored login value as it was.
        if (loginInfo == null) {
            return;
        }
        mEditor.putString(USER_NAME, loginInfo.getUserName());
        mEditor.putString(USER_ID, loginInfo.getUserId());
        mEditor.putString(ROOM_ID, loginInfo.getRoomId());
        mEditor.putString(ROOM_NAME, loginInfo.getRoomName());
        mEditor.putInt(ROLE, loginInfo.getRole());
        mEditor.putInt(ENTER_TYPE, loginInfo.getEnterType());
        mEditor.apply();
    }

    /**
     * Get `LoginInfo`
     */
    public LoginInfo getLoginInfo() {
        // These fallbacks apply only when nothing is stored. The user id becomes the current time
        // in milliseconds as a decimal string, so each call without a saved id yields a different
        // id. The user name becomes the device model.
        String tempUserId = System.currentTimeMillis() + "";
        String tempUserName = android.os.Build.MODEL;

        String userId = mSharedPreferences.getString(USER_ID, tempUserId);
        String userName = mSharedPreferences.getString(USER_NAME, tempUserName);
        // Role and enter type default to 0, and the room id and name default to "", when nothing
        // was cached.
        int role = mSharedPreferences.getInt(ROLE, 0);
        String roomId = mSharedPreferences.getString(ROOM_ID, "");
        String roomName = mSharedPreferences.getString(ROOM_NAME, "");
        int enterType = mSharedPreferences.getInt(ENTER_TYPE, 0);
        return new LoginInfo(userId, userName, role, roomId, roomName, enterType);
    }

    /**
     * The instance is created when this class is first touched, not when SharedPreferencesUtil
     * loads.
     */
    private static final class Holder {
        /**
         * Instancia de SharedPreferencesUtil
         */
        private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();
    }
}
