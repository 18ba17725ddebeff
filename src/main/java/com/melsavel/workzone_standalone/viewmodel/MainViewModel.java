/*
 * Forwards login requests to NetworkHelper and exports stored log rows to a shareable file. login
 * hands over its result and error LiveData and the shared CompositeDisposable, and NetworkHelper
 * fills them. loadLogData reads all log entities on an IO thread, writes each one's toString into
 * a newly named report file on the main thread, and then publishes the file name for the UI.
 * Subscriptions are disposed in onCleared.
 */
package com.melsavel.workzone_standalone.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melsavel.workzone_standalone.api.LoginData;
import com.melsavel.workzone_standalone.api.NetworkHelper;
import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.repository.LogEntity;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.utils.DateTimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainViewModel extends ViewModel {
    private final String TAG = "MainViewModel";

    private NetworkHelper networkHelper;
    private CompositeDisposable compositeDisposable;
    /**
     * Receives whatever login result NetworkHelper posts, typed as Object, so observers must cast
     * it.
     */
    private MutableLiveData<Object> loginMutableLiveData;
    private MutableLiveData<String> errorMutableLiveData;
    private MutableLiveData<String> logsMutableLiveData;

    public MainViewModel() {
        networkHelper = NetworkHelper.getInstance();
        compositeDisposable = new CompositeDisposable();
        loginMutableLiveData = new MutableLiveData<>();
        errorMutableLiveData = new MutableLiveData<>();
        logsMutableLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Object> getLoginMutableLiveData() {
        return loginMutableLiveData;
    }

    public void login(LoginData loginData) {
        // Passing both LiveData objects and the disposable container puts the result, any error
        // and the request's subscription under this ViewModel.
        networkHelper.login(loginData, loginMutableLiveData, errorMutableLiveData, compositeDisposable);
    }

    public MutableLiveData<String> getErrorMutableLiveData() {
        return errorMutableLiveData;
    }

    public MutableLiveData<String> getLogsMutableLiveData() {
        return logsMutableLiveData;
    }

    public void loadLogData() {
        Log.d(TAG, "loadLogData");
        Disposable disposable = Repository.getInstance().getAllLogData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogsFetched, this::onError);

        compositeDisposable.add(disposable);
    }

    private void onError(Throwable e) {
        Log.d(TAG, "onErr");
        writeLogToFile("onError fetching logs");
        e.printStackTrace();
    }

    private void onLogsFetched(List<LogEntity> logEntities) {
        Log.d(TAG, "finish, count: " + logEntities.size());
        writeLogToFile("finished fetching logs, count: " + logEntities.size());

        // Name is "WorkZoneReport_", the current date-time, "_" and "1.0.0", giving
        // WorkZoneReport_<datetime>_1.0.0.
        String fileName = String.format("%s%s_%s", "WorkZoneReport_", DateTimeUtils.currentDate_Time(), "1.0.0");

        // Rows are appended in the order the repository returns them. An empty list appends
        // nothing but still publishes the file name.
        for (LogEntity logEntity : logEntities) {
            FilesLogHelper.appendLogForSharing(fileName, logEntity.toString());
        }

        // The name is set only after every append call has returned.
        logsMutableLiveData.setValue(fileName);
    }

    public void deleteAllLogData() {
        Log.d(TAG, "deleteAllLogData");
        // The delete is requested without a subscription here, so it is not added to
        // compositeDisposable and no LiveData is updated.
        Repository.getInstance().deleteAllLogData();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.clear();
    }

    private void writeLogToFile(String msg) {
        FilesLogHelper.append(TAG, msg);
    }
}
