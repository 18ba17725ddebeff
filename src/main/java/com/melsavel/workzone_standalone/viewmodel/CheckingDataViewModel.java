/*
 * A shared holder that moves queued checking data from the local database to the network and
 * stores new checkings and checking data. Fetches run on an IO thread and arrive on the main
 * thread. There, onSendCheckingDatasFetched logs the count, deletes each row and hands it to
 * NetworkHelper with a fresh LiveData and this object's CompositeDisposable. Progress and errors
 * go to Logcat and, through FilesLogHelper, to a file log.
 */
package com.melsavel.workzone_standalone.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.melsavel.workzone_standalone.api.NetworkHelper;
import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.model.checking.SendCheckingData;
import com.melsavel.workzone_standalone.repository.CheckingDataEntity;
import com.melsavel.workzone_standalone.repository.CheckingEntity;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;
import com.melsavel.workzone_standalone.utils.DatabaseHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CheckingDataViewModel {
    private final String TAG = "CheckingDataViewModel";

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static CheckingDataViewModel instance;

    private Repository repository;
    private CompositeDisposable compositeDisposable;

    public CheckingDataViewModel() {
        repository = Repository.getInstance();
        compositeDisposable = new CompositeDisposable();
    }

    public static CheckingDataViewModel getInstance() {
        if (instance == null) {
            instance = new CheckingDataViewModel();
        }

        return instance;
    }

    public void loadCheckingDatas() {
        Log.d(TAG, "loadCheckingDatas");
        Disposable disposable = Repository.getInstance().getAllCheckingData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSendCheckingDatasFetched, this::onError);
        // Fetch subscriptions and the send subscriptions started from the result all collect in
        // this same container.
        compositeDisposable.add(disposable);
    }

    private void onError(Throwable e) {
        Log.d(TAG, "onErr");
        writeLogToFile("onError fetching");
        e.printStackTrace();
    }

    /**
     * Every fetched row is deleted and sent one by one after logging; a failed send stores it
     * again. An empty list writes only the file log, not the room log.
     */
    private void onSendCheckingDatasFetched(List<CheckingDataEntity> checkingDataEntities) {
        Log.d(TAG, "finish, count: " + checkingDataEntities.size());
        writeLogToFile("finished fetching, count: " + checkingDataEntities.size());
        if (checkingDataEntities.size() > 0) {
            RoomLogsHelper.insert(TAG, checkingDataEntities.size() + " checking data fetched");
        }

        for (CheckingDataEntity checkingDataEntity : checkingDataEntities) {
            repository.deleteCheckingData(checkingDataEntity);
            // Only time and checkType are copied into the request. The new MutableLiveData
            // receives the send result but is not kept anywhere here.
            NetworkHelper.getInstance().sendCheckingData(new SendCheckingData(checkingDataEntity.time, checkingDataEntity.checkType), new MutableLiveData<>(), compositeDisposable);
        }
    }

    public void insertCheckingData(SendCheckingData sendCheckingData) {
        Log.d(TAG, "insert checking data");
        writeLogToFile("insert checking data");
        // DatabaseHelper converts the request to an entity before storage, which is the form that
        // loadCheckingDatas later fetches and sends.
        repository.insertCheckingData(DatabaseHelper.convertSendCheckingDataToEntity(sendCheckingData));
    }

    public void insertChecking(CheckingEntity checkingEntity, Context context) {
        Log.d(TAG, "insert checking data");
        writeLogToFile("insert checking data");
        // The Context is passed through to the repository, which does the actual insert.
        repository.insertChecking(checkingEntity, context);
    }

    /**
     * Shares the fetched-result handler, so whatever getOldestEntry returns is also sent.
     */
    public void getOldestEntry() {
        Disposable disposable = Repository.getInstance().getOldestEntry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSendCheckingDatasFetched, this::onError);
        compositeDisposable.add(disposable);
    }


    private void writeLogToFile(String msg) {
        // Each file log line is tagged with this class's TAG.
        FilesLogHelper.append(TAG, msg);
    }
}
