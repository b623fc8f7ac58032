package com.beldero.core.http.service.client;

import com.beldero.core.support.constraint.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Tells code running inside {@link BaseResourceClientFactory#create()} which factory is building a client on
 * this thread. Factories nest (a factory may create another client while it builds its own), so this is a
 * per-thread stack.
 */
public final class ClientInitializationContext {

    /**
     * Each thread starts with its own empty stack, and the deque stays with the thread once empty.
     */
    private static final ThreadLocal<Deque<BaseResourceClientFactory<?, ?>>> FACTORIES =
            ThreadLocal.withInitial(ArrayDeque::new);

    /** Constructor. */
    private ClientInitializationContext() {
    }

    /**
     * Returns the factory whose create() is running on this thread.
     *
     * @return the innermost such factory, or null outside create()
     */
    @Nullable public static BaseResourceClientFactory<?, ?> getClientFactory() {
        // Peek on an empty stack gives null, the answer outside create().
        return FACTORIES.get().peek();
    }

    static void push(BaseResourceClientFactory<?, ?> factory) {
        FACTORIES.get().push(factory);
    }

    static void pop() {
        // Must match an earlier push on the same thread; ArrayDeque.pop throws
        // NoSuchElementException when the stack is empty.
        FACTORIES.get().pop();
    }
}
