package com.common.android.ads.platform.multiple.admobnative;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands loaded native ads to AdmobNativeInterstitialActivity: one bean per ad unit id.
 */
public class AdmobNativeBridge {
    private static AdmobNativeBridge admobNativeBridge;
    /**
     * Only the latest bean of each unit id is kept, so a newer ad replaces an older one that was
     * never shown.
     */
    private final Map<String, AdmobNativeBean> mBeans = new HashMap<>();

    public static AdmobNativeBridge getInstance() {
        if (admobNativeBridge == null) {
            synchronized (AdmobNativeBridge.class) {
                if (admobNativeBridge == null) {
                    admobNativeBridge = new AdmobNativeBridge();
                }
            }
        }
        return admobNativeBridge;
    }

    private AdmobNativeBridge() {

    }

    /**
     * Stores the bean, replacing one of the same unit id.
     */
    public void addNativeBean(AdmobNativeBean bean) {
        // The bean's unit id is the key, and it must match the UNIT_ID extra the activity looks
        // up.
        mBeans.put(bean.getUnitId(), bean);
    }

    /**
     * @return the bean of the unit id, or null when none is stored
     */
    public AdmobNativeBean getNativeBean(String unitId) {
        return mBeans.get(unitId);
    }

    public void removeNativeBean(String unitId) {
        // Removing an id that is not stored does nothing.
        mBeans.remove(unitId);
    }

    /**
     * Drops the instance and all its beans; getInstance() then makes an empty one.
     */
    public static void destroy() {
        // After this, an activity that is opened finds no bean and finishes at once.
        admobNativeBridge = null;
    }
}
