package com.lanbero.gamesdk.common.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Routes actions by name to the ActionResponses registered for them, and answers to the game's
 * listener.
 */
public class ActionCenter {
    private static final ActionCenter sInstance = new ActionCenter();
    private final Map<String, List<ActionResponse>> mResponses = new HashMap<>();
    private Consumer<Action> mCallerListener;

    public static ActionCenter getInstance() {
        return sInstance;
    }

    /**
     * The game's listener for answers, handed in when the game starts the SDK.
     */
    public void setCallerListener(Consumer<Action> listener) {
        mCallerListener = listener;
    }

    /**
     * A response is kept once per name, however often it registers.
     */
    public synchronized void addAction(String name, ActionResponse response) {
        List<ActionResponse> list = mResponses.get(name);
        if (list == null) {
            list = new ArrayList<>();
            mResponses.put(name, list);
        }
        if (response != null && !list.contains(response)) {
            list.add(response);
        }
    }

    private synchronized List<ActionResponse> responsesOf(String name) {
        List<ActionResponse> list = mResponses.get(name);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void dispatchActionToResponses(Action action) {
        for (ActionResponse response : responsesOf(action.action)) {
            response.onAction(action);
        }
    }

    public void dispatchActionToNatvieResponses(Action action) {
        for (ActionResponse response : responsesOf(action.action)) {
            response.onNativeAction(action);
        }
    }

    public void responseActionToCaller(Action action) {
        if (mCallerListener != null) {
            mCallerListener.accept(action);
        }
    }
}
