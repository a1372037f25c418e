/*
 * Gives each module one shared instance and a set of reply helpers. The constructor records the
 * instance in a map keyed by class. getInstance checks that map first and builds the instance
 * through reflection when none is there. Replies go one of two ways: to the game's listener
 * through ActionCenter, or re-dispatched as native actions to the responses registered under the
 * same name. Success always carries meta code 0 with an empty message.
 */
package com.lanbero.gamesdk.common.action;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every module that takes actions. There is one instance per class: getInstance makes it
 * on first call, and a second constructor call for the same class throws SingletonException.
 */
public abstract class ActionResponse {
    private static final Map<Class<?>, ActionResponse> sInstances = new HashMap<>();

    public ActionResponse() throws SingletonException {
        synchronized (sInstances) {
            if (sInstances.containsKey(getClass())) {
                throw new SingletonException(getClass().getName() + " already exists");
            }
            // Storing the instance here is what lets getInstance find it, so a subclass does not
            // record itself.
            sInstances.put(getClass(), this);
        }
    }

    public static <T extends ActionResponse> T getInstance(Class<T> cls) throws Exception {
        synchronized (sInstances) {
            ActionResponse response = sInstances.get(cls);
            if (response == null) {
                // The new object adds itself to sInstances in its constructor. Taking the lock on
                // sInstances again there is allowed, because Java monitors are reentrant.
                response = cls.getDeclaredConstructor().newInstance();
            }
            return cls.cast(response);
        }
    }

    /**
     * Registers this response with ActionCenter under the names it handles.
     */
    public abstract void registerAction();

    public void onAction(Action action) {
    }

    public void onNativeAction(Action action) {
    }

    /**
     * A native reply never reaches the game's listener. It goes to onNativeAction of the responses
     * registered under its name, and to nothing if none are.
     */
    public void replyActionToNative(Action action) {
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    public void replyActionToNative(String name, int tag, Map<String, Object> extra) {
        replyActionToNative(new Action(name, tag, extra));
    }

    public void replyActionNativeSuccess(String name, int tag) {
        replyActionNativeSuccess(name, tag, null);
    }

    public void replyActionNativeSuccess(String name, int tag, Map<String, Object> extra) {
        Action action = new Action(name, tag, extra);
        action.meta = new Action.ActionMeta(0, "");
        replyActionToNative(action);
    }

    public void replyActionErrorToNative(String name, int tag, int code, String msg) {
        // Error replies carry no extra, only the meta with the code and message.
        Action action = new Action(name, tag, null);
        action.meta = new Action.ActionMeta(code, msg);
        replyActionToNative(action);
    }

    public void replyActionSuccess(String name, int tag, Map<String, Object> data) {
        Action action = new Action(name, tag, data);
        action.meta = new Action.ActionMeta(0, "");
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    public void replyActionError(String name, int tag, int code, String msg) {
        Action action = new Action(name, tag, null);
        action.meta = new Action.ActionMeta(code, msg);
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    public static class SingletonException extends Exception {
        public SingletonException(String message) {
            super(message);
        }
    }
}
