package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the app's hand-written layout bindings: a layout's variables are applied to its views
 * when the binding runs, and again after a variable or an observed value changes. Without
 * variables the binding just keeps the layout's views.
 */
abstract class LayoutBinding extends ViewDataBinding {
    private boolean dirty = false;

    LayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    LayoutBinding(DataBindingComponent bindingComponent, View[] roots, int localFieldCount) {
        super(bindingComponent, roots[0], localFieldCount);
        roots[0].setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    /**
     * Stores a variable of the layout; false for ids the layout does not have.
     */
    boolean setLayoutVariable(int variableId, Object value) {
        return false;
    }

    /**
     * Applies the variables to the views.
     */
    void bind() {
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (!setLayoutVariable(variableId, value)) {
            return false;
        }
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        bind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }
}
