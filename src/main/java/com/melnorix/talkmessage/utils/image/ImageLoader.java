package com.melnorix.talkmessage.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import c.c.a.a;
import c.c.a.s.j.k;
import app.cache.x;

import com.melnorix.talkmessage.utils.ActivityHelper;

/**
 * Builds one image request per call from the context passed to create. When that context is null,
 * every method except buildRequest does nothing and never calls the listeners, targets or
 * callbacks it was given.
 */
public class ImageLoader {

    private Context context;

    /**
     * The context is set only here and never reassigned, so a loader created with null stays inert
     * for its whole life.
     */
    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * There is no null check, so a null context still gives a loader, just one whose calls do
     * nothing.
     */
    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    public void loadUrlWithListener(String url, ImageLoadCallback2 imageLoadCallback) {
        if (context != null) {
            c.c.a.b_2<String> stringRequest = c.c.a.i_2.x(context)
                    .y(url)
                    .b0();
            stringRequest.E(2130772005);
            stringRequest.J(c.c.a.p.i.b_2.SOURCE);
            stringRequest.p(imageLoadCallback);
        }
    }

    public void loadWithPlaceholder(Object obj, ImageView imageview, Drawable placeholder) {
        if (context != null) {
            c.c.a.c_2 request = c.c.a.i_2.x(context).x(obj);
            request.U(placeholder);
            request.o(imageview);
        }
    }

    public void preloadUrl(String url) {
        if (context != null) {
            c.c.a.i_2.x(context)
                    .y(url)
                    .w();
        }
    }

    public void clearMemory() {
        if (context != null) {
            c.c.a.i_2.x(context)
                    .a();
        }
    }

    public void loadUrlIntoTarget(String url, c.c.a.s.j.h_2 imageCache) {
        if (context != null) {
            c.c.a.i_2.x(context)
                    .y(url)
                    .e0(imageCache);
        }
    }

    // Without a context, the request is built from the current activity
    public c.c.a.d_2<String> buildRequest(String originUrl, c.c.a.p.j.t.d_2 transformation, boolean isNeedTransfor) {
        // Both branches keep the same split: with a transformation the chain is
        // F(transformation).b(url), and without one it is y(url).
        if (context != null) {
            if (isNeedTransfor) {
                return c.c.a.i_2.x(context)
                        .F(transformation)
                        .b(originUrl)
                        ;
            }else {
                return c.c.a.i_2.x(context)
                        .y(originUrl)
                        ;
            }
        }else {
            if (isNeedTransfor) {
                // The result depends on which activity ActivityHelper reports at the moment of the
                // call.
                return c.c.a.i_2.w(ActivityHelper.getInstance().getActivity())
                        .F(transformation)
                        .b(originUrl);
            }else {
                return c.c.a.i_2.w(ActivityHelper.getInstance().getActivity())
                        .y(originUrl);
            }
        }
    }

    public void loadWithPlaceholderAndError(Object obj, ImageView imageview, Drawable placeholder, Drawable error) {
        if (context != null) {
            c.c.a.h_2 request = c.c.a.i_2.x(context).x(obj).c0();
            request.M();
            request.Q(placeholder);
            request.L(error);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.o(imageview);
        }
    }

    public void loadWithTransformation(Object obj, ImageView imageView, c.c.a.p.j.t.d_2 transformation, int errorId) {
        if (context != null) {
            c.c.a.h_2 request = c.c.a.i_2
                    .x(context)
                    .F(transformation)
                    .b(obj)
                    .c0();
            request.M();
            // errorId is passed to both P and K.
            request.P(errorId);
            request.K(errorId);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.o(imageView);
        }
    }

    public void loadWithSizeAndListener(Object obj, int w, int h, int placeholderId, int errorId, c.c.a.s.f_2 listener, c.c.a.s.j.h_2 target) {
        if (context != null) {
            c.c.a.b_2 request = c.c.a.i_2.x(context).x(obj).b0();
            request.K(errorId);
            request.G();
            // w and h are passed to P unchecked, unlike in loadWithOptionalSize.
            request.P(w, h);
            request.N(listener);
            request.Q(placeholderId);
            request.E(2130772005);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.p(target);
        }
    }

    public void loadWithTransformAndAnimation(Object obj, int animId, int errorId, Drawable placeholder, Drawable error, c.c.a.p.j.t.d_2 trans, c.c.a.s.f_2 listener, ImageLoadCallback2 imageloadCallback) {
        if (context != null) {
            c.c.a.b_2 request = c.c.a.i_2.x(context)
                    .F(trans)
                    .b(obj)
                    .b0();
            // Passes android.R.anim.fade_in to E and b_2.ALL to J, where most loaders pass
            // 2130772005 and b_2.SOURCE.
            request.E(android.R.anim.fade_in);
            request.P(animId, errorId);
            request.J(c.c.a.p.i.b_2.ALL);
            request.N(listener);
            request.R(placeholder);
            request.L(error);
            request.p(imageloadCallback);
        }
    }

