/*
 * Runs the networking code against a local CheckingServer. Before and after each test it sets
 * ServiceGenerator's server property and nulls the api field held by the RetrofitHelper singleton;
 * before the test the property points at a new server on a free port, and after it the server is
 * stopped and the property cleared. register() and login() call through NetworkHelper and
 * MainViewModel and block until a success or error LiveData gets a value. The tests cover
 * registration, login and sending checking data, including a failed send kept in Repository and
 * later delivered by loadCheckingDatas.
 */
package com.melsavel.workzone_standalone.api;

import androidx.lifecycle.MutableLiveData;

import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.model.checking.SendCheckingData;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.viewmodel.CheckingDataViewModel;
import com.melsavel.workzone_standalone.viewmodel.MainViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import checkingserver.CheckingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ServerCallsTest extends AppTestBase {

    private CheckingServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort() reads back below.
        server = new CheckingServer(0);
        server.start();
        System.setProperty(ServiceGenerator.apiServerProperty, "http://127.0.0.1:" + server.getPort());
        // Reflection clears the cached api so that no client made for an earlier address is left
        // in the singleton.
        field(RetrofitHelper.class, "api").set(RetrofitHelper.getInstance(), null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty(ServiceGenerator.apiServerProperty);
        field(RetrofitHelper.class, "api").set(RetrofitHelper.getInstance(), null);
    }

    private static RegisterParams newUser(String email, String password, String confirmation) {
        RegisterParams params = new RegisterParams();
        params.firstname = "Ana";
        params.lastname = "Kos";
        params.email = email;
        params.password = password;
        params.password_confirmation = confirmation;
        return params;
    }

    /** Registers through NetworkHelper; the answer, or "Error!" as a refusal. */
    private static Object register(RegisterParams params) {
        MutableLiveData<Object> answer = new MutableLiveData<>();
        MutableLiveData<String> error = new MutableLiveData<>();
        NetworkHelper.getInstance().register(params, answer, error, new CompositeDisposable());
        // Stops waiting as soon as either LiveData holds a value; if both are set, the success
        // answer is returned.
        waitFor(() -> answer.getValue() != null || error.getValue() != null);
        return answer.getValue() != null ? answer.getValue() : error.getValue();
    }

    private static String login(String email, String password) {
        MainViewModel viewModel = new MainViewModel();
        viewModel.login(new LoginData(email, password));
        waitFor(() -> viewModel.getLoginMutableLiveData().getValue() != null || viewModel.getErrorMutableLiveData().getValue() != null);
        Object answer = viewModel.getLoginMutableLiveData().getValue();
        // A successful answer is a map whose "token" entry is returned, while a failure returns
        // the error text instead.
        return answer != null ? (String) ((Map<?, ?>) answer).get("token") : viewModel.getErrorMutableLiveData().getValue();
    }

    @Test
    public void registerKeepsANewUserAndRefusesATakenEmail() {
        assertEquals("ana@example.com", ((Map<?, ?>) register(newUser("ana@example.com", "secret", "secret"))).get("email"));
        // A second account with the same email is refused, and so is a password whose confirmation
        // differs.
        assertEquals("Error!", register(newUser("ana@example.com", "other", "other")));
        assertEquals("Error!", register(newUser("ivo@example.com", "secret", "typo")));
    }

    @Test
    public void loginGivesTheTokenForARegisteredUser() {
        register(newUser("ana@example.com", "secret", "secret"));
        assertEquals(36, login("ana@example.com", "secret").length());
        // A wrong password yields the error text rather than a token.
        assertEquals("Error!", login("ana@example.com", "wrong"));
    }

    @Test
    public void checkingDataIsSentWithTheTokenAndKeptLocallyWhenTheSendFails() throws Exception {
        register(newUser("ana@example.com", "secret", "secret"));
        SharedPreferencesHelper.getInstance().setToken(login("ana@example.com", "secret"));
        MutableLiveData<Object> answer = new MutableLiveData<>();
        NetworkHelper.getInstance().sendCheckingData(new SendCheckingData("1700000000", "in"), answer, new CompositeDisposable());
        waitFor(() -> answer.getValue() != null);
        // The server ties the checking to the email of the token's user, although only the time
        // and type were passed in.
        assertEquals("in", ((Map<?, ?>) answer.getValue()).get("check_type"));
        assertEquals("ana@example.com", server.getCheckings().get(0).get("email"));
        assertEquals("1700000000", server.getCheckings().get(0).get("time"));

        // With the server down the send fails: no answer is set, and the checking is saved in the
        // local repository instead.
        server.stop();
        MutableLiveData<Object> noAnswer = new MutableLiveData<>();
        NetworkHelper.getInstance().sendCheckingData(new SendCheckingData("1700000100", "out"), noAnswer, new CompositeDisposable());
        waitFor(() -> read(Repository.getInstance().getAllCheckingData()).size() == 1);
        assertNull(noAnswer.getValue());
        assertEquals("1700000100", read(Repository.getInstance().getAllCheckingData()).get(0).time);
        assertEquals("out", read(Repository.getInstance().getAllCheckingData()).get(0).checkType);

        // startServer makes a new CheckingServer on a new port and resets the client, and the user
        // is registered and logged in again before stored data is loaded.
        startServer();
        register(newUser("ana@example.com", "secret", "secret"));
        SharedPreferencesHelper.getInstance().setToken(login("ana@example.com", "secret"));
        CheckingDataViewModel.getInstance().loadCheckingDatas();
        // loadCheckingDatas sends the stored checking and clears it locally; the wait ends when
        // the server holds exactly that one and the repository is empty.
        waitFor(() -> server.getCheckings().size() == 1 && read(Repository.getInstance().getAllCheckingData()).isEmpty());
        assertEquals("1700000100", server.getCheckings().get(0).get("time"));
    }
}
