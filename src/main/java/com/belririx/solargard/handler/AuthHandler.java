/*
 * Signs users in, refreshes their token and registers new accounts through asynchronous Retrofit
 * calls. Results are stored in the UserProxy and reported through an optional AuthListener.
 * Registration is a chain: the WP user service creates the account, its id feeds the second user
 * service, and that call's reply starts signIn with the email as username. Sign-in and revoke both
 * treat only a body with status 1 as success. Any other answer is turned into a typed exception by
 * getAuthException.
 */
package com.belririx.solargard.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.exception.AuthFailureException;
import com.belririx.solargard.exception.BlankCredentialsException;
import com.belririx.solargard.exception.InvalidAuthTokenException;
import com.belririx.solargard.exception.InvalidCredentialsException;
import com.belririx.solargard.exception.InvalidUidException;
import com.belririx.solargard.model.sign.SignInResponse;
import com.belririx.solargard.model.user.CreateUserResponse;
import com.belririx.solargard.networking.auth.AuthApiService;
import com.belririx.solargard.networking.user.UserService;
import com.belririx.solargard.networking.user.UserWPApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthHandler {
	// Fields
	@NonNull
	private final UserProxy userProxy;
	@NonNull
	private final AuthApiService mAuthApiService;
	@NonNull
	private final UserWPApiService userWPApiService;
	@NonNull
	private final UserService userService;

	// Public API
	public AuthHandler(@NonNull UserProxy userProxy,
					   @NonNull AuthApiService mAuthApiService,
					   @NonNull UserWPApiService userWPApiService,
					   @NonNull UserService userService
	) {
		this.userProxy = userProxy;
		this.mAuthApiService = mAuthApiService;
		this.userWPApiService = userWPApiService;
		this.userService = userService;
	}

	/**
	 * A non-2xx reply arrives in onResponse with a null body, so it reports AuthFailureException
	 * rather than a transport Throwable. The proxy is updated before the listener hears of
	 * success. With a null listener, results are only stored.
	 */
	public void signIn(final String username, final String password, @Nullable final AuthListener listener) {
		mAuthApiService.newSignIn(username, password).enqueue(new Callback<SignInResponse>() {
			@Override
			public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {
				SignInResponse res = response.body();
				if (res != null && res.getStatus() == 1) {
					userProxy.signIn(username, password, res.getToken(), res.getUserId(), res.getRoles());
					if (listener != null) listener.onSuccess();
				} else {
					if (listener != null) listener.onFailure(getAuthException(res != null ? res.getMessage() : null));
				}
			}

			@Override
			public void onFailure(Call<SignInResponse> call, Throwable throwable) {
				if (listener != null) listener.onFailure(throwable);
			}
		});
	}

	/**
	 * Sends the stored username and token. On status 1 only the returned token is saved. Any other
	 * answer signs the user out locally before the mapped exception is reported, while a transport
	 * failure leaves the stored session as it was.
	 */
	public void revoke(@Nullable final AuthListener listener) {
		final String username = userProxy.getUsername();
		String token = userProxy.getUserToken();
		mAuthApiService.revokeSignIn(username, token).enqueue(new Callback<SignInResponse>() {
			@Override
			public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {
				SignInResponse res = response.body();
				if (res != null && res.getStatus() == 1) {
					userProxy.saveToken(res.getToken());
					if (listener != null) listener.onSuccess();
				} else {
					userProxy.signOut();
					if (listener != null) listener.onFailure(getAuthException(res != null ? res.getMessage() : null));
				}
			}

			@Override
			public void onFailure(Call<SignInResponse> call, Throwable throwable) {
				if (listener != null) listener.onFailure(throwable);
			}
		});
	}

	/**
	 * The listener is not marked nullable, but every callback in the chain checks it for null
	 * before use.
	 */
	public void register(final String username,
						 final String password,
						 final String email,
						 String firstName,
						 String lastName,
						 String nickName,
						 boolean optIn,
						 final AuthListener listener) {
		userWPApiService.createUser(
				username,
				password,
				email,
				firstName,
				lastName,
				nickName,
				optIn
		).enqueue(new Callback<CreateUserResponse>() {
			@Override
			public void onResponse(Call<CreateUserResponse> call, Response<CreateUserResponse> response) {
				// Retrofit calls onResponse for error statuses too, so registration always
				// continues here. When the reply has no body, the id falls back to 0 and is still
				// sent on.
				int wpId = (response.body() != null) ? response.body().getId() : 0;
				registerInDPP(wpId, email, password, listener);
			}

			@Override
			public void onFailure(Call<CreateUserResponse> call, Throwable throwable) {
				if (listener != null) listener.onFailure(throwable);
			}

		});

	}

	// Private helpers
	private void registerInDPP(int wpId, final String email, final String password, final AuthListener listener) {
		// The reply is not inspected: any HTTP response, success or error, moves on to signIn with
		// the email as username. The final outcome the listener sees therefore comes from signIn.
		userService.createUser(new UserService.CreateUserBody(wpId, email, password)).enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				signIn(email, password, listener);
			}

			@Override
			public void onFailure(Call<Void> call, Throwable throwable) {
				if (listener != null) listener.onFailure(throwable);
			}
		});
	}

	// Helpers
	private Throwable getAuthException(String message) {
		// Compares the exact server text, and any other wording gives AuthFailureException. A null
		// message (or no response body) is switched on as "null", so it gives AuthFailureException too.
		switch (String.valueOf(message)) {
			case ErrorMessage.INVALID_CREDENTIALS:
				return new InvalidCredentialsException(message);
			case ErrorMessage.INVALID_UID:
				return new InvalidUidException(message);
			case ErrorMessage.BLANK_CREDENTIALS:
				return new BlankCredentialsException(message);
			case ErrorMessage.INVALID_AUTH_TOKEN:
				return new InvalidAuthTokenException(message);
			default:
				return new AuthFailureException();
		}
	}


	/**
	 * Exact server texts matched by getAuthException. Changing any wording, here or on the server,
	 * sends that case to the default AuthFailureException.
	 */
	public class ErrorMessage {
		private ErrorMessage() {
		}

		public static final String INVALID_CREDENTIALS = "Login id or password is wrong.";
		public static final String INVALID_UID = "Invalid userid.";
		public static final String BLANK_CREDENTIALS = "Login credentials are missing.";
		public static final String INVALID_AUTH_TOKEN = "Invalid authentication token.";
	}

	// Interfaces
	public interface AuthListener {
		/**
		 * Called after UserProxy has stored the new sign-in or refreshed token.
		 */
		void onSuccess();

		/**
		 * Receives either the transport Throwable from Retrofit or an exception built by
		 * getAuthException.
		 */
		void onFailure(Throwable t);
	}

}
