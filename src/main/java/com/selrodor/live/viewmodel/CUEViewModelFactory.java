/*
 * Creates CUEToneViewModel itself and sends every other view model class to the platform factory,
 * using the data view model's application in both cases.
 */
package com.selrodor.live.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

/**
 * Builds the tone view model bound to the data of the given data view model.
 */
public class CUEViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    private final CUEDataViewModel mDataViewModel;

    public CUEViewModelFactory(@NonNull CUEDataViewModel dataViewModel) {
        mDataViewModel = dataViewModel;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This is an identity check, so a subclass of CUEToneViewModel falls through to the
        // default factory.
        if (modelClass == CUEToneViewModel.class) {
            final CUEToneViewModel viewModel = new CUEToneViewModel(mDataViewModel.getApplication());
            // Binding happens before the view model is returned, so callers get it already tied to
            // the data view model's data.
            viewModel.bindData(mDataViewModel.getCueData());
            return (T) viewModel;
        }
        return ViewModelProvider.AndroidViewModelFactory.getInstance(mDataViewModel.getApplication()).create(modelClass);
    }
}
