/*
 * Keeps six views in step with eight LiveData fields of GridViewModel through a dirty-bit mask. A
 * LiveData change reaches onFieldChange, which sets that field's bit and asks for a rebind.
 * executeBindings then takes and clears the mask, re-registers each LiveData under its index, and
 * writes only the views whose bits were set. setViewModel and invalidateAll set every bit, so the
 * next pass applies everything.
 */
package com.ralvador.gridmaker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.ralvador.gridmaker.R;
import com.ralvador.gridmaker.SquareImageView;
import com.ralvador.gridmaker.common.SquareImageViewBindingKt;
import com.ralvador.gridmaker.main.GridViewModel;

/**
 * The binding of activity_main to GridViewModel, as the data-binding compiler would make it: each
 * LiveData is a local field whose change marks its own bit dirty, and only dirty bits are applied.
 */
public class ActivityMainBinding extends ViewDataBinding {

    /**
     * Each constant is both a bit position and the local field index its LiveData is registered
     * under in executeBindings, so the array order there must match.
     */
    private static final int TITLE = 0, PROGRESS = 1, IMAGE_RES = 2, GRID_BITMAP = 3,
            SHOW_PREVIEW = 4, VERTICAL_COLS = 5, HORIZONTAL_COLS = 6, CONTROLS_ENABLED = 7;
    /**
     * 255: the low eight bits, one for each field 0 to 7.
     */
    private static final long ALL_DIRTY = (1L << 8) - 1;

    public final TextView title;
    public final ProgressBar progress;
    public final Button pick;
    public final Button save;
    public final Button reset;
    public final SquareImageView gridView;

    private GridViewModel mViewModel;
    private long mDirtyFlags;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the number of local fields, matching indices 0 to 7.
        super(bindingComponent, root, 8);
        title = root.findViewById(R.id.title);
        progress = root.findViewById(R.id.progress);
        pick = root.findViewById(R.id.pick);
        save = root.findViewById(R.id.save);
        reset = root.findViewById(R.id.reset);
        gridView = root.findViewById(R.id.gridView);
        root.setTag(null);
        // setRootTag ties the root view to this binding; the closing invalidateAll makes the first
        // pass apply every field.
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(GridViewModel viewModel) {
        mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = ALL_DIRTY;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variables set by id are refused; the view model arrives only through setViewModel.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Example: a progress change arrives as local field 1 and sets bit 2, so the next pass
            // only calls setProgress. Returning true asks for that rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        // Taking and clearing the mask under the lock means a change during the pass sets a fresh
        // bit for the next one instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final GridViewModel viewModel = mViewModel;
        // With no view model the taken bits are dropped; setViewModel sets them all again.
        if (viewModel == null) {
            return;
        }
        final LiveData<?>[] fields = {viewModel.getTitleRes(), viewModel.getProgress(),
                viewModel.getImageRes(), viewModel.getGridBitmap(), viewModel.getShowPreview(),
                viewModel.getVerticalCols(), viewModel.getHorizontalCols(), viewModel.getControlsEnabled()};
        for (int i = 0; i < fields.length; i++) {
            // Registering on every pass follows a new view model's LiveData objects; with the
            // lifecycle owner set, their changes come back through onFieldChange.
            updateLiveDataRegistration(i, fields[i]);
        }
        if (isDirty(dirtyFlags, TITLE)) {
            title.setText(safeUnbox(viewModel.getTitleRes().getValue()));
        }
        if (isDirty(dirtyFlags, PROGRESS)) {
            // safeUnbox turns a null Integer into 0.
            progress.setProgress(safeUnbox(viewModel.getProgress().getValue()));
        }
        // Columns first: the bitmap's measure pass reads them.
        if (isDirty(dirtyFlags, VERTICAL_COLS)) {
            SquareImageViewBindingKt.bindVerticalColumns(gridView, viewModel.getVerticalCols().getValue());
        }
        if (isDirty(dirtyFlags, HORIZONTAL_COLS)) {
            SquareImageViewBindingKt.bindHorizontalColumns(gridView, viewModel.getHorizontalCols().getValue());
        }
        // The bitmap before the resource, so a reset clears the bitmap and then shows the demo image.
        if (isDirty(dirtyFlags, GRID_BITMAP)) {
            SquareImageViewBindingKt.bindImageBitmap(gridView, viewModel.getGridBitmap().getValue());
        }
        if (isDirty(dirtyFlags, IMAGE_RES)) {
            SquareImageViewBindingKt.bindImageResource(gridView, viewModel.getImageRes().getValue());
        }
        if (isDirty(dirtyFlags, SHOW_PREVIEW)) {
            final Boolean showPreview = viewModel.getShowPreview().getValue();
            SquareImageViewBindingKt.bindDisplayGrid(gridView, showPreview);
            // A null showPreview unboxes to false, so save and reset are hidden.
            final int visibility = safeUnbox(showPreview) ? View.VISIBLE : View.GONE;
            save.setVisibility(visibility);
            reset.setVisibility(visibility);
        }
        if (isDirty(dirtyFlags, CONTROLS_ENABLED)) {
            final boolean enabled = safeUnbox(viewModel.getControlsEnabled().getValue());
            save.setEnabled(enabled);
            reset.setEnabled(enabled);
        }
    }

    private static boolean isDirty(long dirtyFlags, int localFieldId) {
        // Example: dirtyFlags 0b10000010 with SHOW_PREVIEW (4) tests the bit worth 16 and gives
        // false.
        return (dirtyFlags & (1L << localFieldId)) != 0;
    }
}
