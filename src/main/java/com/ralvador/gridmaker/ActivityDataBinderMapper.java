/*
 * Resolves data binding classes for this module's layouts. getDataBinder looks the layout resource
 * id up in layoutIds, checks the root view's tag, and builds the matching binding.
 * collectDependencies adds the base adapters mapper so that its layouts resolve too. Only
 * activity_main is registered here, so any other layout id yields null.
 */
package com.ralvador.gridmaker;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.ralvador.gridmaker.databinding.ActivityMainBinding;

import java.util.ArrayList;
import java.util.List;

public class ActivityDataBinderMapper extends DataBinderMapper {
    /**
     * Internal index for activity_main. It must be above zero because layoutIds returns 0 for a
     * layout id that was never registered.
     */
    private final static int LAYOUT_ACTIVITYMAIN = 1;

    private final static SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unknown key, so an id from an unregistered layout
        // goes straight to the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYMAIN: {
                    // The tag must name this exact layout variant, so a tagged view from some
                    // other layout is rejected rather than bound wrongly.
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // For a registered layout this overload checks only the first view's tag and builds no
        // binding, so it returns null whenever it does not throw.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Reverse lookup used when inflating by tag. Only the exact activity_main tag maps back to
        // its layout, and anything else gives 0.
        return "layout/activity_main_0".equals(tag) ? R.layout.activity_main : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // activity_main's binding takes its view model through setViewModel, not by BR id.
        return null;
    }
}
