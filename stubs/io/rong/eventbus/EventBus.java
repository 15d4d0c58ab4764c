/*
 * Stand-in for the IM SDK's bundled event bus (io.rong.eventbus.EventBus). The SDK ships a copy of
 * greenrobot's EventBus 2.x under its own package; this stand-in hands every call on to the served
 * de.greenrobot.event.EventBus, so subscribers use the same onEvent / onEventMainThread /
 * onEventBackgroundThread / onEventAsync methods and both names reach one bus.
 */
package io.rong.eventbus;

public class EventBus {

    private static volatile EventBus defaultInstance;

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void registerSticky(Object subscriber) {
        bus.registerSticky(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postSticky(Object event) {
        bus.postSticky(event);
    }
}
