/*
 * Stand-in for the data-binding runtime's base binding (androidx data binding; its runtime is not
 * on this build's class path). It holds the root view, builds the binding class generated for a
 * layout (the *BindingImpl in the app's databinding package, named after the layout), fills the
 * binding array by walking the view tree (mapBindings) and runs executeBindings on the main thread
 * after a rebind is requested.
 */
package androidx.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    private static final Map<View, ViewDataBinding> ROOTS = new WeakHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View root;
    private final Object bindingComponent;
    private boolean pendingRebind;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            executePendingBindings();
        }
    };

    /** where the views of included layouts go in the binding array */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.bindingComponent = bindingComponent;
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** runs the pending binding work now */
    public void executePendingBindings() {
        main.removeCallbacks(rebind);
        pendingRebind = false;
        if (hasPendingBindings()) executeBindings();
    }

    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) return;
            pendingRebind = true;
        }
        main.post(rebind);
    }

    protected void setRootTag(View view) {
        ROOTS.put(view, this);
    }

    static ViewDataBinding getBinding(View view) {
        return ROOTS.get(view);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
                                                                   ViewGroup parent, boolean attachToParent,
                                                                   Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    /** the binding of the class generated for layoutId, made over an inflated root */
    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        ViewDataBinding existing = ROOTS.get(root);
        if (existing != null) return existing;
        Context context = root.getContext();
        Resources res = context.getResources();
        String pkg;
        try {
            pkg = res.getResourcePackageName(layoutId);
        } catch (Resources.NotFoundException e) {
            pkg = context.getPackageName();
        }
        String name = pkg + ".databinding." + className(res.getResourceEntryName(layoutId)) + "BindingImpl";
        try {
            Class<?> type = Class.forName(name, true, ViewDataBinding.class.getClassLoader());
            Constructor<?> constructor = type.getConstructor(DataBindingComponent.class, View.class);
            return (ViewDataBinding) constructor.newInstance((DataBindingComponent) bindingComponent, root);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("no binding class for layout " + name, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        }
    }

    /** activity_country_list -> ActivityCountryList */
    private static String className(String layoutName) {
        StringBuilder out = new StringBuilder();
        boolean upper = true;
        for (char c : layoutName.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    /**
     * The views of the layout, by slot: the root goes in slot 0 (or the slot its "layout/..._N"
     * tag names), a view tagged "binding_N" in slot N, and a view whose id is in viewsWithIds in
     * that id's slot. Included layouts put their root in the slot their tag or id gives.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        int rootIndex = 0;
        Object tag = root.getTag();
        if (tag instanceof String && ((String) tag).startsWith("layout/")) {
            rootIndex = parseTagInt((String) tag);
        } else if (viewsWithIds != null && root.getId() != View.NO_ID && viewsWithIds.indexOfKey(root.getId()) >= 0) {
            rootIndex = viewsWithIds.get(root.getId());
        }
        if (rootIndex >= 0 && rootIndex < numBindings) bindings[rootIndex] = root;
        if (root instanceof ViewGroup) mapChildren((ViewGroup) root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapChildren(ViewGroup group, Object[] bindings, SparseIntArray viewsWithIds) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int index = -1;
            Object tag = child.getTag();
            if (tag instanceof String && (((String) tag).startsWith("binding_") || ((String) tag).startsWith("layout/"))) {
                index = parseTagInt((String) tag);
            } else if (viewsWithIds != null && child.getId() != View.NO_ID) {
                index = viewsWithIds.get(child.getId(), -1);
            }
            if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = child;
            if (child instanceof ViewGroup) mapChildren((ViewGroup) child, bindings, viewsWithIds);
        }
    }

    /** the number after the last '_' of a tag */
    private static int parseTagInt(String tag) {
        try {
            return Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
