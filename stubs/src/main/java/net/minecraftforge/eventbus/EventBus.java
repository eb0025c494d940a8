// Stand-in for Forge 47 (Minecraft 1.20.1): the event bus behind IEventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private static final class Listener {
        final Class<?> type;        // null: a lambda whose event type is learnt on delivery
        final Type genericArg;      // for generic events; null matches any
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> target;
        final Set<Class<?>> rejected = new HashSet<>();

        Listener(Class<?> type, Type genericArg, EventPriority priority, boolean receiveCanceled, Consumer<Event> target) {
            this.type = type; this.genericArg = genericArg; this.priority = priority;
            this.receiveCanceled = receiveCanceled; this.target = target;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return; // registering the same target again changes nothing
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            Type generic = null;
            if (m.getGenericParameterTypes()[0] instanceof ParameterizedType pt && GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])) {
                Type arg = pt.getActualTypeArguments()[0];
                generic = arg instanceof ParameterizedType p ? p.getRawType() : arg instanceof Class<?> ? arg : null;
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(new Listener(m.getParameterTypes()[0], generic, sub.priority(), sub.receiveCanceled(), e -> invoke(m, receiver, e)));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            throw EventBus.<RuntimeException>sneaky(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X { throw (X) t; }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Unlike Forge, which works out a lambda's event type when the listener is added, this
        // stub stores no type here and offers every posted event to the listener, learning the
        // type in deliverUntyped from the ClassCastException its cast raises.
        add(new Listener(null, null, EventPriority.NORMAL, false, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(eventType, null, priority, receiveCancelled, (Consumer<Event>) consumer));
    }

    private synchronized void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.compareTo(l.priority) > 0) i--;
        listeners.add(i, l);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(listeners); }
        for (Listener l : snapshot) {
            if (l.type != null && !l.type.isInstance(event)) continue;
            if (l.genericArg != null && event instanceof GenericEvent<?> g && !l.genericArg.equals(g.getGenericType())) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) l.target.accept(event);
            else deliverUntyped(l, event);
        }
        return event.isCanceled();
    }

    /*
     * A lambda or method reference hides its event type from reflection. It is called with every
     * event; a ClassCastException raised by its own cast (the frame right above this method, as
     * lambda frames are hidden) means the event is not its type, which is remembered.
     */
    private void deliverUntyped(Listener l, Event event) {
        synchronized (l.rejected) { if (l.rejected.contains(event.getClass())) return; }
        try {
            l.target.accept(event);
        } catch (ClassCastException ex) {
            StackTraceElement[] st = ex.getStackTrace();
            boolean atCall = st.length == 0 || (st[0].getClassName().equals(EventBus.class.getName()) && st[0].getMethodName().equals("deliverUntyped"))
                    || st[0].getClassName().contains("$$Lambda");
            if (!atCall) throw ex;
            synchronized (l.rejected) { l.rejected.add(event.getClass()); }
        }
    }
}
