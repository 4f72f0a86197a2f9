/*
 * Keeps one StateHelper, built on the first getInstance() call through the nested holder class,
 * whose JVM class initialization runs once. init, start and stop have empty bodies.
 */
package com.melnorix.talkmessage.login;

public class StateHelper {
    private StateHelper() {

    }

    public static StateHelper getInstance() {
        return StateHelper.InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private static StateHelper instance = new StateHelper();

        public static StateHelper getInstance() {
            return instance;
        }
    }

    public void init() {

    }

    public void start() {

    }

    public void stop() {

    }
}
