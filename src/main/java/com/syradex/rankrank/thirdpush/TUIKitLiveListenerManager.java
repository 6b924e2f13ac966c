package com.syradex.rankrank.thirdpush;

/**
 * Holds the call listener that offline call pushes are handed to; null while no call module registered one.
 */
public class TUIKitLiveListenerManager {
    private static final TUIKitLiveListenerManager INSTANCE = new TUIKitLiveListenerManager();

    private IBaseLiveListener baseCallListener;

    public static TUIKitLiveListenerManager getInstance() {
        return INSTANCE;
    }

    public void registerCallListener(IBaseLiveListener listener) {
        baseCallListener = listener;
    }

    public IBaseLiveListener getBaseCallListener() {
        return baseCallListener;
    }
}
