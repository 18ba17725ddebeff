/*
 * Runs three HTTP calls (login, register and sending a check record) as RxJava Singles on the I/O
 * scheduler and delivers each result on the main thread. Callers supply the LiveData that receives
 * results and the CompositeDisposable that owns the subscription, so disposing it drops any
 * pending callback. Every outcome is logged to Room, and every outcome except login and register
 * success is also written to a log file. A check record that fails to send is handed to
 * CheckingDataViewModel instead of being reported to the caller.
 */
package com.melsavel.workzone_standalone.api;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.model.checking.SendCheckingData;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;
import com.melsavel.workzone_standalone.viewmodel.CheckingDataViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class NetworkHelper {

    private static final String TAG = NetworkHelper.class.getSimpleName();

    private static NetworkHelper instance;

    /**
     * Looked up once when the helper is built and reused for every failed check record.
     */
    private CheckingDataViewModel checkingDataViewModel;

    private NetworkHelper() {
        checkingDataViewModel = CheckingDataViewModel.getInstance();
    }

    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }

        return instance;
    }

    public void login(LoginData loginData, MutableLiveData<Object> loginMutableLiveData, MutableLiveData<String> errorMutableLiveData, CompositeDisposable compositeDisposable) {
        // observeOn(mainThread) is needed because MutableLiveData.setValue must run on the main
        // thread.
        compositeDisposable.add(RetrofitHelper.getInstance().getApi().login(loginData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        loginMutableLiveData.setValue(response);

                        RoomLogsHelper.insert(TAG, "Login success!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The caller sees only a fixed "Error!" string, while the real message
                        // goes to the file and Room logs.
                        errorMutableLiveData.setValue("Error!");

                        writeLogToFile(String.format("login %s", e.getMessage()));

                        RoomLogsHelper.insert(TAG, "Login error: " + e.getMessage());
                    }
                }));
    }

    public void register(RegisterParams registerParams, MutableLiveData<Object> registerMutableLiveData, MutableLiveData<String> errorMutableLiveData, CompositeDisposable compositeDisposable) {
        compositeDisposable.add(RetrofitHelper.getInstance().getApi().register(registerParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        registerMutableLiveData.setValue(response);

                        RoomLogsHelper.insert(TAG, "Register success!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // As with login, only a fixed message reaches the caller, and the
                        // exception text is logged.
                        errorMutableLiveData.setValue("Error!");

                        writeLogToFile(String.format("register %s", e.getMessage()));

                        RoomLogsHelper.insert(TAG, "Register error: " + e.getMessage());
                    }
                }));
    }

    public void sendCheckingData(SendCheckingData checkingData, MutableLiveData<Object> checkingMutableLiveData, CompositeDisposable compositeDisposable) {
        compositeDisposable.add(RetrofitHelper.getInstance().getApi().sendChecking(checkingData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        checkingMutableLiveData.setValue(response);

                        Log.d(TAG, "Send data success!");
                        // getCheck_type labels the record in both the file and Room log entries.
                        writeLogToFile(String.format("sendCheckingData %s success", checkingData.getCheck_type()));

                        RoomLogsHelper.insert(TAG, "Send " + checkingData.getCheck_type() + " data success!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No LiveData is updated on failure, so checkingMutableLiveData only ever
                        // receives successful responses.
                        writeLogToFile(String.format("sendCheckingData %s", e.getMessage()));
                        Log.d(TAG, "Send data error: " + e.getMessage());
                        e.printStackTrace();
                        // The record that failed to send goes to
                        // CheckingDataViewModel.insertCheckingData rather than being dropped.
                        checkingDataViewModel.insertCheckingData(checkingData);

                        RoomLogsHelper.insert(TAG, e.getMessage());
                    }
                }));
    }

    /**
     * Every file log line from this helper is tagged with its class name.
     */
    private void writeLogToFile(String message) {
        FilesLogHelper.append(TAG, message);
    }
}