    public void loadWithAnimation(Object obj, int placeholderId, int errorId, Drawable placeholder, Drawable error, c.c.a.s.f_2 listener, ImageLoadCallback2 imageloadCallback) {
        if (context != null) {
            c.c.a.b_2 request = c.c.a.i_2.x(context).x(obj).b0();
            // This uses the same fade_in and b_2.ALL pair as loadWithTransformAndAnimation.
            request.E(android.R.anim.fade_in);
            request.P(placeholderId, errorId);
            request.J(c.c.a.p.i.b_2.ALL);
            request.N(listener);
            request.R(placeholder);
            request.L(error);
            request.p(imageloadCallback);
        }
    }

    public void loadWithOptionalSize(Object obj, int w, int h, Drawable placeholder, Drawable error, ImageLoadCallback2 imageLoadCallback) {
        if (context != null) {
            c.c.a.b_2 request = c.c.a.i_2.x(context).x(obj).b0();
            request.L(error);
            request.R(placeholder);
            request.J(c.c.a.p.i.b_2.SOURCE);
            // The size is applied when either side is positive, so the other side can still reach
            // P as 0 or negative, for example P(200, 0).
            if (w > 0 || h > 0) {
                request.P(w, h);
            }
            request.p(imageLoadCallback);
        }
    }

    public void loadTransformedWithListener(Object obj, Drawable placeholder, Drawable error, c.c.a.p.j.t.d_2 target, c.c.a.s.f_2 listener, ImageLoadCallback2 imageLoadCallback) {
        if (context != null) {
            c.c.a.b_2 request = c.c.a.i_2.x(context)
                    .F(target)
                    .b(obj)
                    .b0();
            request.N(listener);
            request.L(error);
            request.R(placeholder);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.p(imageLoadCallback);
        }
    }

    public void loadWithRequestListener(Object obj, Drawable placeholder, Drawable error, c.c.a.s.f_2 listener, ImageLoadCallback2 imageLoadCallback) {
        if (context != null) {
            c.c.a.b_2 request = c.c.a.i_2.x(context)
                    .x(obj)
                    .b0();
            request.N(listener);
            request.L(error);
            request.R(placeholder);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.p(imageLoadCallback);
        }
    }

