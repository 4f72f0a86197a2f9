/*
 * Returns a new ViewBinder for the given profile on each call; nothing is cached.
 */
package app.views.factory;

import app.model.request.UserProfile;

import app.views.binding.ViewBinder;

/**
 * 创建 {@link ViewBinder} 对象的工厂类。
 */
public final class ViewBinderFactory {

    public static ViewBinder createViewBinder(UserProfile profile) {
        return new ViewBinder(profile);
    }

}
