package core.common.base.lib.store.cipher;

public interface ResultCallback {

    void onResult(Result result);
}
