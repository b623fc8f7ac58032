package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a resource hierarchy: its value, the reference of its parent and its child nodes.
 *
 * @param <T> the reference type
 */
public class ResourceReferenceNode<T extends ResourceReference> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T value;
    /**
     * Only the parent's reference is held, not its node, so a node cannot walk upward. The root
     * has null.
     */
    private final T parent;
    private final List<ResourceReferenceNode<T>> children = new ArrayList<>();

    public ResourceReferenceNode(@Nonnull T value, @Nullable T parent) {
        this.value = value;
        this.parent = parent;
    }

    @Nonnull
    public T getValue() {
        return value;
    }

    @Nullable
    public T getParent() {
        return parent;
    }

    /**
     * Does not set the child's parent, which is fixed when the child is built. Duplicates are
     * kept.
     */
    public ResourceReferenceNode<T> addChild(@Nonnull ResourceReferenceNode<T> child) {
        children.add(child);
        return this;
    }

    @Nonnull
    public List<ResourceReferenceNode<T>> getChildren() {
        // The live list: changes made through it change this node.
        return children;
    }
}
