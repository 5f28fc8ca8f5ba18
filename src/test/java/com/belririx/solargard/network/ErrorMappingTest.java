/*
 * Checks the mappings the network code depends on, without any screen. The first test sends real
 * requests through the app's Retrofit services and expects each failing reply to surface from
 * execute() as a specific exception type. The cases are a malformed registration, an
 * unauthenticated project list, a duplicate user, an invalid project field and an update of
 * project 0. The second test points its own Retrofit client at an interceptor that answers with
 * the JSON held in answer. It feeds AuthHandler.signIn each canned reply and records in result
 * which listener method ran and with which exception class.
 */
package com.belririx.solargard.network;

import androidx.core.content.ContextCompat;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.exception.AuthFailureException;
import com.belririx.solargard.exception.BadRequestException;
import com.belririx.solargard.exception.HttpCommunicationException;
import com.belririx.solargard.exception.InvalidRequestPararmsException;
import com.belririx.solargard.exception.ServerConflictOperationException;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.handler.NetworkErrorHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.networking.auth.AuthApiService;
import com.belririx.solargard.networking.project.entity.ServerProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules the network jobs rest on: HTTP statuses to exceptions, sign-in messages to exceptions. */
@RunWith(RobolectricTestRunner.class)
public class ErrorMappingTest {

    /**
     * The body the fake server returns next. null makes it answer 204 with an empty body instead
     * of 200.
     */
    private String answer;
    /**
     * Set by the listener to the failure's simple class name or to "signed in". It is reset to
     * null before each case so the wait can tell when the callback ran.
     */
    private Object result;

    @Test
    public void httpStatusesBecomeTheExceptionsTheHandlersCatch() throws Exception {
        Host.freshInstall();
        String existing = Host.newAccount();

        assertTrue(assertThrows(BadRequestException.class, () -> APIServiceFactory.getUserWPApiService()
                .createUser("", "", "", "", "", "", false).execute()).getMessage().contains("user_login and user_pass are required."));
        // This request is made before Net.signIn, so it runs with no signed-in user and must come
        // back as AuthFailureException.
        assertThrows(AuthFailureException.class, () -> APIServiceFactory.getProjectsApiService().getProjects().execute());
        // Registering the Host.newAccount email a second time must map to the conflict exception.
        assertThrows(ServerConflictOperationException.class, () -> APIServiceFactory.getUserWPApiService()
                .createUser(existing, Host.PASSWORD, existing, "", "", "", false).execute());

        Net.signIn(existing);
        ServerProject project = new ServerProject();
        // A non-numeric scafolding value makes the add request invalid. parseErrorMessage must
        // then pull the server's message text out of the resulting exception.
        project.setScafolding("high");
        assertEquals("scafolding must be a number.", NetworkErrorHandler.parseErrorMessage(assertThrows(
                InvalidRequestPararmsException.class, () -> APIServiceFactory.getProjectsApiService().addProject(project).execute())));
        // Updating id 0 with the same project is expected to fail as HttpCommunicationException.
        // assertThrows also accepts any subclass of it.
        assertThrows(HttpCommunicationException.class, () -> APIServiceFactory.getProjectsApiService().updateProject("0", project).execute());
    }

    @Test
    public void signInAnswersBecomeTypedFailures() throws Exception {
        Host.freshInstall();
        // The interceptor never calls chain.proceed, so no request leaves the process. Each call
        // gets code 200 with answer as its body, or 204 with an empty body when answer is null.
        OkHttpClient server = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(answer == null ? 204 : 200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), answer == null ? "" : answer)).build()).build();
        // The main-thread callback executor delivers responses on the main looper, where the
        // settle helpers can process them.
        AuthApiService api = new Retrofit.Builder().baseUrl("http://localhost:8080/auth/").client(server)
                .callbackExecutor(ContextCompat.getMainExecutor(Net.app()))
                .addConverterFactory(GsonConverterFactory.create()).build().create(AuthApiService.class);
        UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        // Only the auth service is replaced; the user and profile services passed in are the app's
        // own.
        AuthHandler handler = new AuthHandler(user, api, APIServiceFactory.getUserWPApiService(), APIServiceFactory.getUserService());

        // Every failing case shares status 0 and differs only in the message, so the handler must
        // pick the exception from the text. An unrecognised message, a null message and an empty
        // 204 reply all fall back to AuthFailureException.
        String failed = "{\"status\":0,\"message\":";
        String[][] cases = {
                {failed + "\"Login id or password is wrong.\"}", "InvalidCredentialsException"},
                {failed + "\"Invalid userid.\"}", "InvalidUidException"},
                {failed + "\"Login credentials are missing.\"}", "BlankCredentialsException"},
                {failed + "\"Invalid authentication token.\"}", "InvalidAuthTokenException"},
                {failed + "\"Try later.\"}", "AuthFailureException"},
                {failed + "null}", "AuthFailureException"},
                {null, "AuthFailureException"},
                {"{\"status\":1,\"token\":\"t1\",\"user_id\":\"7\",\"roles\":[]}", "signed in"},
        };
        for (String[] c : cases) {
            answer = c[0];
            result = null;
            handler.signIn("ann@example.com", Host.PASSWORD, new AuthHandler.AuthListener() {
                @Override
                public void onSuccess() {
                    result = "signed in";
                }

                @Override
                public void onFailure(Throwable t) {
                    result = t.getClass().getSimpleName();
                }
            });
            Host.settleUntil(() -> result != null);
            // The reply body is the assertion message, so a failing case names the reply that
            // produced the wrong result.
            assertEquals(answer, c[1], result);
        }
        // The last case succeeded, so the DPP token is that reply's user id and token joined by a
        // colon: "7" and "t1" give "7:t1".
        assertEquals("7:t1", user.getDPPAuthToken());
    }
}