    public void loadThumbnail(Object obj, ImageView imageView, int animListId, float thumbSizeMultiplier) {
        if (context != null) {
            c.c.a.c_2 request = c.c.a.i_2.x(context).x(obj);
            request.Z(thumbSizeMultiplier);
            request.N(animListId);
            // Both callbacks only return false and do nothing else.
            request.Q(new c.c.a.s.f_2<Object, c.c.a.p.k.e.b_2>() {
                @Override
                public boolean onResourceReady(c.c.a.p.k.e.b_2 resource, Object model, k<c.c.a.p.k.e.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onException(Exception e, Object model, k<c.c.a.p.k.e.b_2> target, boolean isFirstResource) {
                    return false;
                }
            });
            request.L(c.c.a.p.i.b_2.SOURCE);
            request.o(imageView);
        }
    }

    public void loadOnMainThread(Object model, ImageView imageView, int width, int height, int placeHolder) {
        // The context check runs inside the lambda, so it sees the context at the time x.d runs
        // it, not at the time of this call.
        x.d(() -> {
            if (context != null) {
                a request = c.c.a.i_2
                        .x(context)
                        .x(model)
                        .b0()
                        .P(width, height);
                // The same placeHolder id is passed to both Q and K.
                request.Q(placeHolder);
                request.K(placeHolder);
                a animated = request.E(2130772005);
                animated.J(c.c.a.p.i.b_2.SOURCE);
                animated.o(imageView);
            }
        });
    }

    public void loadWithTransform(Object model, ImageView imageView, int width, int height, Drawable placeHolder, Drawable error, c.c.a.p.g_2 transform) {
        if (context != null) {
            c.c.a.c_2 request = c.c.a.i_2
                    .x(context)
                    .x(model);
            request.H();
            request.M();
            request.U(placeHolder);
            request.S(width, height);
            request.G(transform);
            request.L(c.c.a.p.i.b_2.SOURCE);
            request.O(error);
            request.o(imageView);
        }
    }

    public void loadWithTransformsAndRequestListener(Object model, ImageView imageView, int width, int height, Drawable placeHolder, Drawable error, c.c.a.p.g_2 transform, c.c.a.s.f_2 listener) {
        if (context != null) {
            c.c.a.c_2 request = c.c.a.i_2
                    .x(context)
                    .x(model);
            request.H();
            request.M();
            request.U(placeHolder);
            request.S(width, height);
            request.G(transform);
            // This Q(listener) call is the only difference from loadWithTransform.
            request.Q(listener);
            request.L(c.c.a.p.i.b_2.SOURCE);
            request.O(error);
            request.o(imageView);
        }
    }

    public void loadWithTransforms(Object model, ImageView imageView, int error, c.c.a.p.g_2... transformations) {
        if (context != null) {
            c.c.a.c_2 request = c.c.a.i_2
                    .x(context)
                    .x(model);
            request.N(error);
            request.G(transformations);
            request.o(imageView);
        }
    }

    public void loadWithFallback(Object model, ImageView imageView, Drawable fallback) {
        if (context != null) {
            a request = c.c.a.i_2
                    .x(context)
                    .x(model)
                    .b0();
            request.G();
            request.R(fallback);
            request.E(2130772005);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.o(imageView);
        }
    }

    public void loadWithOptionalCrossFade(Object model, ImageView imageView, Drawable fallback, boolean needAnim) {
        // With needAnim true this behaves exactly like loadWithFallback.
        if (needAnim) {
            loadWithFallback(model, imageView, fallback);
        } else if (context != null) {
            a request = c.c.a.i_2
                    .x(context)
                    .x(model)
                    .b0();
            request.G();
            request.R(fallback);
            request.E(2130772005);
            // It differs from loadWithFallback only in this U(true) call and in using b_2.NONE in
            // place of b_2.SOURCE.
            request.U(true);
            request.J(c.c.a.p.i.b_2.NONE);
            request.o(imageView);
        }
    }

    public void loadWithRequestListenerIntoTarget(Object model, c.c.a.s.f_2 listener, c.c.a.s.j.h_2 target) {
        if (context != null) {
            c.c.a.b_2 request = c.c.a.i_2
                    .x(context)
                    .x(model)
                    .b0();
            request.N(listener);
            request.p(target);
        }
    }

    public void loadIntoTarget(Object model, c.c.a.s.j.h_2 target) {
        if (context != null) {
            c.c.a.b_2 request = c.c.a.i_2
                    .x(context)
                    .x(model)
                    .b0();
            request.G();
            request.E(2130772005);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.p(target);
        }
    }

    public void loadUrlWithFade(String url, ImageView imageView) {
        if (context != null) {
            a request = c.c.a.i_2
                    .x(context)
                    .y(url)
                    .b0();
            // Uses 2130772004 where the other loaders pass 2130772005 to E.
            request.E(2130772004);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.o(imageView);
        }
    }

    public void loadUrlWithFullOptions(String url, ImageView imageView, int placeHolder, int thumbnail, int animId, int error, c.c.a.p.g_2 transform, c.c.a.s.f_2<String, c.c.a.p.k.e.b_2> listener) {
        if (context != null) {
            c.c.a.c_2 request = c.c.a.i_2
                    .x(context)
                    .y(url);
            request.N(error);
            request.H();
            // thumbnail is passed to S together with placeHolder.
            request.S(placeHolder, thumbnail);
            request.Q(listener);
            request.T(animId);
            request.G(transform);
            request.E(2130772005);
            request.L(c.c.a.p.i.b_2.SOURCE);
            request.o(imageView);
        }
    }

    public void loadUrlWithSizeAndListener(String url, ImageView imageView, int width, int height, int placeHolder, c.c.a.s.f_2<String, Bitmap> listener) {
        if (context != null) {
            a request = c.c.a.i_2
                    .x(context)
                    .y(url)
                    .b0();
            // placeHolder is passed to both K and Q, as in loadOnMainThread.
            request.K(placeHolder);
            request.G();
            request.P(width, height);
            request.N(listener);
            request.Q(placeHolder);
            request.E(2130772005);
            request.J(c.c.a.p.i.b_2.SOURCE);
            request.o(imageView);
        }
    }

    public void loadUrlWithModelAndListener(String model, ImageView imageView, int width, int height, Drawable drawable, c.c.a.p.j.t.d_2 transformation, c.c.a.s.f_2 listener) {
        if (context != null) {
            c.c.a.c_2 request = c.c.a.i_2
                    .x(context)
                    .F(transformation)
                    .b(model);
            // The single drawable is passed to both O and U.
            request.O(drawable);
            request.H();
            request.S(width, height);
            request.Q(listener);
            request.U(drawable);
            request.E(2130772005);
            request.L(c.c.a.p.i.b_2.SOURCE);
            request.o(imageView);
        }
    }

    public void loadUrlWithTransforms(String path, ImageView imageView, int placeHolder, c.c.a.p.g_2... transformations) {
        if (context != null) {
            c.c.a.c_2 request = c.c.a.i_2
                    .x(context)
                    .y(path);
            request.P();
            request.L(c.c.a.p.i.b_2.SOURCE);
            // placeHolder is passed to both N and T.
            request.N(placeHolder);
            request.T(placeHolder);
            request.G(transformations);
            request.o(imageView);
        }
    }

    /**
     * Like loadUrlIntoTarget, but the transformation is applied through F(transformation).b(url).
     */
    public void preloadUrlIntoTarget(String url, c.c.a.p.j.t.d_2 transformation, c.c.a.s.j.h_2 target) {
        if (context != null) {
            c.c.a.i_2.x(context)
                    .F(transformation)
                    .b(url)
                    .e0(target);
        }
    }

}
