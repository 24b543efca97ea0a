/*
 * Builds module objects from AdConfig class names by reflection, through one shared instance.
 */
package com.norlanex.mdt.sdk.shell;

import com.norlanex.mdt.sdk.bean.AdConfig;

public class ADTClassLoader {
    private static final ADTClassLoader instance = new ADTClassLoader();

    public static ADTClassLoader getInstance(){
        return instance;
    }

    /**
     * Loads the named class and calls its no-argument constructor; lookup and construction errors
     * propagate.
     */
    public Object forName(AdConfig config) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class targetClass = Class.forName(config.getClassName());
        Object instance = targetClass.newInstance();
        return instance;
    }
}
