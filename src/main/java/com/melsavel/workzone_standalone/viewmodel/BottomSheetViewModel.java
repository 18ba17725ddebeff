/*
 * Loads stored checkings from the repository singleton on an IO thread and publishes each
 * resulting list on the main thread through one LiveData that the UI observes. The three loaders
 * share the same success and error handlers, so whichever query finishes last sets the value
 * observers see. Subscriptions are gathered in a CompositeDisposable that is cleared with the
 * ViewModel.
 */
package com.melsavel.workzone_standalone.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melsavel.workzone_standalone.repository.CheckingEntity;
import com.melsavel.workzone_standalone.repository.Repository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BottomSheetViewModel extends ViewModel {

    private static final String TAG = "BottomSheetViewModel";
    /**
     * Holds the latest list delivered by any of the three loaders and stays null until the first
     * query returns.
     */
    private MutableLiveData<List<CheckingEntity>> checkingsMutableLiveData = new MutableLiveData<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public MutableLiveData<List<CheckingEntity>> getCheckingsMutableLiveData() {
        return checkingsMutableLiveData;
    }

    private void onCheckingsFetched(List<CheckingEntity> entities) {
        Log.d(TAG, "loaded...");
        // setValue is allowed here because observeOn(mainThread) delivers this callback on the
        // main thread.
        checkingsMutableLiveData.setValue(entities);
    }

    public void loadCheckings() {
        Log.d(TAG, "loadCheckings");
        Disposable disposable = Repository.getInstance().getAllCheckings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCheckingsFetched, this::onError);

        compositeDisposable.add(disposable);
    }

    public void loadTodaysCheckings() {
        Log.d(TAG, "loadCheckings today");
        Disposable disposable = Repository.getInstance().getTodaysCheckings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCheckingsFetched, this::onError);

        compositeDisposable.add(disposable);
    }

    /**
     * since and till go straight to the repository, which decides their unit and whether the
     * bounds are inclusive.
     */
    public void loadCheckingsInRange(long since, long till) {
        Log.d(TAG, "loadCheckings in range");
        Disposable disposable = Repository.getInstance().getCheckingsInRange(since, till)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCheckingsFetched, this::onError);

        compositeDisposable.add(disposable);
    }

    private void onError(Throwable throwable) {
        // Errors are only printed, so the LiveData keeps its previous value and observers see no
        // change.
        throwable.printStackTrace();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing pending queries stops any late callback from writing to the LiveData after the
        // ViewModel is gone.
        compositeDisposable.clear();
    }
}
