// Stand-in for the AMap (Autonavi) search SDK (not available from a registry): keyword suggestions. There is
// no search service here, so each request is answered, on the main thread, with no tips and the
// unavailable code.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ServiceCodes;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        InputtipsListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onGetInputtips(new ArrayList<>(), ServiceCodes.UNAVAILABLE));
        }
    }
}
